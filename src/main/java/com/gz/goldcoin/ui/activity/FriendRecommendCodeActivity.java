package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class FriendRecommendCodeActivity extends TitleActivity {

    public static void startActivity(Activity activity, int type) {
        activity.startActivity(new Intent(activity, FriendRecommendCodeActivity.class).putExtra("type", type));
    }

    @Override
    public String getTitleText() {
        return "好友推荐码";
    }
}
