/* Stand-in for the Alipay, WeChat and UnionPay pay strategies (billing is not rebuilt): every payment answers unpaid. */
package com.gz.goldcoin.pay.stragety;

import android.content.Context;

import com.example.event.PayResultEvent;
import com.gz.goldcoin.pay.PayType;

import org.greenrobot.eventbus.EventBus;

public class PayStrategyFactory {
    public final PayType payType;

    public PayStrategyFactory(PayType payType) {
        this.payType = payType;
    }

    /** The payment is cancelled: PayResultEvent(2). */
    public void startPay(Context context, String payload) {
        EventBus.getDefault().post(new PayResultEvent(2));
    }
}
