/*
 * Shows a web page from a given address inside a dialog, with a close button that dismisses it.
 */
package lib.shared.app.core.dialog;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gz.goldcoin.R;

import app.ui.dialog.BaseDialog;

/** The customer service page of url in a WebView. */
public class ServiceDialog extends BaseDialog {
    public String url;

    /**
     * The address is stored here and loaded only when initView runs, so changing url after that
     * has no effect on the page already shown.
     */
    public ServiceDialog(Activity activity, String url) {
        super(activity);
        this.url = url;
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_dialog_service;
    }

    @Override
    public void initView() {
        WebView wv = findViewById(R.id.wv);
        // Scripts are switched on so pages that need JavaScript can run.
        wv.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView rather than
        // handing it to an outside browser.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(url);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }
}
