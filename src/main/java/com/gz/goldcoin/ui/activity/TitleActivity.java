/*
 * Base for screens with a title bar. It supplies the shared layout, writes getTitleText into the
 * title view and makes the back button finish the screen. Subclasses that override initView or
 * initListener call super to keep these.
 */
package com.gz.goldcoin.ui.activity;

import android.widget.TextView;

import com.gz.goldcoin.R;

import app.ui.base.BaseActivity;

/**
 * A screen under the title bar, with its title and back button.
 */
public abstract class TitleActivity extends BaseActivity {

    public abstract String getTitleText();

    @Override
    public int initLayoutId() {
        return R.layout.activity_fragment_base;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_page).setOnClickListener(v -> finish());
    }
}
