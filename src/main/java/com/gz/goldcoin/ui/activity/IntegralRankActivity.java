/*
 * Shows the daily points rank for the stored user. It can also open without its title bar when the
 * caller passes hideBar 1.
 */
package com.gz.goldcoin.ui.activity;

import android.view.View;

import com.example.bean.IntegralRankBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import java.util.List;

import app.ui.UserInfoManager;

/** Reached by name from the rooms: the daily points rank, place, name and points; extra hideBar 1 hides the title bar. */
public class IntegralRankActivity extends TextRowsActivity {

    @Override
    public String getTitleText() {
        return "积分排行";
    }

    @Override
    public void initView() {
        super.initView();
        // A missing extra reads as 0, so the bar is hidden only when the caller asks for it.
        if (getIntent().getIntExtra("hideBar", 0) == 1) {
            ((View) findViewById(R.id.tv_title).getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getDailyPoints(body.toJson()).enqueue(new MyRetrofitCallback<IntegralRankBean>() {
            @Override
            public void onSuccess(IntegralRankBean data, String msg) {
                List<IntegralRankBean.RankData> rank = data.getRankList();
                // A place is the list position plus one, so the server's order is the ranking: the
                // first entry shows as "1    name    120积分" when it has 120 points.
                for (int i = 0; i < rank.size(); i++) {
                    addRow((i + 1) + "    " + rank.get(i).getUser_nickname() + "    " + rank.get(i).getPoints() + "积分", null, null);
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
