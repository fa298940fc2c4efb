package com.gz.goldcoin.ui.activity;

/** Reached by name from the rooms. */
public class IntegralRankActivity extends TitleActivity {

    @Override
    public String getTitleText() {
        return "积分排行";
    }
}
