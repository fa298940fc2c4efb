/*
 * Turns the order answer into a WechatPayBean and starts app payment through JPay. Each JPay
 * outcome shows a toast and posts a PayResultEvent on the default EventBus through
 * HttpUtils.postPayResult, so any subscriber learns the result without holding this dialog. The
 * dialog is dismissed right after the pay call returns or throws; a failed order only toasts and
 * leaves it open.
 */
package app.ui.dialog;

import android.widget.Toast;

import com.example.http.bean.WechatBean;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.pay.JPay;
import com.gz.goldcoin.pay.bean.WechatPayBean;

import org.greenrobot.eventbus.EventBus;

import app.util.HttpUtils;
import core.util.CommonUtils;

/**
 * The new WeChat order: its prepay fields go to JPay's WeChat app pay, whose answer is shown and posted as
 * PayResultEvent (0 paid, 1 failed, 2 cancelled); the dialog closes.
 */
public class newWechatListener extends MyRetrofitCallback<WechatBean> {
    public final RechargeDialog dialog;

    public newWechatListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(WechatBean result, String msg) {
        try {
            WechatPayBean payBean = new WechatPayBean();
            payBean.setAppid(result.getAppid());
            // Fixed package value of the WeChat app-pay request; every other field is copied from
            // the order answer unchanged.
            payBean.setPacket("Sign=WXPay");
            payBean.setNoncestr(result.getNoncestr());
            payBean.setPartnerid(result.getPartnerid());
            payBean.setPrepayId(result.getPrepayid());
            payBean.setTimestamp(result.getTimestamp());
            payBean.setSign(result.getSign());
            // The listener methods use only dialog.context, which stays reachable after the
            // dismiss below.
            JPay.getIntance(dialog.context).toWxPay(payBean, new JPay.JPayListener() {
                @Override
                public void onPaySuccess() {
                    CommonUtils.showToast(dialog.context, "支付成功");
                    // 0 marks success here; failure posts 1 and cancel posts 2.
                    HttpUtils.postPayResult(0, EventBus.getDefault());
                }

                @Override
                public void onPayError(int error_code, String message) {
                    CommonUtils.showToast(dialog.context, "支付失败：" + message);
                    HttpUtils.postPayResult(1, EventBus.getDefault());
                }

                @Override
                public void onPayCancel() {
                    CommonUtils.showToast(dialog.context, "支付取消");
                    HttpUtils.postPayResult(2, EventBus.getDefault());
                }

                @Override
                public void onUUPay(String out_trade_no, String payHostIp, String token) {
                }
            });
        } catch (Exception e) {
            // Any exception while building the bean or starting JPay shows its message here and
            // still reaches the dismiss below.
            Toast.makeText(dialog.context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs on both the normal and the exception path.
        dialog.dismiss();
    }

    @Override
    public void onFailure(String msg, String code) {
        // Order failures only toast; the dialog stays open.
        CommonUtils.showToast(dialog.getContext(), msg);
    }
}
