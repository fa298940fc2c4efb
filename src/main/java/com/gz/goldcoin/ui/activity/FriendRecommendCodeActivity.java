/*
 * One screen serves two purposes, chosen by the int extra type. Both purposes use the same
 * welfare-code request and differ only in the title and in which field of the reply is shown.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.example.http.bean.MyCodeBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.MyRetrofitCallback;

import support.common.CommonUtil;

/** Type 0: the user's own recommend code, to copy; type 1: the user's recommender. */
public class FriendRecommendCodeActivity extends TextRowsActivity {

    public static void startActivity(Activity activity, int type) {
        activity.startActivity(new Intent(activity, FriendRecommendCodeActivity.class).putExtra("type", type));
    }

    @Override
    public String getTitleText() {
        // A missing extra reads as 0, so the screen then shows the user's own code.
        return getIntent().getIntExtra("type", 0) == 1 ? "推荐人" : "好友推荐码";
    }

    @Override
    public void initData() {
        ApiUtil.getTtlApi().getWelfareCode().enqueue(new MyRetrofitCallback<MyCodeBean>() {
            @Override
            public void onSuccess(MyCodeBean data, String msg) {
                // Type 1 shows only the recommender's text as a row without a button, and nothing
                // can be copied.
                if (getIntent().getIntExtra("type", 0) == 1) {
                    addRow(data.getRecommender(), null, null);
                    return;
                }
                // The copy action copies only the code itself, without the label in front of it.
                addRow("我的推荐码 " + data.getMy_code(), "复制", v -> {
                    CommonUtil.copyText(FriendRecommendCodeActivity.this, data.getMy_code());
                    showToast("已复制");
                });
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
