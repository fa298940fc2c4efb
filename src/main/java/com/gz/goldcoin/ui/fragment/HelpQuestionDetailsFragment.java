package com.gz.goldcoin.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gz.goldcoin.R;
import com.gz.goldcoin.ui.activity.HelpQuestionDetailsActivity;

import app.ui.base.BaseFragment;
import common.sdk.app.core.util.LogUtil;

public class HelpQuestionDetailsFragment extends BaseFragment {
    public WebView webView;

    /**
     * Network images are blocked while a page loads and unblocked when it finishes, so text
     * appears before images. Returning true from shouldOverrideUrlLoading keeps followed links
     * inside this view.
     */
    public WebViewClient client = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            webView.getSettings().setBlockNetworkImage(true);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                view.loadUrl(url);
            }
            return true;
        }
    };

    /**
     * Either a URL or raw HTML, read back from the "content" argument in onCreate.
     */
    public String mContent;

    /**
     * Cast to HelpQuestionDetailsActivity when a page title arrives.
     */
    public Activity mActivity;

    /** For the system, which recreates the fragment with its arguments. */
    public HelpQuestionDetailsFragment() {
    }

    /**
     * Despite its name, url may hold raw HTML. activity must be a HelpQuestionDetailsActivity,
     * because the page title is cast to it. The content is kept in the arguments.
     */
    public HelpQuestionDetailsFragment(String url, Activity activity) {
        this.mContent = url;
        this.mActivity = activity;
        Bundle args = new Bundle();
        args.putString("content", url);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mContent = getArguments().getString("content");
            // Taken from getActivity here, because an activity passed to the constructor does not
            // survive recreation.
            mActivity = getActivity();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttl_fragment_help_question_details;
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isRegisterEventBus() {
        return false;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        webView = mView.findViewById(R.id.wv);
        initWebView();
    }

    private void initWebView(){
        final WebSettings webSet = webView.getSettings();
        // Pages get JavaScript and DOM storage, but no access to local files.
        webSet.setJavaScriptEnabled(true);
        //设置可以支持缩放
        webSet.setSupportZoom(true);
        // 是否可访问本地文件
        webSet.setAllowFileAccess(false);
        webSet.setAllowFileAccessFromFileURLs(false);
        webSet.setAllowUniversalAccessFromFileURLs(false);
        //缓存模式 不使用缓存
        webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //插件支持
        webSet.setPluginState(WebSettings.PluginState.ON);
        // 是否支持多窗口
        webSet.setSupportMultipleWindows(true);
        //自适应大小屏幕
        webSet.setLoadWithOverviewMode(true);
        webSet.setDomStorageEnabled(true);
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // This client stays in place for HTML content. The URL branch replaces it with a client
        // that only copies the title.
        webView.setWebViewClient(client);
        LogUtil.log("LogUtil", "mContent="+mContent);
        if ((mContent.indexOf("http://")==0)||(mContent.indexOf("https://")==0)){
            webView.loadUrl(mContent);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    String title = webView.getTitle();
                    // An empty title leaves the activity's title unchanged.
                    if (!TextUtils.isEmpty(title)) {
                        ((HelpQuestionDetailsActivity) mActivity).setTitle(title);
                    }
                }
            });

        }else {
            // With a null base URL, the HTML is rendered as UTF-8 text.
            webView.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
        }
    }
}
