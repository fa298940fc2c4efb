/*
 * Handles the server's reply to the phone verification submitted from PhoneVerificationDialog. A
 * failure shows the server message and leaves the dialog open. A success notifies the dialog's
 * listener, sets AppGlobals.phoneBindState to 2, closes the dialog and posts an HttpEvent.
 */
package app.ui.dialog;

import com.example.event.HttpEvent;
import com.example.http.retrofit.MyRetrofitCallback;

import app.ui.config.AppGlobals;

import app.common.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class PhoneVerifyCallback extends MyRetrofitCallback<Object> {

    public final PhoneVerificationDialog dialog;

    public PhoneVerifyCallback(final PhoneVerificationDialog phoneVerificationDialog) {
        this.dialog = phoneVerificationDialog;
    }

    @Override
    public void onFailure(final String msg, final String code) {
        ToastUtil.show(this.dialog.context, msg);
    }

    @Override
    public void onSuccess(final Object obj, final String msg) {
        ToastUtil.show(this.dialog.context, msg);
        if (this.dialog.callback != null) {
            // Runs before dismiss, while the dialog is still showing; a null callback is skipped.
            this.dialog.callback.onSubmit();
        }
        AppGlobals.phoneBindState=2;
        this.dialog.dismiss();
        // Posted with code 10000 after the dialog is dismissed.
        EventBus.getDefault().post(new HttpEvent(10000));
    }
}
