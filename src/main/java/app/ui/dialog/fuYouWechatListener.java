/*
 * Handler for the FuYou order, with success and failure split by MyRetrofitCallback. Success
 * starts an ACTION_VIEW intent on payUrl, failure shows the message as a toast, and the dialog
 * stays open either way.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.example.http.bean.FuYouPayBean;
import com.example.http.retrofit.MyRetrofitCallback;

import core.util.CommonUtils;

/**
 * The FuYou order: its payUrl opens in whatever app views it.
 */
public class fuYouWechatListener extends MyRetrofitCallback<FuYouPayBean> {
    public final RechargeDialog dialog;

    public fuYouWechatListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * dialog.context is cast to Activity before startActivity, so it must be an Activity or the
     * cast throws ClassCastException.
     */
    @Override
    public void onSuccess(FuYouPayBean result, String msg) {
        ((Activity) dialog.context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getPayUrl())));
    }

    @Override
    public void onFailure(String msg, String code) {
        CommonUtils.showToast(dialog.getContext(), msg);
    }
}
