/*
 * Builds and shows a full-screen in-app message dialog and reports its impressions and clicks as
 * analytics events. showInAppMessage picks a layout from layoutType on the caller's thread and
 * hands the rest to showDialog on the UI thread, which fills image, buttons, text and close
 * button, shows the dialog and passes it to the caller's observer. When the current orientation's
 * image is not loaded yet, a CountDownTimer polls InAppMessageManager on its executor, redrawing
 * the image on success or a tappable placeholder on timeout. The countDownTimer field is shared by
 * the UI thread and that executor; cancel, dismiss and the close button all run closeMessage.
 */
package io.selvedex.sdk.core.inapp.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.selvedex.sdk.R;
import io.selvedex.sdk.core.AppStorage;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.configuration.SdkConfiguration;
import io.selvedex.sdk.domain.model.AnalyticsEvent;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class ModalMessageViewFactory implements MessageViewFactory {

    @Override
    public final void showInAppMessage(final Activity activity, final InAppMessage inAppMessage, final IObserver<ModalDialog> observer) {
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view;
        // Only the image value gets the image-only layout; anything else gets the layout with text
        // views. A null layoutType throws here, before anything is posted.
        if(inAppMessage.layoutType.equals(LayoutType.IMAGE.key)) {
            view = inflater.inflate(R.layout.layout_full_message_image, null);
        } else {
            view = inflater.inflate(R.layout.layout_full_message_image_with_text, null);
        }

        // runOnUiThread runs the dialog work at once when already on the UI thread, otherwise
        // posts it.
        activity.runOnUiThread(() -> showDialog(activity, view, observer, inAppMessage));
    }

    /**
     * Retry timer for a missing image, written on the UI thread and read from the manager's
     * executor; null whenever no retry is pending.
     */
    public CountDownTimer countDownTimer;

    /**
     * Holds only the SdkConfiguration instance added in the constructor, so every analytics event
     * from this factory goes to it.
     */
    private List<IObserver<AnalyticsEvent>> observers = new ArrayList<>();

    public InAppMessageManager messageManager;

    public ModalMessageViewFactory(InAppMessageManager messageManager) {
        //SelveDex 내부 observer 등록
        observers.add(SdkConfiguration.getInstance());
        this.messageManager = messageManager;
    }

    /**
     * InAppMessage 오브젝트를 이용하여 View 및 팝업을 생성한다.
     *
     * @param activity the activity to be target
     * @param view     the layout where components are added
     */
    private void showDialog(final Activity activity, final View view, final IObserver observer, final InAppMessage inAppMessage) {
        // One message at a time: ModalDialog.show sets the flag and closeMessage or the closing
        // button actions clear it, so a request while one is up is dropped with a log.
        if(AppStorage.AppStorageProvider.getInstance().isInAppMessageShown.get()) {
            AbxLog.d("InAppMessage already shown", true);
            return;
        }

        try {
            // Theme_Light is an activity theme, not a dialog theme; the content view is the layout
            // inflated earlier.
            final ModalDialog dialog = new ModalDialog(activity, android.R.style.Theme_Light);
            // Must precede setContentView, because requesting a window feature after content is
            // added throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);

            // Both listeners lead to closeMessage, so closing by any route resets the shown flag
            // and the retry timer.
            dialog.setOnCancelListener(dialogInterface -> onDialogCancelled(observer, dialogInterface));

            dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(observer, dialogInterface));

            // Only ORIENTATION_PORTRAIT counts as portrait; landscape and undefined orientations
            // use the landscape image and URL.
            boolean isPortrait = false;

            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                isPortrait = true;
            }

            // Runs before show, so a retry timer may already exist; any tick arriving before the
            // dialog is showing skips its fetch.
            setupImageContent(view, isPortrait, inAppMessage, dialog, activity);

            // Index 0 is the single or left button and 1 the right one, passed to the per-index
            // getters in setupButton.
            switch (inAppMessage.buttonCount) {
                case 1:
                    LinearLayout singleButtonLayout = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_button_layout_single);
                    LinearLayout dualButtonLayout = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_button_layout_dual);
                    dualButtonLayout.setVisibility(View.GONE);
                    singleButtonLayout.setVisibility(View.VISIBLE);

                    Button button = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_button_single);

                    setupButton(dialog, button, inAppMessage, 0);

                    break;

                case 2:
                    LinearLayout singleButtonLayout2 = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_button_layout_single);
                    LinearLayout dualButtonLayout2 = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_button_layout_dual);
                    dualButtonLayout2.setVisibility(View.VISIBLE);
                    singleButtonLayout2.setVisibility(View.GONE);

                    Button leftButton = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_button_dual_first);
                    Button rightButton = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_button_dual_second);

                    setupButton(dialog, leftButton, inAppMessage, 0);

                    setupButton(dialog, rightButton, inAppMessage, 1);

                    break;

                case 0:
                    // No Buttons
                    hideButtonLayouts(view);
                    break;

                // Counts above two or below zero hide both rows and log an error; the dialog is
                // still shown, with no buttons.
                default:
                    hideButtonLayouts(view);
                    AbxLog.e("createInAppMessage: Invalid button number!", true);
            }

            // A text layout type uses the same inflated layout but keeps the title, body and
            // background from the layout file.
            if (inAppMessage.layoutType.equals(MessageViewFactory.LayoutType.IMAGE_AND_TEXT.key)) {
                RelativeLayout textLayout = view.findViewById(R.id.com_selvedex_inappmessage_text_layout);

                TextView titleView = view.findViewById(R.id.com_selvedex_inappmessage_title);
                titleView.setText(inAppMessage.title);
                // Color.parseColor throws IllegalArgumentException on a malformed color string;
                // the catch at the end then logs it and show is never reached.
                titleView.setTextColor(Color.parseColor(inAppMessage.titleColor));

                TextView bodyView = view.findViewById(R.id.com_selvedex_inappmessage_body);
                bodyView.setText(inAppMessage.body);
                bodyView.setTextColor(Color.parseColor(inAppMessage.bodyColor));

                if (MessageViewFactory.TextAlignment.CENTER.key.equals(inAppMessage.textAlign)) {
                    titleView.setGravity(Gravity.CENTER);
                    bodyView.setGravity(Gravity.CENTER);
                } else if (MessageViewFactory.TextAlignment.RIGHT.key.equals(inAppMessage.textAlign)) {
                    titleView.setGravity(Gravity.RIGHT);
                    bodyView.setGravity(Gravity.RIGHT);
                } else if (MessageViewFactory.TextAlignment.LEFT.key.equals(inAppMessage.textAlign)) {
                    titleView.setGravity(Gravity.LEFT);
                    bodyView.setGravity(Gravity.LEFT);
                }

                textLayout.setBackgroundColor(Color.parseColor(inAppMessage.backgroundColor));
            }

            ImageButton closeButton = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_close_button);
            // The button cancels the dialog and its cancel listener also calls closeMessage, so
            // closeMessage can run twice for one close.
            closeButton.setOnClickListener(view1 -> onCloseButtonClicked(dialog, observer, view1));

            int closeButtonColor = Color.parseColor(inAppMessage.closeButtonColor);
            // API 29 (Q) and up take a BlendModeColorFilter, older releases a PorterDuff mode;
            // SRC_IN keeps the icon's shape and replaces its color.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                closeButton.setColorFilter(closeButtonColor, PorterDuff.Mode.SRC_IN);
            } else {
                BlendModeColorFilter neededFilter = new BlendModeColorFilter(closeButtonColor, BlendMode.SRC_IN);
                closeButton.setColorFilter(neededFilter);
            }

            int borderColor = Color.parseColor(inAppMessage.closeButtonBackgroundColor);
            // The border drawable is tinted the same way with the background color, then used as
            // the button background.
            Drawable drawable = view.getResources().getDrawable(R.drawable.ic_com_selvedex_inappmessage_cancel_button_border);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                drawable.setColorFilter(borderColor, PorterDuff.Mode.SRC_IN);
            } else {
                BlendModeColorFilter filter = new BlendModeColorFilter(borderColor, BlendMode.SRC_IN);
                drawable.setColorFilter(filter);
            }

            closeButton.setBackgroundDrawable(drawable);

            dialog.show();

            // The impression is sent only if the dialog really appeared; ModalDialog.show cancels
            // instead when the owner activity is gone or finishing.
            if (dialog.isShowing()) {
                //impression
                final HashMap<String, Object> map = new HashMap<>();
                map.put("abx:gf:event_type", MessageViewFactory.TrackingEvent.IMPRESSION.key);
                map.put("abx:gf:campaign_id", inAppMessage.campaignId);

                // Image fields are added only if the bitmap for this orientation was loaded at
                // show time; an image fetched later by the timer is not reported here.
                if (isPortrait) {
                    if (inAppMessage.portraitImage != null) {
                        map.put("abx:gf:image_url", inAppMessage.portraitImageUrl);
                        map.put("abx:gf:is_image_downloaded", inAppMessage.isPortraitImageDownloaded());

                        // getAllocationByteCount (KITKAT, API 19, and up) counts the whole
                        // allocated buffer, which can exceed getByteCount for a reused bitmap.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            map.put("abx:gf:image_size", inAppMessage.portraitImage.getAllocationByteCount());
                        } else {
                            map.put("abx:gf:image_size", inAppMessage.portraitImage.getByteCount());
                        }
                    }
                } else {
                    if (inAppMessage.landscapeImage != null) {
                        map.put("abx:gf:image_url", inAppMessage.landscapeImageUrl);
                        map.put("abx:gf:is_image_downloaded", inAppMessage.isLandscapeImageDownloaded());

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            map.put("abx:gf:image_size", inAppMessage.landscapeImage.getAllocationByteCount());
                        } else {
                            map.put("abx:gf:image_size", inAppMessage.landscapeImage.getByteCount());
                        }
                    }
                }
                // transform raw value to Abx data format
                final AnalyticsEvent e = new AnalyticsEvent("abx", "in_app_message_action", CommonUtils.parseValueWithDataType(map, CommonUtils.FixType.PREFIX), 0L, 0L);
                notifyObservers(e);
            }

            // The caller's observer gets the dialog after the show attempt whether or not it is
            // showing.
            observer.update(dialog);

        } catch (Exception e) {
            // Any exception, a bad color or a missing view id among them, ends setup here with a
            // logged stack trace.
            AbxLog.e("createInAppMessage: " + Arrays.toString(e.getStackTrace()) + "\n" + e, true);
        }
    }

    /**
     * ModalDialog가 닫혔을 때(Cancel 혹은 Dismiss)
     *
     * @param dialogInterface 팝업
     */
    private void onDialogCancelled(IObserver observer, final DialogInterface dialogInterface) {
        closeMessage(observer);
    }

    private void onDialogDismissed(IObserver observer, final DialogInterface dialogInterface) {
        closeMessage(observer);
    }

    /**
     * 닫기 버튼 클릭시
     *
     * @param dialog 광고 Dialog
     * @param view   클릭된 view
     */
    private void onCloseButtonClicked(ModalDialog dialog, IObserver observer, View view) {
        // dialog.cancel fires the cancel listener, which also runs closeMessage; the direct call
        // still resets state when the dialog is null.
        if (dialog != null) {
            dialog.cancel();
        }

        closeMessage(observer);
    }

    /**
     * Shows the loaded bitmap, or a spinner plus retry timer; re-entered by the timer on success
     * and by a tap on the placeholder after timeout.
     */
    private void setupImageContent(final View view, final boolean isPortrait, final InAppMessage inAppMessage, final ModalDialog dialog, final Activity activity) {
        //image
        ImageView imageView = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_imageview);

        //progress
        ProgressBar progressBar = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_progressbar);
        FrameLayout progressBarLayout = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_progressbar_layout);
        ImageView defaultImageView = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_default_imageview);
        LinearLayout defaultImageLayout = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_default_imageview_layout);

        Bitmap bitmap;

        if (isPortrait) {
            bitmap = inAppMessage.portraitImage;
        } else {
            bitmap = inAppMessage.landscapeImage;
        }

        if (bitmap == null) {

            progressBar.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            defaultImageLayout.setVisibility(View.GONE);

            // 이미지가 아직 없으면 주기적으로 다시 가져온다.
            countDownTimer = new CountDownTimer(9000, 3000) {
                @Override
                public final void onTick(long millisUntilFinished) {
                    // Fetches only while the dialog is showing; the fetch runs on the manager's
                    // executor, off the UI thread.
                    if (dialog != null && dialog.isShowing()) {
                        messageManager.executor.submit(() -> {
                            // A null field means closeMessage or a closing action already stopped
                            // retrying, so a late task does nothing.
                            if (countDownTimer == null) {
                                return;
                            }

                            // A null result leaves the timer ticking for the next attempt.
                            HashMap<String, Object> imageData = messageManager.getImageData(inAppMessage.campaignId, (isPortrait) ? "portrait" : "landscape", true);

                            if (imageData != null) {
                                if (isPortrait) {
                                    // The InAppMessage fields are written from this executor
                                    // thread before the UI redraw is posted.
                                    inAppMessage.portraitImage = (Bitmap) imageData.get(MessageViewFactory.ImageDataKey.IMAGE_BITMAP.key);
                                    inAppMessage.portraitImageUrl = (String) imageData.get(MessageViewFactory.ImageDataKey.IMAGE_URL.key);
                                    inAppMessage.portraitImageDownloaded = (Boolean) imageData.get(MessageViewFactory.ImageDataKey.IS_DOWNLOADED.key);
                                } else {
                                    inAppMessage.landscapeImage = (Bitmap) imageData.get(MessageViewFactory.ImageDataKey.IMAGE_BITMAP.key);
                                    inAppMessage.landscapeImageUrl = (String) imageData.get(MessageViewFactory.ImageDataKey.IMAGE_URL.key);
                                    inAppMessage.landscapeImageDownloaded = (Boolean) imageData.get(MessageViewFactory.ImageDataKey.IS_DOWNLOADED.key);
                                }

                                inAppMessage.setClickAction((String) imageData.get(MessageViewFactory.ImageDataKey.CLICK_ACTION.key));

                                // On the UI thread this takes the loaded branch, which shows the
                                // bitmap, attaches the click listener and cancels and clears
                                // countDownTimer.
                                activity.runOnUiThread(() -> setupImageOnUi(view, isPortrait, inAppMessage, dialog, activity));

                                // This task's own timer (the lambda's this) is cancelled; the field
                                // is cleared on the UI thread, and only while it still holds it.
                                cancel();
                                activity.runOnUiThread(() -> {
                                    if (countDownTimer == this) {
                                        countDownTimer = null;
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public final void onFinish() {
                    if (dialog != null && dialog.isShowing()) {
                        activity.runOnUiThread(() -> showDefaultContent(defaultImageLayout, progressBarLayout, progressBar, imageView));
                        // A tap re-runs setupImageContent; with the bitmap still null it shows the
                        // spinner again and starts a fresh 9 s timer.
                        defaultImageView.setOnClickListener(view1 -> activity.runOnUiThread(() -> setupImageInFactory(view, isPortrait, inAppMessage, dialog, activity)));
                    }
                    // The field keeps this finished timer until closeMessage, a closing action or
                    // a later loaded redraw clears it.
                    cancel();
                }

                // Both helpers only forward to setupImageContent so the anonymous timer can call
                // back into the factory.
                private void setupImageOnUi(final View view, final boolean isPortrait, final InAppMessage inAppMessage, final ModalDialog dialog, final Activity activity) {
                    setupImageContent(view, isPortrait, inAppMessage, dialog, activity);
                }

                private void setupImageInFactory(final View view, final boolean isPortrait, final InAppMessage inAppMessage, final ModalDialog dialog, final Activity activity) {
                    setupImageContent(view, isPortrait, inAppMessage, dialog, activity);
                }

                private void showDefaultContent(LinearLayout defaultImageLayout, FrameLayout progressBarLayout, ProgressBar progressBar, ImageView imageView) {
                    defaultImageLayout.setVisibility(View.VISIBLE);
                    progressBarLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                }
            }.start();
        } else {
            // A loaded image stops any retry in progress, so no later tick overwrites or redraws
            // it.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            progressBar.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            defaultImageLayout.setVisibility(View.GONE);
            imageView.setImageBitmap(bitmap);
            // CENTER_CROP fills the view and trims whatever falls outside its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //Image Click Action
            if (inAppMessage.getImageActionId() != null) {
                imageView.setOnClickListener(
                        new MessageButtonListener(
                                inAppMessage.campaignId,
                                inAppMessage.getImageActionId(),
                                inAppMessage.getImageActionType(),
                                inAppMessage.getImageActionUrl(),
                                dialog,
                                () -> {
                                    onImageClicked(inAppMessage);
                                },
                                messageManager
                        ));
            }
        }
    }

    private void onImageClicked(InAppMessage inAppMessage) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("abx:gf:action_id", inAppMessage.getImageActionId());
        map.put("abx:gf:event_type", MessageViewFactory.TrackingEvent.CLICK.key);
        map.put("abx:gf:campaign_id", inAppMessage.campaignId);
        // transform raw value to Abx data format
        final AnalyticsEvent e = new AnalyticsEvent("abx", "in_app_message_action", CommonUtils.parseValueWithDataType(map, CommonUtils.FixType.PREFIX), 0L, 0L);
        notifyObservers(e);

        // Closing actions also stop the image retry timer here; the dismiss they trigger reaches
        // closeMessage as well.
        if (MessageViewFactory.ButtonAction.CLOSE.key.equals(inAppMessage.getImageActionType()) ||
                MessageViewFactory.ButtonAction.WEBLINK_AND_CLOSE.key.equals(inAppMessage.getImageActionType()) ||
                MessageViewFactory.ButtonAction.DEEPLINK_AND_CLOSE.key.equals(inAppMessage.getImageActionType()) ||
                MessageViewFactory.ButtonAction.DONT_SHOW_ME_TODAY_AND_CLOSE.key.equals(inAppMessage.getImageActionType())) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    /**
     * 버튼셋 숨기기
     *
     * @param view 메시지 layout이 정의된 view
     */
    private static void hideButtonLayouts(View view) {
        LinearLayout singleButtonLayout = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_button_layout_single);
        LinearLayout dualButtonLayout = view.findViewById(R.id.com_selvedex_inappmessage_fullscreen_button_layout_dual);
        singleButtonLayout.setVisibility(View.GONE);
        dualButtonLayout.setVisibility(View.GONE);
    }

    /**
     * Text, colors and a rectangle with a 5 px border come from the button entry at index; a
     * malformed color throws and ends showDialog through its catch.
     */
    private void setupButton(final ModalDialog dialog, final Button button, final InAppMessage inAppMessage, int index) {
        button.setText(inAppMessage.getButtonText(index));
        button.setTextColor(Color.parseColor(inAppMessage.getButtonTextColor(index)));
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setStroke(5, Color.parseColor(inAppMessage.getButtonBorderColor(index)));
        d.setColor(Color.parseColor(inAppMessage.getButtonBackgroundColor(index)));
        // setBackground exists from JELLY_BEAN (API 16); older releases use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(d);
        } else {
            button.setBackgroundDrawable(d);
        }

        //setup button listener
        button.setOnClickListener(
                new MessageButtonListener(
                        inAppMessage.campaignId,
                        inAppMessage.getButtonActionId(index),
                        inAppMessage.getButtonActionType(index),
                        inAppMessage.getButtonActionUrl(index),
                        dialog,
                        () -> {
                            onButtonClicked(inAppMessage, index);
                        },
                        messageManager
                ));
    }

    /**
     * Sends the click event for the button at index after MessageButtonListener has carried out
     * its action.
     */
    private void onButtonClicked(final InAppMessage inAppMessage, int index) {
        final HashMap<String, Object> map = new HashMap<>();
        map.put("abx:gf:event_type", MessageViewFactory.TrackingEvent.CLICK.key);
        map.put("abx:gf:action_id", inAppMessage.getButtonActionId(index));
        map.put("abx:gf:campaign_id", inAppMessage.campaignId);
        // transform raw value to Abx data format
        final AnalyticsEvent e = new AnalyticsEvent("abx", "in_app_message_action", CommonUtils.parseValueWithDataType(map, CommonUtils.FixType.PREFIX), 0L, 0L);
        notifyObservers(e);

        if (MessageViewFactory.ButtonAction.CLOSE.key.equals(inAppMessage.getButtonActionType(index)) ||
                MessageViewFactory.ButtonAction.WEBLINK_AND_CLOSE.key.equals(inAppMessage.getButtonActionType(index)) ||
                MessageViewFactory.ButtonAction.DEEPLINK_AND_CLOSE.key.equals(inAppMessage.getButtonActionType(index)) ||
                MessageViewFactory.ButtonAction.DONT_SHOW_ME_TODAY_AND_CLOSE.key.equals(inAppMessage.getButtonActionType(index))) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    /**
     * Delivered synchronously on the calling thread, which is the UI thread for impressions and
     * clicks.
     */
    private void notifyObservers(AnalyticsEvent e) {
        for (IObserver<AnalyticsEvent> observer : observers) {
            observer.update(e);
        }
    }

    /**
     * May run twice for one close, e.g. close button then cancel listener: the flag is set false
     * again, the timer is cancelled only while non-null, and the observer gets null each time.
     */
    private void closeMessage(IObserver<ModalDialog> observer) {
        AppStorage.AppStorageProvider.getInstance().isInAppMessageShown.getAndSet(false);

        // count down timer를 초기화한다.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (observer != null) {
            // Null is the counterpart of the dialog passed to the observer after showing.
            observer.update(null);
        }
    }
}
