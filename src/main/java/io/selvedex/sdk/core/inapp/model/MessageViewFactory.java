/*
 * Declares the contract for building in-app message popups and the shared string keys that drive
 * them. Each enum pairs a constant with the lowercase string that InAppMessage fields and
 * image-data maps are compared against with equals. MessageButtonListener is the click handler for
 * popup buttons and images: it performs the action named by actionType, then runs onComplete, then
 * reports the click to EventTracker with whether the action closes the message.
 */
package io.selvedex.sdk.core.inapp.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.selvedex.sdk.core.AppStorage;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.EventTracker;
import io.selvedex.sdk.component.IObserver;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public interface MessageViewFactory {

    /**
     * InAppMessage 오브젝트를 이용하여 View 및 팝업을 생성한다.
     */
    void showInAppMessage(Activity activity, InAppMessage inAppMessage, IObserver<ModalDialog> observer);

    enum TrackingEvent {
        IMPRESSION("impression"),
        CLICK("click");

        public final String key;

        TrackingEvent(String key) {
            this.key = key;
        }
    }

    /**
     * Keys of the map returned by InAppMessageManager.getImageData; the image retry task in
     * ModalMessageViewFactory reads the bitmap, URL, downloaded flag and click action through
     * these strings.
     */
    enum ImageDataKey {
        IMAGE_BITMAP("imageBitmap"),
        IMAGE_URL("imageURL"),
        IS_DOWNLOADED("isDownLoaded"),
        CLICK_ACTION("clickAction");

        public final String key;

        ImageDataKey(String key) {
            this.key = key;
        }
    }

    /**
     * Only IMAGE selects the image-only layout; any other value, TEXT included, inflates the
     * image-with-text layout, and only IMAGE_AND_TEXT fills its title and body.
     */
    enum LayoutType {
        IMAGE("image"),
        IMAGE_AND_TEXT("image_and_text"),
        TEXT("text");

        public final String key;

        LayoutType(String key) {
            this.key = key;
        }
    }

    /**
     * The four actions ending in close dismiss the dialog and clear the shared shown flag; WEBLINK
     * only opens the URL and leaves the popup up.
     */
    enum ButtonAction {
        CLOSE("close"),
        DEEPLINK_AND_CLOSE("deeplink_and_close"),
        WEBLINK("weblink"),
        WEBLINK_AND_CLOSE("weblink_and_close"),
        DONT_SHOW_ME_TODAY_AND_CLOSE("dont_show_me_today_and_close");

        public final String key;

        ButtonAction(String key) {
            this.key = key;
        }
    }

    enum TextAlignment {
        CENTER("center"),
        RIGHT("right"),
        LEFT("left");

        public final String key;

        TextAlignment(String key) {
            this.key = key;
        }
    }

    /**
     * 팝업의 각 버튼들에 설정할 OnClickListener
     */
    final class MessageButtonListener implements View.OnClickListener {
        /**
         * Runs after the action branch and before the EventTracker call; the factory uses it to
         * send its own click event and stop the image retry timer.
         */
        public Runnable onComplete;
        public String actionId;
        public String actionType;
        public String actionUrl;
        public Dialog dialog;
        public InAppMessageManager messageManager;
        public String campaignId;

        public MessageButtonListener(String campaignId, String actionId, String actionType, String actionUrl, Dialog dialog, Runnable onComplete, InAppMessageManager messageManager) {
            this.actionId = actionId;
            this.actionType = actionType;
            this.actionUrl = actionUrl;
            this.dialog = dialog;
            this.onComplete = onComplete;
            this.messageManager = messageManager;
            this.campaignId = campaignId;
        }

        @Override
        public final void onClick(View view) {
            try {
                // Never set to true, so only the four closing actions report true as the finish
                // argument below.
                boolean doesfinish = false;
                if (ButtonAction.CLOSE.key.equals(actionType)) {
                    if (dialog != null) {
                        // Dismissing fires the factory's dismiss listener, which runs
                        // closeMessage: shown flag cleared, retry timer cancelled, caller's
                        // observer sent null.
                        dialog.dismiss();
                    }

                    // Cleared here too, so a null dialog still does not block the next message at
                    // showDialog's already-shown check.
                    AppStorage.AppStorageProvider.getInstance().isInAppMessageShown.getAndSet(false);
                } else if (ButtonAction.WEBLINK.key.equals(actionType)) {
                    // Uri.parse throws NullPointerException for a null actionUrl; the outer catch
                    // logs it and onComplete and the tracker call are skipped.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));

                    try {
                        view.getContext().startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        AbxLog.d("ModalMessageViewFactory: ActivityNotFoundException, button action url was "+ actionUrl, true);
                    }

                } else if (ButtonAction.DEEPLINK_AND_CLOSE.key.equals(actionType) || ButtonAction.WEBLINK_AND_CLOSE.key.equals(actionType)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));

                    // Dismissed before the launch, so the popup closes even when no app handles
                    // the link and the exception below is only logged.
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    try {
                        view.getContext().startActivity(intent);
                    } catch(ActivityNotFoundException e) {
                        AbxLog.d("ModalMessageViewFactory: ActivityNotFoundException, button action url was "+ actionUrl, true);
                    }

                    AppStorage.AppStorageProvider.getInstance().isInAppMessageShown.getAndSet(false);

                } else if (ButtonAction.DONT_SHOW_ME_TODAY_AND_CLOSE.key.equals(actionType)) {
                    // EE yields the short English day name, e.g. Mon, whatever the device locale.
                    SimpleDateFormat dayFormat = new SimpleDateFormat("EE",  Locale.ENGLISH);
                    // UTC millis shifted by the zone's raw offset, daylight saving excluded; at
                    // UTC+9 that adds 32,400,000 ms.
                    long unixTimeStamp = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();

                    String today = dayFormat.format(System.currentTimeMillis());
                    // A null messageManager throws here, before the dismiss, so the popup stays
                    // open and the error is logged by the outer catch.
                    messageManager.saveDontShowMeToday(campaignId, today, unixTimeStamp);

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    AppStorage.AppStorageProvider.getInstance().isInAppMessageShown.getAndSet(false);
                } else {
                    AbxLog.d("messageViewFactory: unknown button action '" + actionType + "'", true);
                }

                if (onComplete != null) {
                    onComplete.run();
                }

                // The last argument is true for the four closing actions, otherwise doesfinish
                // (false); e.g. weblink reports false, weblink_and_close true.
                EventTracker.EventTrackerProvider.getInstance().onInAppMessageClicked(
                        actionId,
                        actionType,
                        actionUrl,
                        ButtonAction.CLOSE.key.equals(actionType) ||
                                ButtonAction.DEEPLINK_AND_CLOSE.key.equals(actionType) ||
                                ButtonAction.WEBLINK_AND_CLOSE.key.equals(actionType) ||
                                ButtonAction.DONT_SHOW_ME_TODAY_AND_CLOSE.key.equals(actionType) ? true : doesfinish
                );

            } catch (NullPointerException e) {
                AbxLog.d("NullPointerException in inAppMessage click action : " + e.toString(), true);
            }
        }
    }
}
