package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

/** Type "1" the integral details, "2" the coin details. */
public class IntegralDetailsActivity extends TitleActivity {

    public static void startActivity(Activity activity, String type) {
        activity.startActivity(new Intent(activity, IntegralDetailsActivity.class).putExtra("type", type));
    }

    @Override
    public String getTitleText() {
        return "1".equals(getIntent().getStringExtra("type")) ? "积分明细" : "金币明细";
    }
}
