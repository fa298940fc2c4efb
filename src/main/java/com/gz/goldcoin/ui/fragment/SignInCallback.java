/*
 * Handles the reply to HomeTaskFragment's sign-in request: success marks today as signed in the
 * shared IndexBean, advances signin_day by one and updates the tapped cell, while failure shows
 * the server's message.
 */
package com.gz.goldcoin.ui.fragment;

import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.config.AppUtil;

import app.common.util.ToastUtil;

public class SignInCallback extends MyRetrofitCallback<Object> {

    public final HomeTaskFragment fragment;
    public final int position;

    public SignInCallback(HomeTaskFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onFailure(String msg, String code) {
        ToastUtil.show(fragment.getActivity(), msg);
    }

    @Override
    public void onSuccess(Object result, String msg) {
        AppUtil.getIndexBean().setIs_signin(1);
        // Advancing signin_day moves the cell that HomeTaskFragment accepts on to the next one.
        AppUtil.getIndexBean().setSignin_day(AppUtil.getIndexBean().getSignin_day() + 1);
        fragment.signInAdapter.setLingQuIconVisible(position);
        ToastUtil.show(fragment.getActivity(), "签到成功");
    }
}
