package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.http.bean.MemberCenterBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import app.ui.UserInfoManager;

/** The user's VIP level, then one row a level: what it needs and what it gives. */
public class MemberCenterActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MemberCenterActivity.class));
    }

    @Override
    public String getTitleText() {
        return "会员中心";
    }

    @Override
    public void initView() {
        super.initView();
        getLayoutInflater().inflate(R.layout.activity_member_center, findViewById(R.id.fl_container));
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getMemberCenter(body.toJson()).enqueue(new MyRetrofitCallback<MemberCenterBean>() {
            @Override
            public void onSuccess(MemberCenterBean data, String msg) {
                ((TextView) findViewById(R.id.tv_member_level)).setText("当前等级：VIP" + data.getMember_level());
                for (MemberCenterBean.MebmerCenterData level : data.getMemberList()) {
                    addRow(R.id.ll_member_list, "VIP" + level.getMember_level() + "  " + level.getMember_condition() + "\n" + level.getMember_privilege());
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
