/*
 * Shows a dialog that binds a phone number: the user types a number, requests a code, then submits
 * the number with the code. initView wires everything. The code button sends a request answered by
 * GetPhoneCodeCallback, which starts the countdown, and submit sends a verification answered by
 * PhoneVerifyCallback, which closes the dialog on success. Two text watchers recolour the buttons
 * as the fields fill, and a timestamp in shared preferences lets a reopened dialog resume a
 * countdown that is still running. The dialog registers with EventBus in onCreate and unregisters
 * in onStop.
 */
package app.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.gz.common.R;
import com.gz.common.ui.views.CountDownView;

import app.common.util.ToastUtil;
import app.ui.dialog.base.ConfirmListener;
import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;

import support.util.SharePreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhoneVerificationDialog extends BaseDialog {

    public EditText codeEdit;
    public EditText phoneEdit;
    public ConfirmListener callback;
    public TextView tipsView;
    /**
     * Read by GetPhoneCodeCallback, which disables it after a successful request; the countdown's
     * completion listener enables it again.
     */
    public TextView codeButton;
    public TextView submitButton;
    /**
     * Kept for toasts and preferences, and reached through this field by both callbacks.
     */
    public Context context;
    /**
     * Only passed to setCanceledOnTouchOutside in initView.
     */
    public boolean cancelable = true;

    @Override
    public int initLayoutId() {
        return R.layout.ttl_dialog_phone_verification_new;
    }

    public PhoneVerificationDialog(Context context) {
        super(context);
        this.context = context;
    }

    public PhoneVerificationDialog(Context context, boolean cancelable) {
        super(context);
        this.context = context;
        this.cancelable = cancelable;
    }

    @Override
    public void initView() {
        // Read before the views are wired; the default 0 makes the elapsed time computed at the
        // end very large, so a first opening never resumes a countdown.
        long lastCodeTime = SharePreferenceUtils.getInformation(this.context, "getphonecode", 0L);
        setCanceledOnTouchOutside(cancelable);
        TextView title = findViewById(R.id.tv_title2);
        tipsView = findViewById(R.id.tv_tips);
        codeButton = findViewById(R.id.tv_getcode);
        submitButton = findViewById(R.id.tv_submit);
        // A zero reward selects the plain prompt; any other value is embedded in the text and
        // highlighted.
        if (AppGlobals.rewardCoins != 0) {
            SpannableString text = new SpannableString("尊贵的用户，请绑定手机号码，绑定成功可获得" + AppGlobals.rewardCoins + "币奖励");
            // Example: with 500 coins the string is 3 characters long, so the span covers indices
            // 21 to 24, exactly the digits.
            String coinString = String.valueOf(AppGlobals.rewardCoins);
            // highlight the coin amount that follows the 21-character prefix
            text.setSpan(new ForegroundColorSpan(0xffffda10), 21, 21 + coinString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tipsView.setText(text);
        } else {
            tipsView.setText("尊贵的用户，请绑定手机号码，升级账号保护");
        }
        codeEdit = findViewById(R.id.et_code);
        phoneEdit = findViewById(R.id.et_phone);
        CountDownView countDownView = findViewById(R.id.tv_time);
        // Cleared so the timer shows nothing until a countdown starts.
        countDownView.setText("");
        codeButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                ToastUtil.show(context, "请输入手机号码");
                return;
            }


            // Only rejects numbers shorter than 11 characters; longer input passes here, while
            // submit requires exactly 11.
            if (phoneEdit.getText().toString().length() < 11) {
                ToastUtil.show(context, "手机号码有误");
                return;
            }
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_phone", phoneEdit.getText().toString());
            // The countdown view goes to the callback so the countdown starts only once the server
            // accepts; a failed request leaves the button enabled for a retry.
            ApiUtil.getTtlApi().getPhoneCode(httpBody.toJson()).enqueue(new GetPhoneCodeCallback(this, countDownView));
        });
        countDownView.setOnTimeCompleteListener(new CountDownView.OnTimeCompleteListener() {
            @Override
            public void onTimeComplete() {
                // Ends the lock started by GetPhoneCodeCallback or by the resume block at the end
                // of initView, restoring the code button and blanking the timer.
                countDownView.setEnabled(true);
                codeButton.setEnabled(true);
                countDownView.setText("");
            }
        });
        submitButton.setOnClickListener(v -> {
            // The code is checked first, so with both fields empty the user sees the code prompt.
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                ToastUtil.show(context, "请输入验证码");
                return;
            }
            // Requires exactly 11 characters, stricter than the check on the code button.
            if (TextUtils.isEmpty(phoneEdit.getText().toString()) || phoneEdit.getText().toString().length() != 11) {
                ToastUtil.show(context, "请输入手机号码");
                return;
            }
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("user_phone", phoneEdit.getText().toString());
            httpBody.add("code", codeEdit.getText().toString());
            // The dialog stays open here; only PhoneVerifyCallback dismisses it, and only on
            // success.
            ApiUtil.getTtlApi().phoneVerify(httpBody.toJson()).enqueue(new PhoneVerifyCallback(this));
        });


        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Greys the code button before each edit, and afterTextChanged picks the final
                // colour. The backgrounds are visual only; both click handlers validate the input
                // themselves.
                codeButton.setBackgroundResource(R.drawable.shape_corner_c3c3c3_20_bg_common);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    codeButton.setBackgroundResource(R.drawable.shape_corner_c3c3c3_20_bg_common);
                    submitButton.setBackgroundResource(R.drawable.shape_corner_c3c3c3_20_bg_common);
                } else {
                    codeButton.setBackgroundResource(R.drawable.shape_corner_966523_20_bg_common);
                    // Submit is highlighted only when both fields hold text; with the code empty
                    // it keeps its current background.
                    if (!codeEdit.getText().toString().isEmpty()) {
                        submitButton.setBackgroundResource(R.drawable.shape_corner_467bd2_71adff_20_gradient_bg_common);
                    }
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                submitButton.setBackgroundResource(R.drawable.shape_corner_c3c3c3_20_bg_common);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher: submit is highlighted only when both the phone and
                // code fields are non-empty, otherwise it is grey.
                if (!phoneEdit.getText().toString().isEmpty()) {
                    if (s.toString().isEmpty()) {
                        submitButton.setBackgroundResource(R.drawable.shape_corner_c3c3c3_20_bg_common);
                    } else {
                        submitButton.setBackgroundResource(R.drawable.shape_corner_467bd2_71adff_20_gradient_bg_common);
                    }
                } else {
                    submitButton.setBackgroundResource(R.drawable.shape_corner_c3c3c3_20_bg_common);
                }
            }
        });

        // resume the resend countdown if a code was requested less than a minute ago
        long currentTime = System.currentTimeMillis() / 1000;
        long lastCodeSeconds = lastCodeTime / 1000;
        // Example: a code requested at 1000 s and the dialog reopened at 1045 s gives 45 < 60, so
        // the countdown resumes with 60 - 45 = 15 seconds left.
        if (currentTime - lastCodeSeconds < 60) {
            codeButton.setEnabled(false);
            countDownView.setEnabled(false);
            // The seconds that remain of the original 60-second window.
            countDownView.remainingSeconds = 60 - (System.currentTimeMillis() / 1000 - lastCodeSeconds);
            countDownView.updateText();
            countDownView.start();
        }
    }


    @Subscribe
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onStop, so the registration made here is undone when the
        // dialog stops.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
