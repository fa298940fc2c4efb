/*
 * Fetches the about entries once and appends them as rows of the shared text-row screen; a failed
 * request only shows its message.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.example.http.bean.AboutUsBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.MyRetrofitCallback;

/** The about-us rows: each title with its text. */
public class AboutUsActivity extends TextRowsActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    public String getTitleText() {
        return "关于我们";
    }

    @Override
    public void initData() {
        ApiUtil.getTtlApi().getAboutUsList().enqueue(new MyRetrofitCallback<AboutUsBean>() {
            @Override
            public void onSuccess(AboutUsBean data, String msg) {
                for (AboutUsBean.AboutUsData about : data.getAboutList()) {
                    // Each entry becomes one two-line row, title then content, with null for both
                    // the button text and the click action.
                    addRow(about.getTitle() + "\n" + about.getContent(), null, null);
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                // The rows stay empty on failure, and nothing retries the request.
                showToast(msg);
            }
        });
    }
}
