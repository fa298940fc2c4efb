package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class CardVoucherActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CardVoucherActivity.class));
    }

    @Override
    public String getTitleText() {
        return "代金券";
    }
}
