package com.gz.goldcoin.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.example.bean.EmailDetailBean;
import com.gz.goldcoin.R;

import app.ui.dialog.BaseDialog;

/** One mail: its title and content. */
public class EmailDetailDialog extends BaseDialog {
    public EmailDetailBean.EmailDetailData data;

    public EmailDetailDialog(Context context, EmailDetailBean.EmailDetailData data) {
        super(context);
        this.data = data;
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_dialog_email_detail;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(data.getMail_title());
        ((TextView) findViewById(R.id.tv_content)).setText(data.getMail_content());
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
