package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class ExperienceLevelActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ExperienceLevelActivity.class));
    }

    @Override
    public String getTitleText() {
        return "体验等级";
    }
}
