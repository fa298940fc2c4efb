/*
 * Asks for the signed-in user's vouchers and turns each one into a text row; on failure the
 * message is shown as a toast and no rows are added.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.example.bean.CardVoucherBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;

import app.ui.UserInfoManager;

/** The user's vouchers: what each gives, when it can be used and until when. */
public class CardVoucherActivity extends TextRowsActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CardVoucherActivity.class));
    }

    @Override
    public String getTitleText() {
        return "代金券";
    }

    @Override
    public void initData() {
        // The request is keyed by the stored user id, so it depends on UserInfoManager already
        // holding a user.
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getCardVoucherList(body.toJson()).enqueue(new MyRetrofitCallback<CardVoucherBean>() {
            @Override
            public void onSuccess(CardVoucherBean data, String msg) {
                for (CardVoucherBean.CardVoucherData voucher : data.getList()) {
                    // A voucher with voucher_num 10 gives a four-line row: the name, a bonus line
                    // ending in "10%", the condition, and an expiry line with end_time.
                    addRow(voucher.getVoucher_name() + "\n充值加赠" + voucher.getVoucher_num() + "%\n" + voucher.getVoucher_condition() + "\n有效期至 " + voucher.getEnd_time(), null, null);
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
