/*
 * Loads the recharge offers for the signed-in user and adds one tappable text row per offer to
 * ll_recharge_list. The reply's pay types are written to AppGlobals.payTypes before any row is
 * added, so they are in place before a row can be tapped. Each row decides what to open only when
 * it is tapped. A failed load shows the server message and leaves the list empty.
 */
package com.gz.goldcoin.ui.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.bean.RechargeBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.dialog.RechargeCoinDialog;
import com.gz.goldcoin.ui.dialog.RechargeDialog;

import app.common.util.ToastUtil;
import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;

/**
 * The recharge offers: a coin package (list_type "1") opens RechargeCoinDialog, a product such as a charter or a week
 * card opens RechargeDialog. During a charter (extra is_baoji) recharging is refused, as in the rooms.
 */
public class RechargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // This is read once at creation, and every row's click lambda captures it, so the refusal
        // holds for the whole life of the screen.
        boolean isBaoji = getIntent().getBooleanExtra("is_baoji", false);
        LinearLayout list = findViewById(R.id.ll_recharge_list);
        ApiUtil.getTtlApi().getRechargeList(HttpBody.getBody()
                .add("user_id", UserInfoManager.getInstance().getUserId())
                .toJson()).enqueue(new MyRetrofitCallback<RechargeBean>() {
            @Override
            public void onSuccess(RechargeBean bean, String msg) {
                AppGlobals.payTypes = bean.getPay_types();
                for (RechargeBean.RechargeList item : bean.getList()) {
                    TextView row = new TextView(RechargeActivity.this);
                    // An offer named 周卡 with money 30 reads "周卡  ¥30".
                    row.setText(item.getList_name() + "  ¥" + item.getList_money());
                    // These padding values are raw pixels, not dp.
                    row.setPadding(16, 24, 16, 24);
                    row.setOnClickListener(v -> {
                        if (isBaoji) {
                            ToastUtil.show(RechargeActivity.this, "包机期间，不允许充值。");
                        } else if ("1".equals(item.getList_type())) {
                            new RechargeCoinDialog(RechargeActivity.this, item, bean.isIs_first(), item.isIs_one()).show();
                        } else {
                            new RechargeDialog(RechargeActivity.this, item.getList_id(), item.getList_money(),
                                    item.getList_name(), item.getList_type()).show();
                        }
                    });
                    list.addView(row);
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                ToastUtil.show(RechargeActivity.this, msg);
            }
        });
    }
}
