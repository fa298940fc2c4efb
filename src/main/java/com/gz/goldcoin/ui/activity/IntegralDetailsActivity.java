/*
 * Lists either the integral log or the coin log of the stored user, chosen by the string extra
 * type. Both requests return the same entry type, so one callback and one row format serve both
 * logs.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.example.bean.IntegralDetailData;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.JsonResult;
import com.example.http.retrofit.MyRetrofitCallback;

import java.util.List;

import app.ui.UserInfoManager;
import retrofit2.Call;

/** Type "1" the integral details, "2" the coin details: one row a log entry, with what, how much and when. */
public class IntegralDetailsActivity extends TextRowsActivity {

    public static void startActivity(Activity activity, String type) {
        activity.startActivity(new Intent(activity, IntegralDetailsActivity.class).putExtra("type", type));
    }

    @Override
    public String getTitleText() {
        // Any type other than "1", including a missing extra, counts as coin details.
        return "1".equals(getIntent().getStringExtra("type")) ? "积分明细" : "金币明细";
    }

    @Override
    public void initData() {
        String body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId()).toJson();
        // Only the endpoint changes between the two logs; the body is the same user_id JSON.
        Call<JsonResult<List<IntegralDetailData>>> call = "1".equals(getIntent().getStringExtra("type"))
                ? ApiUtil.getTtlApi().getUserIntegralDetail(body) : ApiUtil.getTtlApi().getUserGoldDetail(body);
        call.enqueue(new MyRetrofitCallback<List<IntegralDetailData>>() {
            @Override
            public void onSuccess(List<IntegralDetailData> data, String msg) {
                // The list is appended in the order the server sends it, and there is no sorting
                // or paging here.
                for (IntegralDetailData detail : data) {
                    // An entry with log_num 50 gives one line: its content, two spaces, 50, two
                    // spaces, and create_time.
                    addRow(detail.getLog_content() + "  " + detail.getLog_num() + "  " + detail.getCreate_time(), null, null);
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }
}
