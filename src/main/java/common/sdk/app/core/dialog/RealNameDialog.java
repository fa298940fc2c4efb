/*
 * Collects a name and ID-card number, checks both are filled, and posts them with the current user
 * id. Only a successful reply closes the dialog and calls confirmListener.onSubmit; a failure
 * toasts the server message and leaves the fields for another try.
 */
package common.sdk.app.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.example.bean.IdCardBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import app.common.util.ToastUtil;
import app.ui.UserInfoManager;
import app.ui.dialog.base.ConfirmListener;

/**
 * Real-name check: name and ID-card number go to userIndex_updateRealNameAuthentication.do; on success the dialog
 * closes and confirmListener hears it.
 */
public class RealNameDialog extends Dialog {
    public ConfirmListener confirmListener;

    public RealNameDialog(Activity activity, String title, String button) {
        super(activity);
        // Layout must be set before the findViewById calls that follow.
        setContentView(R.layout.ttl_dialog_real_name);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        TextView ok = findViewById(R.id.tv_ok);
        ok.setText(button);
        ok.setOnClickListener(v -> submit());
    }

    private void submit() {
        String name = ((EditText) findViewById(R.id.et_name)).getText().toString().trim();
        String idCard = ((EditText) findViewById(R.id.et_id_card)).getText().toString().trim();
        // Checked after trimming, so input of only spaces counts as empty and nothing is sent.
        if (name.isEmpty() || idCard.isEmpty()) {
            ToastUtil.show(getContext(), "请输入姓名和身份证号");
            return;
        }
        // user_id is read at submit time, so it reflects whoever is logged in when OK is pressed.
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId())
                .add("real_name", name).add("id_card", idCard);
        ApiUtil.getTtlApi().getRealNameAuthentication(body.toJson()).enqueue(new MyRetrofitCallback<IdCardBean>() {
            @Override
            public void onSuccess(IdCardBean data, String msg) {
                // Dismissed before the listener runs, so the listener sees a closed dialog.
                dismiss();
                if (confirmListener != null) confirmListener.onSubmit();
            }

            @Override
            public void onFailure(String msg, String code) {
                // The dialog stays open on failure, so the user can correct the input and press OK
                // again.
                ToastUtil.show(getContext(), msg);
            }
        });
    }
}
