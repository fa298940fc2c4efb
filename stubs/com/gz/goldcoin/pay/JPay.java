/* Stand-in for the WeChat app-pay client (billing is not rebuilt): every payment answers unpaid through onPayError. */
package com.gz.goldcoin.pay;

import android.content.Context;

import com.gz.goldcoin.pay.bean.WechatPayBean;

public class JPay {
    private static JPay instance;

    public interface JPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();

        void onUUPay(String out_trade_no, String payHostIp, String token);
    }

    public static JPay getIntance(Context context) {
        if (instance == null) {
            instance = new JPay();
        }
        return instance;
    }

    public void toWxPay(WechatPayBean payBean, JPayListener listener) {
        listener.onPayError(-1, "微信支付不可用");
    }
}
