/*
 * Callback for the WeChat app-pay order: a successful answer is turned into text by
 * ResponseUtils.readString and passed to the WeChat pay strategy, a failed status starts nothing,
 * and a transport failure shows its message as a toast.
 */
package app.ui.dialog;

import com.example.http.bean.WechatBean;
import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.stragety.PayStrategyFactory;

import app.module.base.common.util.ResponseUtils;
import core.util.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The WeChat app-pay order: its JSON goes to the WeChat strategy; the dialog closes on any answer.
 */
public class WechatAppPayListener implements Callback<WechatBean> {
    public final RechargeDialog dialog;

    public WechatAppPayListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<WechatBean> call, Response<WechatBean> response) {
        if (response.isSuccessful()) {
            new PayStrategyFactory(PayType.WECHAT).startPay(dialog.context, ResponseUtils.readString(response.body()));
        }
        // Runs for every answer, successful or not, so the recharge dialog always closes once the
        // order returns.
        dialog.dismiss();
    }

    @Override
    public void onFailure(Call<WechatBean> call, Throwable t) {
        CommonUtils.showToast(dialog.context, t.getMessage());
        dialog.dismiss();
    }
}
