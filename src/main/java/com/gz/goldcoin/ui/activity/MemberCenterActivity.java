/*
 * Fetches the member-centre data for the signed-in user and lays it out as text rows through
 * TextRowsActivity.addRow. The first row gives the user's current VIP level, and each level in the
 * reply gets one row after it. No row has a button. On failure the server message is shown as a
 * toast and the list stays empty.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.example.http.bean.MemberCenterBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;

import app.ui.UserInfoManager;

/** The user's VIP level, then one row a level: what it needs and what it gives. */
public class MemberCenterActivity extends TextRowsActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MemberCenterActivity.class));
    }

    @Override
    public String getTitleText() {
        return "会员中心";
    }

    @Override
    public void initData() {
        // The request carries only the signed-in user's id, serialized to JSON by HttpBody.
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getMemberCenter(body.toJson()).enqueue(new MyRetrofitCallback<MemberCenterBean>() {
            @Override
            public void onSuccess(MemberCenterBean data, String msg) {
                // A null button text and a null action make addRow hide the row's button.
                addRow("当前等级：VIP" + data.getMember_level(), null, null);
                for (MemberCenterBean.MebmerCenterData level : data.getMemberList()) {
                    // For level 3 this gives "VIP3  <condition>" on the first line and the
                    // privilege on the second, split by the newline.
                    addRow("VIP" + level.getMember_level() + "  " + level.getMember_condition() + "\n" + level.getMember_privilege(), null, null);
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
