/*
 * Hosts PGameMachineFragment and gives it two network actions. getIndexData stores fresh index
 * data in AppUtil and only then tells the fragment to rebuild its list, so the fragment always
 * reads the new data. h5GameXXLLogin posts a game login and parses the raw reply itself rather
 * than going through MyRetrofitCallback. On code "200" it opens the returned url with ACTION_VIEW;
 * any other code shows the reply's info text.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.example.bean.IndexBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.google.gson.JsonObject;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.fragment.PGameMachineFragment;

import java.io.IOException;

import app.ui.UserInfoManager;
import app.ui.base.BaseFragmentActivity;
import common.json.JsonUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The H5 game list. */
public class PGameActivity extends BaseFragmentActivity<PGameMachineFragment> {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PGameActivity.class));
    }

    @Override
    public PGameMachineFragment getFragment() {
        return new PGameMachineFragment();
    }

    @Override
    public void initData() {
        setTitle("H5游戏");
    }

    /** Reloads the index data (with the PK tables), then the list's rows. */
    public void getIndexData() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getIndexData(body.toJson()).enqueue(new MyRetrofitCallback<IndexBean>() {
            @Override
            public void onSuccess(IndexBean data, String msg) {
                // Stored before initListData so the fragment rebuilds from this reply, not the
                // previous one.
                AppUtil.setIndexBean(data);
                ((PGameMachineFragment) mFragment).initListData();
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }

    /** Signs in to the H5 game of the row (0 the first game, 1 the second) and opens the game's page. */
    public void h5GameXXLLogin(int pos) {
        // game_type is one-based: row 0 sends "1" and row 1 sends "2".
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId())
                .add("game_type", String.valueOf(pos + 1));
        ApiUtil.getTtlApi().h5GameXXlLogin(body.toJson()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is read as a JSON object with code, url and info fields, and code
                    // is compared as a string.
                    JsonObject reply = JsonUtils.fromJson(response.body().string(), JsonObject.class);
                    if ("200".equals(reply.get("code").getAsString())) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(reply.get("url").getAsString())));
                    } else {
                        showToast(reply.get("info").getAsString());
                    }
                } catch (IOException e) {
                    // A body that cannot be read is reported with the same toast as a network
                    // failure.
                    showToast("网络连接失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showToast("网络连接失败");
            }
        });
    }
}
