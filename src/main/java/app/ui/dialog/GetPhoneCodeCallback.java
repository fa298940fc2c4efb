/*
 * Handles the server's reply to a verification-code request made from PhoneVerificationDialog. A
 * failure only shows a toast. A success records the request time and locks the code button behind
 * a 60-second countdown, and the dialog's initView reads that time back to resume the lock when it
 * is reopened.
 */
package app.ui.dialog;

import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.common.ui.views.CountDownView;

import app.common.util.ToastUtil;
import support.util.SharePreferenceUtils;

public class GetPhoneCodeCallback extends MyRetrofitCallback<Object> {
    public final PhoneVerificationDialog phoneDialog;
    public final CountDownView countDown;

    public GetPhoneCodeCallback(final PhoneVerificationDialog phoneVerificationDialog, final CountDownView countDownView) {
        this.phoneDialog = phoneVerificationDialog;
        this.countDown = countDownView;
    }

    @Override
    public void onFailure(final String msg, final String code) {
        ToastUtil.show(this.phoneDialog.context, "获取验证码失败:" + msg);
    }

    @Override
    public void onSuccess(final Object obj, final String msg) {
        ToastUtil.show(this.phoneDialog.context, "获取验证码成功");
        // Stored in milliseconds under "getphonecode"; initView divides it by 1000 and treats
        // anything under 60 seconds old as still locked.
        SharePreferenceUtils.saveInformation(this.phoneDialog.context, "getphonecode", System.currentTimeMillis());
        this.phoneDialog.codeButton.setEnabled(false);
        this.countDown.setEnabled(false);
        // Set before updateText so the view shows the full 60 at once; the dialog's
        // OnTimeCompleteListener re-enables both views when the count ends.
        this.countDown.remainingSeconds = 60L;
        this.countDown.updateText();
        this.countDown.start();
    }
}
