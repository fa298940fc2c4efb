/*
 * Fetches the customer service contacts for the signed-in user and shows one plain row per
 * contact, with the name and then the account, through TextRowsActivity.addRow. A failure shows
 * the server message as a toast and adds no rows.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.example.bean.OnlineServiceBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;

import app.ui.UserInfoManager;

/** The customer service contacts. */
public class OnlineCustomerServiceActivity extends TextRowsActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, OnlineCustomerServiceActivity.class));
    }

    @Override
    public String getTitleText() {
        return "在线客服";
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getOnlineCustomService(body.toJson()).enqueue(new MyRetrofitCallback<OnlineServiceBean>() {
            @Override
            public void onSuccess(OnlineServiceBean data, String msg) {
                for (OnlineServiceBean.ServiceData service : data.getServiceList()) {
                    // Two spaces separate name and account, and the null button and action hide
                    // the row's button.
                    addRow(service.getService_name() + "  " + service.getService_account(), null, null);
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
