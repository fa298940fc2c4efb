/*
 * Callback for the yb Alipay order: success hands prePayTn to the Alipay pay strategy, other codes
 * go to the dialog's showMessages, and a transport failure shows a toast. No path dismisses the
 * dialog, so it stays open behind the payment.
 */
package app.ui.dialog;

import com.example.http.bean.YbPayBean;
import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.stragety.PayStrategyFactory;

import core.util.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The yb Alipay order: code "00000" hands prePayTn to Alipay; another code shows the message and the info.
 */
public class ybAliPayListener implements Callback<YbPayBean> {
    public final RechargeDialog dialog;

    public ybAliPayListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<YbPayBean> call, Response<YbPayBean> response) {
        if (response.isSuccessful()) {
            YbPayBean bean = response.body();
            // A null code matches neither branch and does nothing; a non-successful HTTP status is
            // ignored the same way.
            if ("00000".equals(bean.getCode())) {
                new PayStrategyFactory(PayType.ALI).startPay(dialog.context, bean.getPrePayTn());
            } else if (bean.getCode() != null) {
                dialog.showMessages(bean.getMessage(), bean.getInfo());
            }
        }
    }

    @Override
    public void onFailure(Call<YbPayBean> call, Throwable t) {
        CommonUtils.showToast(dialog.context, t.getMessage());
    }
}
