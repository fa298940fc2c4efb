/*
 * Lists the user's coupons usable for one package amount, listMoney, and hands the tapped coupon
 * back to the opener. initView asks getUserCoupon with the user id and list_money. The answer adds
 * one plain TextView per coupon to ll_coupon_list. A tap calls couponListener.selectCoupon and
 * then dismisses. setCouponListener has to be called before a row can be tapped, because the tap
 * calls the listener directly.
 */
package com.gz.goldcoin.ui.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.bean.CouponBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;

import app.ui.UserInfoManager;
import app.ui.dialog.BaseDialog;
import core.util.CommonUtils;

/**
 * The user's coupons for a package of listMoney; a tapped one goes to the listener and the dialog closes.
 */
public class RechargeCouponDialog extends BaseDialog {
    /**
     * Passed unchanged as list_money, so the server chooses the coupons for this amount.
     */
    public final String listMoney;
    public ICouponListener couponListener;

    public interface ICouponListener {
        void selectCoupon(CouponBean.CouponData data);
    }

    public RechargeCouponDialog(Context context, String listMoney) {
        super(context);
        this.listMoney = listMoney;
    }

    public void setCouponListener(ICouponListener couponListener) {
        this.couponListener = couponListener;
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_dialog_recharge_coupon;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        LinearLayout list = findViewById(R.id.ll_coupon_list);
        // A new request each time initView runs. The list stays empty until the answer arrives,
        // and stays empty on failure, which only shows the message.
        ApiUtil.getTtlApi().getUserCoupon(HttpBody.getBody()
                .add("user_id", UserInfoManager.getInstance().getUserId())
                .add("list_money", listMoney)
                .toJson()).enqueue(new MyRetrofitCallback<CouponBean>() {
            @Override
            public void onSuccess(CouponBean data, String msg) {
                // Rows are appended in server order, never replaced. setPadding takes pixels, so
                // 24 is 24 px on every screen.
                for (CouponBean.CouponData coupon : data.getList()) {
                    TextView item = new TextView(getContext());
                    item.setText(coupon.getVoucher_name());
                    item.setPadding(24, 24, 24, 24);
                    // The listener runs before dismiss, so it gets the coupon while the dialog is
                    // still open.
                    item.setOnClickListener(v -> {
                        couponListener.selectCoupon(coupon);
                        dismiss();
                    });
                    list.addView(item);
                }
            }

            @Override
            public void onFailure(String msg, String code) {
                CommonUtils.showToast(getContext(), msg);
            }
        });
    }
}
