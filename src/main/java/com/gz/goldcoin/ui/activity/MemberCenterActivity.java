package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class MemberCenterActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, MemberCenterActivity.class));
    }

    @Override
    public String getTitleText() {
        return "会员中心";
    }
}
