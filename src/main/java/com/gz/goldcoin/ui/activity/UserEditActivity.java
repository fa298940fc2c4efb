package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class UserEditActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, UserEditActivity.class));
    }

    @Override
    public String getTitleText() {
        return "个人资料";
    }
}
