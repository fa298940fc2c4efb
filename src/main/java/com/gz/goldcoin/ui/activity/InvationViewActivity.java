package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class InvationViewActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InvationViewActivity.class));
    }

    @Override
    public String getTitleText() {
        return "邀请好友";
    }
}
