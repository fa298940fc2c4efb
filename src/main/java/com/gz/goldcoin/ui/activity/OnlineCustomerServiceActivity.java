package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class OnlineCustomerServiceActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, OnlineCustomerServiceActivity.class));
    }

    @Override
    public String getTitleText() {
        return "在线客服";
    }
}
