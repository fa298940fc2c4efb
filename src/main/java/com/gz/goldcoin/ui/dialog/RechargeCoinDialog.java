/*
 * Shows a recharge dialog for one coin package and turns each payment button into a server request
 * for that package. Each request carries the same core fields: the current user, the package id,
 * the first-purchase flag and the chosen voucher id. Some requests add a payway or channel. Every
 * payment button except tv_new_wechat_pay first checks the purchase limit in checkIsCanBuy.
 * Replies are routed one of four ways: a WeChat mini-program launch through the OpenSDK, a
 * PayStrategyFactory payment for a PayType, JPay's WeChat app payment, or an ACTION_VIEW of a
 * returned URL. initView wires the buttons, including those set up by yinShengPay, fuYouPay and
 * wechatPay, and then resetPayBtn sets which buttons are visible and how they are labelled from
 * AppGlobals flags. currentCouponId is the only field this class changes after construction: the
 * coupon listener writes it and every later request reads it.
 */
package com.gz.goldcoin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.CouponBean;
import com.example.bean.RechargeBean;
import com.example.event.HttpEvent;
import com.example.event.PayResultEvent;
import com.example.http.bean.FuYouPayBean;
import com.example.http.bean.KqPayBean;
import com.example.http.bean.WechatBean;
import com.example.http.bean.YbPayBean;
import com.example.http.bean.YinShengPayBean;
import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.example.http.retrofit.MyRetrofitCallback;
import com.gz.goldcoin.R;
import com.gz.goldcoin.pay.JPay;
import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.bean.WechatPayBean;
import com.gz.goldcoin.pay.stragety.PayStrategyFactory;
import com.gz.goldcoin.widgit.ChatMessageSpannableStr;
import com.gz.goldcoin.wechat.login.WXShareOrLogin;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import core.util.CommonUtils;

import app.ui.UserInfoManager;
import app.ui.dialog.BaseDialog;
import app.ui.config.AppGlobals;
import common.json.JsonUtils;
import app.module.base.common.util.LogHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the package and the first-purchase flags given at construction, and builds its whole view
 * from initLayoutId's layout in initView. Every payment handler reads these fields at click time,
 * not when the dialog is built.
 */
public class RechargeCoinDialog extends BaseDialog {
    /**
     * The package being bought. Its list_id goes into every request, getHasBuy and getIs_limit
     * drive checkIsCanBuy, and its money, extra gold and get num feed the price and coin labels.
     */
    public RechargeBean.RechargeList mRechargeList;
    /**
     * Set for a first purchase. On its own it changes nothing sent or shown, because both is_first
     * and the doubled coin label also need isOne.
     */
    public boolean firstPay;
    /**
     * Sent as voucher_id with every payment request. It stays "0" until a coupon is picked in
     * RechargeCouponDialog, and then holds whatever id that coupon carries, including an empty
     * one.
     */
    public String currentCouponId = "0";
    /**
     * Paired with firstPay. Only when both are true is is_first sent as "1", the coin label
     * doubled, and the coupon row made to ignore clicks.
     */
    public boolean isOne;
    /**
     * The WeChat mini-program and FuYou paths cast context to Activity, so the dialog must be built
     * with an Activity context.
     */
    public Context context;

    /**
     * Only stores the arguments. No views are looked up here, so all listener wiring and label
     * text wait for initView.
     */
    public RechargeCoinDialog(Context context, RechargeBean.RechargeList rechargeList, boolean isFirst, boolean isOne) {
        super(context);
        this.mRechargeList = rechargeList;
        this.context = context;
        this.firstPay = isFirst;
        this.isOne = isOne;

    }

    /**
     * Returns whether another purchase of this package is allowed. An empty limit string means
     * there is no limit, and the numeric checks are skipped entirely.
     */
    public boolean checkIsCanBuy() {
        if (mRechargeList.getIs_limit().isEmpty()) {
            return true;
        }
        // Both strings must parse as integers once the limit is non-empty, or Integer.valueOf
        // throws NumberFormatException, which propagates into the click handler. The comparison is
        // left to right, so hasBuy is parsed even when the limit is "0". Example: limit "3" with
        // hasBuy "2" gives 2 < 3, true; hasBuy "3" gives false; limit "0" gives true for any
        // numeric hasBuy.
        return Integer.valueOf(mRechargeList.getHasBuy()) <
                Integer.valueOf(mRechargeList.getIs_limit())
                || Integer.valueOf(mRechargeList.getIs_limit()) == 0;
    }

    @Override
    public void initView() {
        // Captured here so the coupon listener created further down can rewrite the selected
        // voucher name.
        TextView coupon = findViewById(R.id.tv_coupon_name);
        // Sends the order to kqPay. When the reply carries no code, this handler launches the
        // release build of the WeChat mini program named by miniGId and opens it at fullPage.
        findViewById(R.id.tv_wechat_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                // Only a toast is shown, and the dialog is not dismissed, so the user can still
                // close it or pick another method.
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }

            // is_first is "1" only when firstPay and isOne are both true. For example,
            // firstPay=true with isOne=false sends "0", and firstPay=false sends "0" whatever
            // isOne is. The same field set is built for every other button.
            ApiUtil.getTtlApi().kqPay(HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    toJson()).enqueue(new Callback<KqPayBean>() {
                @Override
                public void onResponse(Call<KqPayBean> call, Response<KqPayBean> response) {
                    // An unsuccessful HTTP status shows nothing. Only transport or conversion
                    // errors reach onFailure.
                    if (response.isSuccessful()) {
                        // The body is serialized back to JSON both for the log line and for the
                        // fromJson call below, which yields a KqPayBean again.
                        LogHelper.log("RechargeCoinDialog", "response.body()=" + JsonUtils.toJson(response.body()));
                        KqPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), KqPayBean.class);
                        // On this endpoint a null code is taken as success. Any code at all,
                        // whatever its value, routes to the info message instead of a payment
                        // launch.
                        if (bean.getCode() == null) {
                            // The cast requires context to be an Activity. The returned instance is not
                            // kept.
                            WXShareOrLogin.getInstance((Activity) context);
                            // Builds an API handle for WXShareOrLogin.APP_ID; sendReq then hands
                            // the launch request to the WeChat app.
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = bean.getMiniGId(); // 小程序原始id
                            req.path = bean.getFullPage();            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起小程序的类型
                            wxapi.sendReq(req);

                        } else {
                            // A reply with a code but no info shows nothing to the user.
                            if (bean.getInfo() != null) {
                                CommonUtils.showMessage(context, bean.getInfo());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<KqPayBean> call, Throwable t) {
                    // Failures show the throwable's message as a toast. Nothing is retried, and
                    // the dialog has already been dismissed by this time.
                    CommonUtils.showToast(getContext(), t.getMessage());
                }
            });
            // The dialog closes right after the request is queued, not when it completes.
            // Callbacks therefore run on a dismissed dialog and reach the user only through context or
            // getContext().
            dismiss();
        });
        // Sends the same fields to wechatPay and passes the decoded WechatBean, serialized back to
        // JSON, as the order string for the WECHAT payment strategy.
        findViewById(R.id.tv_wechat_app_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }
            ApiUtil.getTtlApi().wechatPay(HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    toJson()).enqueue(new Callback<WechatBean>() {
                @Override
                public void onResponse(Call<WechatBean> call, Response<WechatBean> response) {
                    if (response.isSuccessful()) {
                        // The whole body goes to the strategy unchecked. No code or info field is
                        // inspected on this path, and an unsuccessful status shows nothing.
                        new PayStrategyFactory(PayType.WECHAT).startPay(context, JsonUtils.toJson(response.body()));
                    }
                }

                @Override
                public void onFailure(Call<WechatBean> call, Throwable t) {
                    CommonUtils.showToast(getContext(), t.getMessage());
                }
            });
            dismiss();
        });
        findViewById(R.id.tv_ali_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }
            // Asks alipay for a raw ResponseBody rather than a bean, so the handler can tell a
            // JSON error reply apart from a payment order string.
            ApiUtil.getTtlApi().alipay(HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    toJson())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    // string() consumes the body, so result is the only copy the
                                    // handler has. An IOException here is caught by the outer
                                    // catch.
                                    String result = response.body().string();
                                    LogHelper.log("RechargeCoinDialog", "result=" + result);
                                    // A reply that parses as JSON and has a non-empty info field
                                    // is treated as a server message, not an order. Any other text
                                    // goes on to the payment step, including non-JSON text and
                                    // JSON without info.
                                    if (AppGlobals.isValidJson(result)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String info = jsonObject.optString("info", "");
                                            if (!info.isEmpty()) {
                                                CommonUtils.showMessage(context, info);
                                                String code = jsonObject.optString("code", "");
                                                // Only a code of exactly "401" also posts
                                                // HttpEvent(401) to the default EventBus. Other
                                                // codes just show the message.
                                                if (!code.isEmpty() && "401".equals(code)) {
                                                    EventBus.getDefault().post(new HttpEvent(401));
                                                }
                                                // Returning here keeps a message reply from being
                                                // handed to the ALI strategy.
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            // A parse error is only printed, and the same text
                                            // still flows into the ALI strategy below.
                                            e.printStackTrace();
                                        }
                                    }

                                    // The whole raw body, not one field of it, is the order string
                                    // given to PayStrategyFactory for PayType.ALI.
                                    new PayStrategyFactory(PayType.ALI).startPay(context, result);
                                } catch (Exception e) {
                                    // Any exception from reading the body or starting the strategy
                                    // is printed and logged, and the user sees nothing.
                                    e.printStackTrace();
                                    LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            CommonUtils.showToast(getContext(), t.getMessage());
                        }
                    });
            dismiss();
        });

        // Follows the same flow as the tv_ali_pay button, but sends to unionpay and pays with
        // PayType.UNIONPAY. It has no 401 event, and the info message goes through getContext().
        findViewById(R.id.tv_ysf_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }
            ApiUtil.getTtlApi().unionpay(HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    toJson())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response.isSuccessful()) {
                                try {
                                    String result = response.body().string();
                                    LogHelper.log("RechargeCoinDialog", "result=" + result);
                                    if (AppGlobals.isValidJson(result)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String info = jsonObject.optString("info", "");
                                            // A non-empty info ends the handler here, so the
                                            // UNIONPAY strategy never sees a message reply.
                                            if (!info.isEmpty()) {
                                                CommonUtils.showMessage(getContext(), info);
                                                return;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // As on the ALI path, the whole raw body is the order string.
                                    new PayStrategyFactory(PayType.UNIONPAY).startPay(context, result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            CommonUtils.showToast(getContext(), t.getMessage());
                        }
                    });
            dismiss();
        });

        // Calls ybPay with payway SDK_PAY and channel WECHAT, and the reply drives a mini-program
        // launch. The tv_yb_ali_pay button uses the same endpoint with H5_PAY and ALIPAY instead.
        findViewById(R.id.tv_yb_wechat_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }
            ApiUtil.getTtlApi().ybPay(HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
					    add("payway", "SDK_PAY").
                    add("channel", "WECHAT").
                    toJson()).enqueue(new Callback<YbPayBean>() {
                @Override
                public void onResponse(Call<YbPayBean> call, Response<YbPayBean> response) {
                    if (response.isSuccessful()) {
                        LogHelper.log("RechargeCoinDialog", "response.body()=" + JsonUtils.toJson(response.body()));
                        YbPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), YbPayBean.class);
                        // Unlike the kqPay handler, success here needs the code to equal "00000"
                        // exactly. A null code falls to the else branch and shows nothing.
                        if (bean.getCode() != null && bean.getCode().equals("00000")) {
                            WXShareOrLogin.getInstance((Activity) context);
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = bean.getMiniProgramOrgId(); // 小程序原始id
                            // prePayTn is used directly as the page path inside the mini program.
                            req.path = bean.getPrePayTn();            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起小程序的类型
                            wxapi.sendReq(req);
                        } else {
                            // When both message and info are present, both are shown, message
                            // first.
                            if (bean.getCode() != null) {
                                if (bean.getMessage() != null) {
                                    CommonUtils.showMessage(getContext(), bean.getMessage());
                                }
                                if (bean.getInfo() != null) {
                                    CommonUtils.showMessage(getContext(), bean.getInfo());
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<YbPayBean> call, Throwable t) {
                    CommonUtils.showToast(getContext(), t.getMessage());
                }
            });
            dismiss();
        });

        // Sends the same fields to hftxPay and handles the reply exactly like the tv_wechat_pay
        // button: a null code launches the mini program, and otherwise info is shown.
        findViewById(R.id.tv_hftx_wechat_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }

            ApiUtil.getTtlApi().hftxPay(HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    toJson()).enqueue(new Callback<KqPayBean>() {
                @Override
                public void onResponse(Call<KqPayBean> call, Response<KqPayBean> response) {
                    if (response.isSuccessful()) {
                        LogHelper.log("RechargeCoinDialog", "response.body()=" + JsonUtils.toJson(response.body()));
                        KqPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), KqPayBean.class);
                        // As with kqPay, a null code is the success signal for this endpoint.
                        if (bean.getCode() == null) {
                            WXShareOrLogin.getInstance((Activity) context);
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = bean.getMiniGId(); // 小程序原始id
                            req.path = bean.getFullPage();            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起小程序的类型
                            wxapi.sendReq(req);
                        } else {
                            if (bean.getInfo() != null) {
                                CommonUtils.showMessage(getContext(), bean.getInfo());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<KqPayBean> call, Throwable t) {
                    CommonUtils.showToast(getContext(), t.getMessage());
                }
            });
            dismiss();
        });

        // Calls ybPay again with payway H5_PAY and channel ALIPAY, and hands the returned prePayTn
        // to the ALI payment strategy instead of launching a mini program.
        findViewById(R.id.tv_yb_ali_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }
            ApiUtil.getTtlApi().ybPay(HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    add("payway", "H5_PAY").
                    add("channel", "ALIPAY").
                    toJson())
                    .enqueue(new Callback<YbPayBean>() {
                        @Override
                        public void onResponse(Call<YbPayBean> call, Response<YbPayBean> response) {
                            if (response.isSuccessful()) {
                                try {
                                    YbPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), YbPayBean.class);
                                    // Success needs code "00000", the same rule as the
                                    // tv_yb_wechat_pay button.
                                    if (bean.getCode() != null && bean.getCode().equals("00000")) {
                                        LogHelper.log("RechargeCoinDialog", "result=" + bean.getPrePayTn());
                                        // Here prePayTn is the ALI order string, not a
                                        // mini-program path.
                                        new PayStrategyFactory(PayType.ALI).startPay(context, bean.getPrePayTn());
                                    } else {
                                        if (bean.getCode() != null) {
                                            if (bean.getMessage() != null) {
                                                CommonUtils.showMessage(getContext(), bean.getMessage());
                                            }
                                            if (bean.getInfo() != null) {
                                                CommonUtils.showMessage(getContext(), bean.getInfo());
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions from conversion or from starting the strategy are
                                    // only printed and logged.
                                    e.printStackTrace();
                                    LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<YbPayBean> call, Throwable t) {
                            CommonUtils.showToast(getContext(), t.getMessage());
                        }
                    });
            dismiss();
        });

        // These calls only attach listeners to their buttons. resetPayBtn runs after them, so
        // those buttons are shown or hidden by the same flag rules as the rest.
        yinShengPay();
        fuYouPay();
        wechatPay();
        resetPayBtn();

        // Written twice: once below with the initial coin text, and again by the coupon listener
        // each time a coupon is chosen.
        TextView tv_money_tips = findViewById(R.id.tv_money_tips);

        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // Clicks are ignored when firstPay and isOne are both true, so a doubled first purchase
        // cannot change currentCouponId through this dialog.
        findViewById(R.id.ll_yhq).setOnClickListener(v -> {
            if(firstPay && isOne) return;
            // The coupon dialog receives the package price as its second argument. Its choice
            // comes back through selectCoupon below.
            RechargeCouponDialog couponDialog = new RechargeCouponDialog(getContext(),
                    mRechargeList.getList_money());
            couponDialog.show();
            couponDialog.setCouponListener(new RechargeCouponDialog.ICouponListener() {
                @Override
                public void selectCoupon(CouponBean.CouponData data) {
                    if (CommonUtils.isEmpty(data.getVoucher_id())) {
                        coupon.setText(data.getVoucher_name());
                    } else {
                        coupon.setText(data.getVoucher_name());
                    }
                    // Takes effect for every payment button pressed after this, because each
                    // request reads the field when it is clicked.
                    currentCouponId = data.getVoucher_id();

                    // voucher_num is parsed as an integer and treated as a percentage bonus.
                    // Integer division truncates the bonus. Example: extra gold 10 and get num 80
                    // give a base of 90; voucher_num "15" gives 15*90/100 = 13, shown as "90+13".
                    // A voucher_num of 0 or less shows just "90". A non-numeric voucher_num throws
                    // NumberFormatException.
                    CharSequence messageInfo =
                            Integer.parseInt(data.getVoucher_num()) > 0 ?
                                    new ChatMessageSpannableStr.Builder().
                                            append("充值" + mRechargeList.getList_money() + "元得",
                                                    Color.parseColor("#000000")).
                                            append(mRechargeList.getList_extra_gold() + mRechargeList.getList_get_num() +
                                                            "+" + Integer.parseInt(data.getVoucher_num()) *
                                                            (mRechargeList.getList_extra_gold() + mRechargeList.getList_get_num())
                                                            / 100,
                                                    Color.parseColor("#f37917")).
                                            append("币", Color.parseColor("#000000")).
                                            build().getMessageInfo() :
                                    new ChatMessageSpannableStr.Builder().
                                            append("充值" + mRechargeList.getList_money() + "元得",
                                                    Color.parseColor("#000000")).
                                            append("" + (mRechargeList.getList_extra_gold() +
                                                            mRechargeList.getList_get_num()),
                                                    Color.parseColor("#f37917")).
                                            append("币", Color.parseColor("#000000")).
                                            build().getMessageInfo();
                    tv_money_tips.setText(messageInfo);
                }
            });
        });
        TextView money = findViewById(R.id.tv_money);
        // Shows the price as a yuan sign followed by the list_money string exactly as received.
        money.setText("¥" + mRechargeList.getList_money());
        // 首充时金币翻倍
        CharSequence messageInfo = firstPay ? (isOne ?
                new ChatMessageSpannableStr.Builder().
                        append("充值" + mRechargeList.getList_money() + "元得",
                                Color.parseColor("#000000")).
                        append("" + (mRechargeList.getList_extra_gold() +
                                        mRechargeList.getList_get_num()) * 2,
                                Color.parseColor("#f37917")).
                        append("币", Color.parseColor("#000000")).
                        build().getMessageInfo() :
                new ChatMessageSpannableStr.Builder().
                        append("充值" + mRechargeList.getList_money() + "元得",
                                Color.parseColor("#000000")).
                        append("" + (mRechargeList.getList_extra_gold() +
                                        mRechargeList.getList_get_num()),
                                Color.parseColor("#f37917")).
                        append("币", Color.parseColor("#000000")).
                        build().getMessageInfo()) :
                new ChatMessageSpannableStr.Builder().
                        append("充值" + mRechargeList.getList_money() + "元得",
                                Color.parseColor("#000000")).
                        append("" + (mRechargeList.getList_extra_gold() +
                                        mRechargeList.getList_get_num()),
                                Color.parseColor("#f37917")).
                        append("币", Color.parseColor("#000000")).
                        build().getMessageInfo();
        // Example: extra gold 20 and get num 80 make 100 coins. The label shows 200 when firstPay
        // and isOne are both true, and 100 in every other case. A coupon chosen later replaces
        // this text.
        tv_money_tips.setText(messageInfo);


        // The tips line carries the agreement text set in resetPayBtn; clicking it opens the help
        // screen.
        TextView tipsTv = findViewById(R.id.tv_tips);
        tipsTv.setOnClickListener(v -> {
            try {
                // The activity is resolved by name at runtime, so it must exist under exactly that
                // class name. If it does not, the click only prints the ClassNotFoundException.
                context.startActivity(new Intent(context, Class.forName("com.gz.goldcoin.ui.activity.HomeHelpActivity")));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sets each payment button's visibility from its AppGlobals flag and swaps in HTML labels
     * where a tip text is configured. It only changes visibility and text and leaves listeners
     * untouched, so it can be called again to refresh the buttons.
     */
    public void resetPayBtn() {
        findViewById(R.id.tv_wechat_pay).setVisibility(AppGlobals.isWechatPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_ali_pay).setVisibility(AppGlobals.isAliPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_ysf_pay).setVisibility(AppGlobals.isUnionPayEnabled() ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_yb_wechat_pay).setVisibility(AppGlobals.isYbWechatPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_yb_ali_pay).setVisibility(AppGlobals.isYbAliPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_hftx_wechat_pay).setVisibility(AppGlobals.isHftxPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_wechat_app_pay).setVisibility(AppGlobals.isWechatAppPayEnabled() ? View.VISIBLE : View.GONE);
        // Visible if any of the three flags holds. These match the three branches the button's
        // listener tries in yinShengPay.
        findViewById(R.id.tv_yinsheng_wechat_pay).setVisibility(AppGlobals.isYinShengWechatPayEnabled() || AppGlobals.isYinShengDaTuPayEnabled() || AppGlobals.isYinShengYuMoPayEnabled() ? View.VISIBLE : View.GONE);
        // Uses the ALI variants of the same three flags, matching the order of branches in the
        // tv_yinsheng_ali_pay listener.
        findViewById(R.id.tv_yinsheng_ali_pay).setVisibility(AppGlobals.isYinShengAliPayEnabled() || AppGlobals.isYinShengDaTuAliPayEnabled() || AppGlobals.isYinShengYuMoAliPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_fuyou_wechat_pay).setVisibility(AppGlobals.isFuYouWechatPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_fuyou_ali_pay).setVisibility(AppGlobals.isFuYouAliPayEnabled() ? View.VISIBLE : View.GONE);


        // Visible if either flag holds. wechatPay picks the YuMo endpoint when its flag is on and
        // the plain endpoint otherwise.
        findViewById(R.id.tv_new_wechat_pay).setVisibility(AppGlobals.isNewWechatPayEnabled()
                || AppGlobals.isNewYuMoWechatPayEnabled() ? View.VISIBLE : View.GONE);
        // A non-empty tip replaces the button text with the label plus the tip in red on its own
        // line. The tip getters must not return null, or equals throws.
        if (!AppGlobals.getAliPayTip().equals("")) {
            TextView tvAliPayTip = findViewById(R.id.tv_ali_pay);
            tvAliPayTip.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>",
                    AppGlobals.getAliPayTip())));
        }


        // Same tip rule applied to the tv_yb_ali_pay button.
        if (!AppGlobals.getYbAliPayTip().equals("")) {
            TextView tvAliPayTip = findViewById(R.id.tv_yb_ali_pay);
            tvAliPayTip.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>",
                    AppGlobals.getYbAliPayTip())));
        }

        // Same tip rule applied to the tv_yinsheng_ali_pay button.
        if (!AppGlobals.getYinShengAliPayTip().equals("")) {
            TextView tvAliPayTip = findViewById(R.id.tv_yinsheng_ali_pay);
            tvAliPayTip.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>",
                    AppGlobals.getYinShengAliPayTip())));
        }

        // Same tip rule applied to the tv_fuyou_ali_pay button.
        if (!AppGlobals.getFuYouAliPayTip().equals("")) {
            TextView tvAliPayTip = findViewById(R.id.tv_fuyou_ali_pay);
            tvAliPayTip.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>",
                    AppGlobals.getFuYouAliPayTip())));
        }

        TextView tipsTv = findViewById(R.id.tv_tips);
        // Underlines the agreement name; the click handler set in initView opens the help screen.
        tipsTv.setText(Html.fromHtml("充值即代表您已阅读并同意<u>《用户充值协议》</u>"));
    }

    /**
     * Wires tv_new_wechat_pay. The server reply is turned into a WechatPayBean and paid through
     * JPay's WeChat app flow, and the outcome is posted as a PayResultEvent.
     */
    public void wechatPay() {
        // This handler never calls checkIsCanBuy, so the request is sent whatever the purchase
        // limit is.
        findViewById(R.id.tv_new_wechat_pay).setOnClickListener(v -> {
            HttpBody httpBody = HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    add("channel", "WECHAT");
            // If both flags are on, the YuMo endpoint is used. In every other case the request
            // goes to newWechatPay, including when neither flag is on.
            if (AppGlobals.isNewYuMoWechatPayEnabled()) {
                ApiUtil.getTtlApi().newYuMoWechatPay(httpBody.
                        toJson()).enqueue(new MyRetrofitCallback<WechatBean>() {
                    @Override
                    public void onSuccess(WechatBean result, String msg) {
                        try {
                            // packet is always the fixed string "Sign=WXPay"; the other six fields
                            // are copied from the server reply.
                            WechatPayBean wechatPayBean = new WechatPayBean();
                            wechatPayBean.setAppid(result.getAppid());
                            wechatPayBean.setPacket("Sign=WXPay");
                            wechatPayBean.setNoncestr(result.getNoncestr());
                            wechatPayBean.setPartnerid(result.getPartnerid());
                            wechatPayBean.setPrepayId(result.getPrepayid());
                            wechatPayBean.setTimestamp(result.getTimestamp());
                            wechatPayBean.setSign(result.getSign());

                            // The listener posts PayResultEvent 0 on success, 1 on error and 2 on
                            // cancel, each with a matching toast. onUUPay is left empty.
                            JPay.getIntance(context).toWxPay(wechatPayBean, new JPay.JPayListener() {
                                @Override
                                public void onUUPay(String out_trade_no, String payHostIp, String token) {
                                }

                                @Override
                                public void onPaySuccess() {
                                    CommonUtils.showToast(context, "支付成功");
                                    EventBus.getDefault().post(new PayResultEvent(0));
                                }

                                @Override
                                public void onPayError(int errcode, String errmsg) {
                                    CommonUtils.showToast(context, "支付失败：" + errmsg);
                                    EventBus.getDefault().post(new PayResultEvent(1));
                                }

                                @Override
                                public void onPayCancel() {
                                    CommonUtils.showToast(context, "支付取消");
                                    EventBus.getDefault().post(new PayResultEvent(2));
                                }

                            });
                        } catch (Exception e) {
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                            Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        dismiss();
                    }

                    @Override
                    public void onFailure(String errorMsg, String code) {
                        CommonUtils.showToast(getContext(), errorMsg);
                    }
                });
            } else {
                // Uses the same bean mapping and JPay listener as the YuMo branch above; only the
                // endpoint differs.
                ApiUtil.getTtlApi().newWechatPay(httpBody.
                        toJson()).enqueue(new MyRetrofitCallback<WechatBean>() {
                    @Override
                    public void onSuccess(WechatBean result, String msg) {
                        try {

                            WechatPayBean wechatPayBean = new WechatPayBean();
                            wechatPayBean.setAppid(result.getAppid());
                            wechatPayBean.setPacket("Sign=WXPay");
                            wechatPayBean.setNoncestr(result.getNoncestr());
                            wechatPayBean.setPartnerid(result.getPartnerid());
                            wechatPayBean.setPrepayId(result.getPrepayid());
                            wechatPayBean.setTimestamp(result.getTimestamp());
                            wechatPayBean.setSign(result.getSign());

                            JPay.getIntance(context).toWxPay(wechatPayBean, new JPay.JPayListener() {
                                @Override
                                public void onUUPay(String out_trade_no, String payHostIp, String token) {
                                }

                                @Override
                                public void onPaySuccess() {
                                    CommonUtils.showToast(context, "支付成功");
                                    EventBus.getDefault().post(new PayResultEvent(0));
                                }

                                @Override
                                public void onPayError(int errcode, String errmsg) {
                                    CommonUtils.showToast(context, "支付失败：" + errmsg);
                                    EventBus.getDefault().post(new PayResultEvent(1));
                                }

                                @Override
                                public void onPayCancel() {
                                    CommonUtils.showToast(context, "支付取消");
                                    EventBus.getDefault().post(new PayResultEvent(2));
                                }

                            });
                        } catch (Exception e) {
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                            Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        dismiss();
                    }

                    @Override
                    public void onFailure(String errorMsg, String code) {
                        CommonUtils.showToast(getContext(), errorMsg);
                    }
                });
            }
            dismiss();
        });
    }

    /**
     * Wires the two tv_yinsheng buttons. Each button tries three endpoints in a fixed order, and
     * only the first one whose AppGlobals flag is on gets the request. The wechat button launches
     * a mini program and the ali button starts the ALI strategy.
     */
    public void yinShengPay() {
        findViewById(R.id.tv_yinsheng_wechat_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }
            HttpBody httpBody = HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    add("channel", "WECHAT");
            // Flags are checked in order: plain, then DaTu, then YuMo. If several are on, only the
            // first one matching is used.
            if (AppGlobals.isYinShengWechatPayEnabled()) {
                ApiUtil.getTtlApi().yinShengPay(httpBody.
                        toJson()).enqueue(new Callback<YinShengPayBean>() {
                    @Override
                    public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                        if (response.isSuccessful()) {
                            LogHelper.log("RechargeCoinDialog", "response.body()=" + JsonUtils.toJson(response.body()));
                            YinShengPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), YinShengPayBean.class);
                            // Success on all three YinSheng endpoints needs the code to equal
                            // "200"; a null code shows nothing.
                            if (bean.getCode() != null && bean.getCode().equals("200")) {
                                WXShareOrLogin.getInstance((Activity) context);
                                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = bean.getMiniProgramOrgId(); // 小程序原始id
                                // The page path is built as pages/index/index with prePayTn passed
                                // as the businessData query value.
                                req.path = "pages/index/index?businessData=" + bean.getPrePayTn();            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起小程序的类型
                                wxapi.sendReq(req);
                            } else {
                                if (bean.getCode() != null) {
                                    if (bean.getMessage() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getMessage());
                                    }
                                    if (bean.getInfo() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getInfo());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }
                });
            } else if (AppGlobals.isYinShengDaTuPayEnabled()) {
                ApiUtil.getTtlApi().yinShengDaTuPay(httpBody.
                        toJson()).enqueue(new Callback<YinShengPayBean>() {
                    @Override
                    public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                        if (response.isSuccessful()) {
                            LogHelper.log("RechargeCoinDialog", "response.body()=" + JsonUtils.toJson(response.body()));
                            YinShengPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), YinShengPayBean.class);
                            if (bean.getCode() != null && bean.getCode().equals("200")) {
                                WXShareOrLogin.getInstance((Activity) context);
                                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = bean.getMiniProgramOrgId(); // 小程序原始id
                                req.path = "pages/index/index?businessData=" + bean.getPrePayTn();            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起小程序的类型
                                wxapi.sendReq(req);
                            } else {
                                if (bean.getCode() != null) {
                                    if (bean.getMessage() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getMessage());
                                    }
                                    if (bean.getInfo() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getInfo());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }
                });
            } else if (AppGlobals.isYinShengYuMoPayEnabled()) {
                ApiUtil.getTtlApi().yinShengYuMoPay(httpBody.
                        toJson()).enqueue(new Callback<YinShengPayBean>() {
                    @Override
                    public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                        if (response.isSuccessful()) {
                            LogHelper.log("RechargeCoinDialog", "response.body()=" + JsonUtils.toJson(response.body()));
                            YinShengPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), YinShengPayBean.class);
                            if (bean.getCode() != null && bean.getCode().equals("200")) {
                                WXShareOrLogin.getInstance((Activity) context);
                                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = bean.getMiniProgramOrgId(); // 小程序原始id
                                req.path = "pages/index/index?businessData=" + bean.getPrePayTn();            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起小程序的类型
                                wxapi.sendReq(req);
                            } else {
                                if (bean.getCode() != null) {
                                    if (bean.getMessage() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getMessage());
                                    }
                                    if (bean.getInfo() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getInfo());
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }
                });
            }

            // If none of the three flags is on, no request is sent but the dialog still closes.
            dismiss();
        });
        // Uses the same three endpoints as the wechat button with channel ALIPAY, but is gated by
        // the ALI variants of the flags.
        findViewById(R.id.tv_yinsheng_ali_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }
            HttpBody httpBody = HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    add("channel", "ALIPAY");
            // Same priority order as the wechat button: plain, then DaTu, then YuMo.
            if (AppGlobals.isYinShengAliPayEnabled()) {
                ApiUtil.getTtlApi().yinShengPay(httpBody.
                        toJson()).enqueue(new Callback<YinShengPayBean>() {
                    @Override
                    public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                        if (response.isSuccessful()) {
                            try {
                                YinShengPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), YinShengPayBean.class);
                                if (bean.getCode() != null && bean.getCode().equals("200")) {
                                    LogHelper.log("RechargeCoinDialog", "result=" + bean.getResult());
                                    // On this path getResult, not prePayTn, is the ALI order
                                    // string.
                                    new PayStrategyFactory(PayType.ALI).startPay(context, bean.getResult());
                                } else {
                                    if (bean.getCode() != null) {
                                        if (bean.getMessage() != null) {
                                            CommonUtils.showMessage(getContext(), bean.getMessage());
                                        }
                                        if (bean.getInfo() != null) {
                                            CommonUtils.showMessage(getContext(), bean.getInfo());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }
                });
            } else if (AppGlobals.isYinShengDaTuAliPayEnabled()) {
                ApiUtil.getTtlApi().yinShengDaTuPay(httpBody.
                        toJson()).enqueue(new Callback<YinShengPayBean>() {
                    @Override
                    public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                        if (response.isSuccessful()) {
                            try {
                                YinShengPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), YinShengPayBean.class);
                                if (bean.getCode() != null && bean.getCode().equals("200")) {
                                    LogHelper.log("RechargeCoinDialog", "result=" + bean.getResult());
                                    new PayStrategyFactory(PayType.ALI).startPay(context, bean.getResult());
                                } else {
                                    if (bean.getCode() != null) {
                                        if (bean.getMessage() != null) {
                                            CommonUtils.showMessage(getContext(), bean.getMessage());
                                        }
                                        if (bean.getInfo() != null) {
                                            CommonUtils.showMessage(getContext(), bean.getInfo());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }
                });
            } else if (AppGlobals.isYinShengYuMoAliPayEnabled()) {
                ApiUtil.getTtlApi().yinShengYuMoPay(httpBody.
                        toJson()).enqueue(new Callback<YinShengPayBean>() {
                    @Override
                    public void onResponse(Call<YinShengPayBean> call, Response<YinShengPayBean> response) {
                        if (response.isSuccessful()) {
                            try {
                                YinShengPayBean bean = CommonUtils.fromJson(JsonUtils.toJson(response.body()), YinShengPayBean.class);
                                if (bean.getCode() != null && bean.getCode().equals("200")) {
                                    LogHelper.log("RechargeCoinDialog", "result=" + bean.getResult());
                                    new PayStrategyFactory(PayType.ALI).startPay(context, bean.getResult());
                                } else {
                                    if (bean.getCode() != null) {
                                        if (bean.getMessage() != null) {
                                            CommonUtils.showMessage(getContext(), bean.getMessage());
                                        }
                                        if (bean.getInfo() != null) {
                                            CommonUtils.showMessage(getContext(), bean.getInfo());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }
                });
            }

            // As with the wechat button, the dialog closes even when no flag selects an endpoint.
            dismiss();
        });
    }

    /**
     * Wires both tv_fuyou buttons to fuYouPay. They differ only in the channel field, and a
     * success opens the returned payUrl in an external viewer.
     */
    public void fuYouPay() {
        findViewById(R.id.tv_fuyou_wechat_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }
            HttpBody httpBody = HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    add("channel", "WECHAT");
            // MyRetrofitCallback reduces the reply to onSuccess with a FuYouPayBean or onFailure
            // with a message and code.
            ApiUtil.getTtlApi().fuYouPay(httpBody.
                    toJson()).enqueue(new MyRetrofitCallback<FuYouPayBean>() {

                @Override
                public void onSuccess(FuYouPayBean result, String msg) {
                    // payUrl must be non-null, or Uri.parse throws. The page opens in whatever app
                    // handles ACTION_VIEW, and the cast requires context to be an Activity.
                    ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getPayUrl())));
                }

                @Override
                public void onFailure(String errorMsg, String code) {
                    CommonUtils.showToast(getContext(), errorMsg);
                }
            });
            dismiss();
        });
        findViewById(R.id.tv_fuyou_ali_pay).setOnClickListener(v -> {
            if (!checkIsCanBuy()) {
                CommonUtils.showToast(getContext(), "已达最大次数");
                return;
            }
            HttpBody httpBody = HttpBody.getBody().
                    add("user_id", UserInfoManager.getInstance().getUserId()).
                    add("list_id", mRechargeList.getList_id()).
                    add("type", "1").
                    add("is_first", !firstPay ? "0" : (isOne ? "1" : "0")).
                    add("voucher_id", currentCouponId).
                    add("channel", "ALIPAY");
            ApiUtil.getTtlApi().fuYouPay(httpBody.
                    toJson()).enqueue(new MyRetrofitCallback<FuYouPayBean>() {

                // Handles the reply exactly like the WECHAT button above, with the same non-null
                // payUrl and Activity-context requirements.
                @Override
                public void onSuccess(FuYouPayBean result, String msg) {
                    ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getPayUrl())));
                }

                @Override
                public void onFailure(String errorMsg, String code) {
                    // The error is shown through getContext(), on a dialog that has already been
                    // dismissed.
                    CommonUtils.showToast(getContext(), errorMsg);
                }
            });
            dismiss();
        });
    }

    /**
     * Names the layout that holds every view id looked up in initView and resetPayBtn.
     */
    @Override
    public int initLayoutId() {
        return R.layout.ttl_dialog_recharge_coin;
    }
}
