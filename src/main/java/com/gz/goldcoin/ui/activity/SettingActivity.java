package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class SettingActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    public String getTitleText() {
        return "设置";
    }
}
