/*
 * Fetches the game record groups for the stored user and passes the machine list to
 * GameRecordFragment, which builds the tabs inside fl_container.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.example.bean.GameRecordBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.fragment.GameRecordFragment;

import app.ui.UserInfoManager;

/** Loads the record groups, then shows one tab per group. */
public class GameRecordActivity extends TitleActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, GameRecordActivity.class));
    }

    @Override
    public String getTitleText() {
        return "游戏记录";
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getGameRecordLog(body.toJson()).enqueue(new MyRetrofitCallback<GameRecordBean>() {
            @Override
            public void onSuccess(GameRecordBean data, String msg) {
                // The fragment is added only after the reply arrives, so after a failed request
                // the container stays empty and only the toast appears.
                addFragment(R.id.fl_container, new GameRecordFragment(data.getMachineList()));
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
