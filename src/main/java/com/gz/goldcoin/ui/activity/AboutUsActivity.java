package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class AboutUsActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    public String getTitleText() {
        return "关于我们";
    }
}
