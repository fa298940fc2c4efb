/*
 * Startup runs as a chain of requests. First a token is set, either from the stored user or from a
 * visitor sign-in, then the index data is loaded. Only the first index reply builds the lobby and
 * starts the banner and start-data requests. Tabs share one layout: showTab makes one of three
 * containers visible and hides the others, and the mail and personal fragments are created on
 * their first visit. State shared with other code lives in AppUtil, AppGlobals, ApiUtil's header
 * token and UserInfoManager.
 */
package com.gz.goldcoin.ui.activity;

import android.view.View;

import com.example.bean.IndexBean;
import com.example.bean.UserInfo;
import com.example.http.bean.AboutUsBean;
import com.example.http.bean.banner.IndexBannerData;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.config.AppUtil;
import com.gz.goldcoin.ui.adapter.banner.BannerAdapter;
import com.gz.goldcoin.ui.fragment.HomeEmailFragment;
import com.gz.goldcoin.ui.fragment.PageMachineFragment;
import com.gz.goldcoin.ui.fragment.PersonalFragment;

import java.util.ArrayList;
import java.util.List;

import app.common.lib.core.util.DeviceInfoHelper;
import app.ui.UserInfoManager;
import app.ui.base.BaseActivity;
import app.ui.config.AppGlobals;
import cn.bingoogolapple.bgabanner.BGABanner;

/**
 * The launcher: signs in as a visitor when no user is stored, loads the index data into AppUtil, then shows the
 * lobby (PageMachineFragment) under the carousel and takes the service address from the start data. The bottom row
 * switches between the lobby, mail, the personal page and the H5 games.
 */
public class MainActivity extends BaseActivity {
    /**
     * Stays null until the first index reply, and is used as the marker that the lobby has already
     * been set up.
     */
    public PageMachineFragment pageMachineFragment;

    @Override
    public int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        if (user == null) {
            visitorLogin();
        } else {
            // The token is set before the index request, so that request carries the stored user's
            // token.
            ApiUtil.setHeaderToken(user.getToken());
            getIndexData();
        }
    }

    @Override
    public void initListener() {
        // Any re-login the base class triggers goes through a visitor sign-in, which then loads
        // the index data again.
        setOnReLoginListener(this::visitorLogin);
        findViewById(R.id.tv_tab_lobby).setOnClickListener(v -> showTab(R.id.ll_lobby));
        findViewById(R.id.tv_tab_email).setOnClickListener(v -> {
            showTab(R.id.fl_email);
            onEmailTab();
        });
        findViewById(R.id.tv_tab_personal).setOnClickListener(v -> {
            showTab(R.id.fl_personal);
            onPersonalTab();
        });
        // The H5 tab opens another screen and does not call showTab, so the visible container
        // stays as it was.
        findViewById(R.id.tv_tab_h5).setOnClickListener(v -> onH5Tab());
    }

    public void visitorLogin() {
        HttpBody body = HttpBody.getBody().add("device_id", DeviceInfoHelper.getInstance(this).getDeviceId());
        ApiUtil.getTtlApi().visitorLogin(body.toJson()).enqueue(new MyRetrofitCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data, String msg) {
                // The order matters: the token must be set and the user saved before getIndexData,
                // which reads the user id from UserInfoManager.
                ApiUtil.setHeaderToken(data.getToken());
                UserInfoManager.getInstance().saveUserInfo(data);
                getIndexData();
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }

    public void getIndexData() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getIndexData(body.toJson()).enqueue(new MyRetrofitCallback<IndexBean>() {
            @Override
            public void onSuccess(IndexBean data, String msg) {
                // The index data is stored on every reply, so a re-login refreshes the groups,
                // style and icons.
                AppUtil.setIndexBean(data);
                // Later replies skip this block, so the lobby fragment, banner and start data are
                // requested only once per activity.
                if (pageMachineFragment == null) {
                    pageMachineFragment = new PageMachineFragment();
                    addFragment(R.id.fl_lobby, pageMachineFragment);
                    getHomeBanner();
                    getUtilInitData();
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }

    /** The carousel's pictures, each a page of the banner. */
    public void getHomeBanner() {
        ApiUtil.getTtlApi().getHomeBanner().enqueue(new MyRetrofitCallback<List<IndexBannerData>>() {
            @Override
            public void onSuccess(List<IndexBannerData> data, String msg) {
                List<String> pictures = new ArrayList<>();
                for (IndexBannerData banner : data) {
                    pictures.add(banner.getCarousel_img());
                }
                BGABanner banner = findViewById(R.id.banner);
                banner.setAdapter(new BannerAdapter());
                // The adapter is given before the data, and each picture address becomes one page
                // laid out with ttl_adapter_banner.
                banner.setData(R.layout.ttl_adapter_banner, pictures, null);
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }

    /** The start data: the customer service address (ServiceDialog). */
    public void getUtilInitData() {
        HttpBody body = HttpBody.getBody().add("user_id", UserInfoManager.getInstance().getUserId());
        ApiUtil.getTtlApi().getUtilInitData(body.toJson()).enqueue(new MyRetrofitCallback<AboutUsBean.AboutUsData>() {
            @Override
            public void onSuccess(AboutUsBean.AboutUsData data, String msg) {
                // Stored globally for other screens, and stays unset if this request fails.
                AppGlobals.serviceUrl = data.getService_url();
            }

            @Override
            public void onFailure(String msg, String code) {
                showToast(msg);
            }
        });
    }

    private void showTab(int containerId) {
        // Only these three containers take part, so a container missing from this array would
        // never be hidden.
        for (int id : new int[]{R.id.ll_lobby, R.id.fl_email, R.id.fl_personal}) {
            findViewById(id).setVisibility(id == containerId ? View.VISIBLE : View.GONE);
        }
    }

    /** Mail (HomeEmailFragment) goes into fl_email here. */
    public void onEmailTab() {
        // Checking the fragment manager first means repeated taps add the mail fragment only once.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_email) == null) addFragment(R.id.fl_email, new HomeEmailFragment());
    }

    /** The personal page (PersonalFragment) goes into fl_personal here. */
    public void onPersonalTab() {
        // Created on the first visit only, like the mail tab, so its state survives switching
        // between tabs.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_personal) == null) addFragment(R.id.fl_personal, new PersonalFragment());
    }

    /** The H5 game list (PGameActivity) is opened here. */
    public void onH5Tab() {
        PGameActivity.startActivity(this);
    }
}
