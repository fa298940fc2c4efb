/*
 * Shows the user's level and the reward list, and lets a reached reward be claimed. initData
 * builds the rows from the server reply. receive sends a claim, and after it succeeds it calls
 * initData again, so the list always shows the server's latest state.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.example.bean.ExperienceLevelBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;

import app.ui.UserInfoManager;

/** The user's level and experience, and each level's reward: 领取 claims a reached one, then the rows reload. */
public class ExperienceLevelActivity extends TextRowsActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ExperienceLevelActivity.class));
    }

    @Override
    public String getTitleText() {
        return "体验等级";
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getExperienceLevel(body.toJson()).enqueue(new MyRetrofitCallback<ExperienceLevelBean>() {
            @Override
            public void onSuccess(ExperienceLevelBean data, String msg) {
                // The rows are cleared first because receive calls initData again after a claim;
                // without this, each claim would append a second copy of the list.
                rows.removeAllViews();
                addRow("等级 Lv." + data.getUser_level() + "    经验 " + data.getUser_experience(), null, null);
                for (ExperienceLevelBean.RewardData reward : data.getRewardList()) {
                    String text = "Lv." + reward.getLevel() + "  奖励 " + reward.getReward_name();
                    // zt "1" means the reward can be claimed and gets a button; "2" shows as
                    // claimed, and any other value shows as not reached.
                    if ("1".equals(reward.getZt())) {
                        // The lambda captures this reward, so each button claims its own level.
                        addRow(text, "领取", v -> receive(reward.getLevel()));
                    } else {
                        addRow(text, "2".equals(reward.getZt()) ? "已领取" : "未达成", null);
                    }
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }

    /**
     * level is sent as the same text the reward list gave, with the stored user id.
     */
    private void receive(String level) {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId()).add("level", level);
        ApiUtil.getTtlApi().receiveExperienceRewards(body.toJson()).enqueue(new MyRetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object data, String msg) {
                showToast(msg);
                // Reloads instead of editing the row in place, so the claimed reward shows the
                // server's new zt.
                initData();
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
