/*
 * Shows one mail in a dialog. When the mail carries a coin reward, it also lets the user claim the
 * reward with a single request. initView fills in the texts. For a positive reward it also shows
 * the reward row and the claim button, whose look always comes from showReceived. receive sends
 * the claim. On success it writes "1" into data.is_receive, so the same data object shows as
 * claimed wherever it is used again.
 */
package com.gz.goldcoin.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.bean.EmailDetailBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import app.common.util.ToastUtil;
import app.ui.UserInfoManager;
import app.ui.dialog.BaseDialog;

/** One mail: its title and content, and the reward it carries with 领取 until it is claimed. */
public class EmailDetailDialog extends BaseDialog {
    /**
     * The shown mail. The success callback writes is_receive into this object, so anyone holding
     * the same reference sees the claim.
     */
    public EmailDetailBean.EmailDetailData data;

    public EmailDetailDialog(Context context, EmailDetailBean.EmailDetailData data) {
        super(context);
        this.data = data;
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_dialog_email_detail;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(data.getMail_title());
        ((TextView) findViewById(R.id.tv_content)).setText(data.getMail_content());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // With a reward of 0 or less, ll_reward is never made visible here, and the claim button
        // gets no listener.
        if (data.getMail_reward() > 0) {
            findViewById(R.id.ll_reward).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_reward)).setText("奖励：" + data.getMail_reward() + "金币");
            TextView receive = findViewById(R.id.tv_receive);
            // Only the exact string "1" counts as claimed. Any other value, null included, shows
            // the enabled 领取 button.
            showReceived(receive, "1".equals(data.getIs_receive()));
            receive.setOnClickListener(v -> receive(receive));
        }
    }

    /**
     * Text, enabled flag and background change together. initView and the success callback both go
     * through here, so change the claimed look only in this method.
     */
    private void showReceived(TextView receive, boolean received) {
        receive.setText(received ? "已领取" : "领取");
        receive.setEnabled(!received);
        receive.setBackgroundResource(received ? R.color.lobby_button_off : R.color.lobby_button);
    }

    /** 领取邮件奖励: the button stays off while the answer is on its way, and for good once the reward is claimed. */
    private void receive(TextView receive) {
        // Disabled before the request goes out, so a second tap cannot send a second claim.
        // onFailure turns it back on; onSuccess leaves it off for good.
        receive.setEnabled(false);
        HttpBody body = HttpBody.getBody();
        body.add("user_id", UserInfoManager.getInstance().getUserId());
        body.add("mail_id", data.getMail_id());
        ApiUtil.getTtlApi().getEmailCoin(body.toJson()).enqueue(new MyRetrofitCallback<String>() {
            @Override
            public void onSuccess(String result, String msg) {
                // Written before redrawing so the data and the button agree if the dialog is built
                // again from the same object.
                data.is_receive = "1";
                showReceived(receive, true);
                ToastUtil.show(getContext(), msg);
            }

            @Override
            public void onFailure(String msg, String code) {
                receive.setEnabled(true);
                ToastUtil.show(getContext(), msg);
            }
        });
    }
}
