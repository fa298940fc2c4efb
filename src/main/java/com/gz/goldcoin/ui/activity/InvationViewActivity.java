/*
 * Fetches the user's share data, then adds the QR picture and below it a row with the invite link
 * and a copy button.
 */
package com.gz.goldcoin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.example.bean.ShareModelBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import app.image.load.core.ImageLoader;
import app.ui.UserInfoManager;
import support.common.CommonUtil;

/** The user's invite link, to copy, under its QR picture. */
public class InvationViewActivity extends TextRowsActivity {

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, InvationViewActivity.class));
    }

    @Override
    public String getTitleText() {
        return "邀请好友";
    }

    @Override
    public void initData() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getShareUrl(body.toJson()).enqueue(new MyRetrofitCallback<ShareModelBean>() {
            @Override
            public void onSuccess(ShareModelBean data, String msg) {
                // With a root given, inflate attaches the layout to rows and returns rows itself,
                // so the lookup finds iv_qr inside the newly attached layout.
                ImageView qr = getLayoutInflater().inflate(R.layout.ttl_layout_invite_qr, rows).findViewById(R.id.iv_qr);
                ImageLoader.load(qr, data.getQr_code());
                // Added after the QR layout, so the link row appears below the picture.
                addRow(data.getShare_url(), "复制", v -> {
                    CommonUtil.copyText(InvationViewActivity.this, data.getShare_url());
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
