/*
 * Fetches the help question groups and hands the whole reply to HomeHelpFragment in fl_container;
 * the fragment builds the tabs.
 */
package com.gz.goldcoin.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.example.bean.HomeHelpBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.HomeHelpFragment;

/** Loads the question groups, then shows one tab per group. */
public class HomeHelpActivity extends TitleActivity {

    public static void startActivity(Context context) {
        // Takes any Context, so this can be called from places other than an Activity.
        context.startActivity(new Intent(context, HomeHelpActivity.class));
    }

    @Override
    public String getTitleText() {
        return "帮助";
    }

    @Override
    public void initData() {
        ApiUtil.getTtlApi().getQuestionGroup().enqueue(new MyRetrofitCallback<HomeHelpBean>() {
            @Override
            public void onSuccess(HomeHelpBean data, String msg) {
                // The whole reply is handed over, so the fragment decides how the groups become
                // tabs; on failure no fragment is added.
                addFragment(R.id.fl_container, new HomeHelpFragment(data));
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
