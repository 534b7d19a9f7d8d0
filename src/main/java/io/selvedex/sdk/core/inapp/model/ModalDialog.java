/*
 * A Dialog tied to its owner activity whose show() cancels instead of displaying when that
 * activity is missing or finishing, and sets the shared isInAppMessageShown flag only after a real
 * show.
 */
package io.selvedex.sdk.core.inapp.model;

import android.app.Activity;
import android.app.Dialog;

import io.selvedex.sdk.core.AppStorage;

public final class ModalDialog extends Dialog {

    public ModalDialog(Activity ownerActivity) {
        super(ownerActivity);
        setOwnerActivity(ownerActivity);
    }

    public ModalDialog(Activity ownerActivity, int themeResId) {
        super(ownerActivity, themeResId);
        setOwnerActivity(ownerActivity);
    }

    @Override
    public final void show() {
        if(getOwnerActivity() == null || getOwnerActivity().isFinishing()) {
            cancel();
            return;
        }

        super.show();

        // 인앱 메시지가 표시 중임을 기록한다.
        AppStorage.AppStorageProvider.getInstance().isInAppMessageShown.getAndSet(true);
    }
}
