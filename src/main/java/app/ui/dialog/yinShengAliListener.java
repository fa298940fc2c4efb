/*
 * Callback for the YinSheng Alipay order: code "200" passes the answer's result string to the
 * Alipay strategy, other non-null codes go to showMessages, and transport failures toast. The
 * dialog is never dismissed here.
 */
package app.ui.dialog;

import com.example.http.bean.YinShengPayBean;
import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.stragety.PayStrategyFactory;

import core.util.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The YinSheng Alipay order: code "200" hands result to Alipay; another code shows the message and the info.
 */
public class yinShengAliListener implements Callback<YinShengPayBean> {
    public final RechargeDialog dialog;

    public yinShengAliListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
        if (response.isSuccessful()) {
            YinShengPayBean bean = response.body();
            // Putting the constant first avoids a null-code exception; a null code or a
            // non-successful status does nothing.
            if ("200".equals(bean.getCode())) {
                new PayStrategyFactory(PayType.ALI).startPay(dialog.context, bean.getResult());
            } else if (bean.getCode() != null) {
                dialog.showMessages(bean.getMessage(), bean.getInfo());
            }
        }
    }

    @Override
    public void onFailure(Call<YinShengPayBean> call, Throwable t) {
        CommonUtils.showToast(dialog.getContext(), t.getMessage());
    }
}
