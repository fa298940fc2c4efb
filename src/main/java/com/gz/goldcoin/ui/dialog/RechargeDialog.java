/*
 * Shows a purchase dialog for one product and starts a payment through whichever channel button
 * the user taps. initView fills in the title and price, attaches a click handler to every pay
 * button, and finally calls resetPayBtn, which hides each button whose AppGlobals flag is off.
 * Each handler builds a JSON body from the user id, productId and productPayType, adds channel
 * fields where the route needs them, and queues the request through ApiUtil. The reply then goes
 * to a WeChat mini program launch, a PayStrategyFactory strategy, JPay, or an ACTION_VIEW intent.
 * The product fields and the stored context are shared by all handlers and their asynchronous
 * callbacks.
 */
package com.gz.goldcoin.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.event.HttpEvent;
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
import com.gz.goldcoin.wechat.login.WXShareOrLogin;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ui.dialog.BaseDialog;

import core.util.CommonUtils;

import app.util.HttpUtils;
import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;
import app.module.base.common.util.ResponseUtils;
import app.module.base.common.util.LogHelper;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Dialog bound to a single product. Every view is wired in initView. The helper methods it calls
 * (yinShengPay, fuYouPay, wechatPay and resetPayBtn) look views up with findViewById, so they are
 * called from initView after the layout is in place.
 */
public class RechargeDialog extends BaseDialog {

    /**
     * Sent as list_id in every pay request built below.
     */
    public String productId = "";
    /**
     * Shown after the currency sign in tv_money. It is never added to a request body here.
     */
    public String productMoney = "";
    /**
     * Used as the dialog title, and compared in resetPayBtn to decide whether tip lines are added
     * to the ALI-channel buttons.
     */
    public String productTitle = "";
    /**
     * Sent as the type field in every pay request built below.
     */
    public String productPayType = "";
    /**
     * Kept apart from getContext(). Handlers use it to start activities, show toasts, start pay
     * strategies and JPay, and cast it to Activity.
     */
    public Context context;

    /**
     * productTitle must not be null, because resetPayBtn calls equals on it. The context is kept
     * as context and is cast to Activity by several handlers, so it must be an Activity.
     */
    public RechargeDialog(Context context, String productId, String productMoney, String productTitle, String productPayType) {
        // The fields are assigned only after this super call returns. Any code BaseDialog runs
        // inside its own constructor therefore sees them as null, not even the empty-string
        // defaults.
        super(context, R.style.LoadingDialogTranslucentA);
        this.productId = productId;
        this.productMoney = productMoney;
        this.productTitle = productTitle;
        this.productPayType = productPayType;
        this.context = context;
    }

    @Override
    public int initLayoutId() {
        // Every id looked up with findViewById in this class must exist in this layout, or the
        // lookup returns null and the following call throws.
        return R.layout.ttl_dialog_recharge;
    }


    /**
     * Sets each pay button's visibility from its AppGlobals flag, rebuilds the ALI-channel labels
     * with red tip lines, and sets the agreement text. initView calls it last, after all handlers
     * are attached. Calling it again re-applies the current flags.
     */
    public void resetPayBtn() {
        findViewById(R.id.tv_wechat_pay).setVisibility(AppGlobals.isWechatPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_ali_pay).setVisibility(AppGlobals.isAliPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_ysf_pay).setVisibility(AppGlobals.isUnionPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_yb_wechat_pay).setVisibility(AppGlobals.isYbWechatPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_yb_ali_pay).setVisibility(AppGlobals.isYbAliPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_hftx_wechat_pay).setVisibility(AppGlobals.isHftxPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_wechat_app_pay).setVisibility(AppGlobals.isWechatAppPayEnabled() ? View.VISIBLE : View.GONE);
        // The YinShengPay WECHAT button appears if any of its three route flags is on. The click
        // handler then uses the first enabled route in this same order. Example: plain off, DaTu
        // on, YuMo on gives a visible button, and the DaTu endpoint is called.
        boolean yinshengVisible = AppGlobals.isYinShengWechatPayEnabled() || AppGlobals.isYinShengDaTuPayEnabled() || AppGlobals.isYinShengYuMoPayEnabled();
        findViewById(R.id.tv_yinsheng_wechat_pay).setVisibility(yinshengVisible ? View.VISIBLE : View.GONE);
        // The same variable is reused for the ALI button. It checks the three ALI route flags in
        // the order the ALI handler tries them.
        yinshengVisible = AppGlobals.isYinShengAliPayEnabled() || AppGlobals.isYinShengDaTuAliPayEnabled() || AppGlobals.isYinShengYuMoAliPayEnabled();
        findViewById(R.id.tv_yinsheng_ali_pay).setVisibility(yinshengVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_fuyou_wechat_pay).setVisibility(AppGlobals.isFuYouWechatPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_fuyou_ali_pay).setVisibility(AppGlobals.isFuYouAliPayEnabled() ? View.VISIBLE : View.GONE);
        // Visible when either route is on. wechatPay tries the YuMo endpoint first and otherwise
        // uses newWechatPay.
        findViewById(R.id.tv_new_wechat_pay).setVisibility(AppGlobals.isNewWechatPayEnabled() || AppGlobals.isNewYuMoWechatPayEnabled() ? View.VISIBLE : View.GONE);
        // For the two product titles compared here, no tip is added, so those buttons keep their
        // layout text.
        if (!productTitle.equals("任玩包机") && !productTitle.equals("超值周卡")) {
            // An empty tip leaves the button text as it is. Otherwise the label is rebuilt as
            // HTML, with the tip filling the %s placeholder in red on a second line. The four
            // checks below follow this pattern, each for its own button and tip getter.
            if (!AppGlobals.getAliPayTip().equals("")) {
                TextView ali = findViewById(R.id.tv_ali_pay);
                HttpUtils.setFormattedHtml("支付宝支付<br><font color='#ff0000'>%s</font><br/>", new Object[]{AppGlobals.getAliPayTip()}, ali);
            }
            if (!AppGlobals.getYbAliPayTip().equals("")) {
                TextView ali = findViewById(R.id.tv_yb_ali_pay);
                HttpUtils.setFormattedHtml("支付宝支付<br><font color='#ff0000'>%s</font><br/>", new Object[]{AppGlobals.getYbAliPayTip()}, ali);
            }
            if (!AppGlobals.getYinShengAliPayTip().equals("")) {
                TextView ali = findViewById(R.id.tv_yinsheng_ali_pay);
                HttpUtils.setFormattedHtml("支付宝支付<br><font color='#ff0000'>%s</font><br/>", new Object[]{AppGlobals.getYinShengAliPayTip()}, ali);
            }
            if (!AppGlobals.getFuYouAliPayTip().equals("")) {
                TextView ali = findViewById(R.id.tv_fuyou_ali_pay);
                HttpUtils.setFormattedHtml("支付宝支付<br><font color='#ff0000'>%s</font><br/>", new Object[]{AppGlobals.getFuYouAliPayTip()}, ali);
            }
        }

        // Rendered from HTML so the agreement title is underlined. Its click handler, set earlier
        // in initView, opens the help screen.
        TextView tips = findViewById(R.id.tv_tips);
        tips.setText(Html.fromHtml("充值即代表您已阅读并同意<u>《用户充值协议》</u>"));
    }

    /**
     * Handles replies for all three YinShengPay WECHAT routes. Code "200" launches the released
     * WeChat mini program named by getMiniProgramOrgId. Any other non-null code shows message and
     * info, each only when present. A null code shows nothing. A non-successful HTTP status is
     * dropped without any message.
     */
    public void yinShengPayResponse(Response<YinShengPayBean> response) {
        if (response.isSuccessful()) {
            // The typed body is turned back into a string through ResponseUtils and parsed again
            // with CommonUtils.fromJson. The bean checked below comes from that second parse.
            LogHelper.log("RechargeCoinDialog", "response.body()=" + ResponseUtils.readString(response.body()));
            YinShengPayBean bean = CommonUtils.fromJson(ResponseUtils.readString(response.body()), YinShengPayBean.class);
            if (bean.getCode() != null && bean.getCode().equals("200")) {
                // The cast requires context to be an Activity; any other Context throws
                // ClassCastException inside this callback. The instance is requested before the
                // API is created and its result is not used here.
                WXShareOrLogin.getInstance((Activity) context);
                IWXAPI api = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = bean.getMiniProgramOrgId(); // 填小游戏原始id
                // getPrePayTn is sent as the businessData query on the index page. Example: a
                // value of abc gives the path pages/index/index?businessData=abc.
                req.path = "pages/index/index?businessData=" + bean.getPrePayTn();//拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                // sendReq only hands the request to the WeChat app. This dialog receives no
                // payment outcome from it.
                api.sendReq(req);
            } else if (bean.getCode() != null) {
                // Both texts can appear, message first and then info, as two separate messages.
                if (bean.getMessage() != null) {
                    CommonUtils.showMessage(getContext(), bean.getMessage());
                }
                if (bean.getInfo() != null) {
                    CommonUtils.showMessage(getContext(), bean.getInfo());
                }
            }
        }
    }


    /**
     * Attaches the YinShengPay WECHAT and ALI handlers. Both send user_id, list_id, type and a
     * channel. Only WECHAT also sends payway SDK_PAY. Each handler picks the first enabled route
     * among plain, DaTu and YuMo, and calls yinShengPay, yinShengDaTuPay or yinShengYuMoPay to
     * match.
     */
    public void yinShengPay() {
        findViewById(R.id.tv_yinsheng_wechat_pay).setOnClickListener(v -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            body.add("payway", "SDK_PAY");
            body.add("channel", "WECHAT");
            // Exactly one route is called per click. If none of the three flags is on, no request
            // is sent and the dialog just closes.
            if (AppGlobals.isYinShengWechatPayEnabled()) {
                ApiUtil.getTtlApi().yinShengPay(body.toJson()).enqueue(new retrofit2.Callback<YinShengPayBean>() {
                    @Override
                    public void onFailure(retrofit2.Call<YinShengPayBean> call, Throwable t) {
                        // A network failure only shows the throwable's message as a toast. Nothing
                        // else is retried or reported.
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<YinShengPayBean> call, retrofit2.Response<YinShengPayBean> response) {
                        // All three WECHAT routes delegate here, so their reply handling stays in
                        // yinShengPayResponse.
                        yinShengPayResponse(response);
                    }

                });
            } else if (AppGlobals.isYinShengDaTuPayEnabled()) {
                ApiUtil.getTtlApi().yinShengDaTuPay(body.toJson()).enqueue(new retrofit2.Callback<YinShengPayBean>() {
                    @Override
                    public void onFailure(retrofit2.Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<YinShengPayBean> call, retrofit2.Response<YinShengPayBean> response) {
                        yinShengPayResponse(response);
                    }

                });
            } else if (AppGlobals.isYinShengYuMoPayEnabled()) {
                ApiUtil.getTtlApi().yinShengYuMoPay(body.toJson()).enqueue(new retrofit2.Callback<YinShengPayBean>() {
                    @Override
                    public void onFailure(retrofit2.Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<YinShengPayBean> call, retrofit2.Response<YinShengPayBean> response) {
                        yinShengPayResponse(response);
                    }

                });
            }

            // Runs right after the request is queued, before any reply arrives. The callbacks
            // still fire later and show messages or start the payment through the context.
            dismiss();
        });
        // Same body as the WECHAT handler but without payway. On code "200", getResult is passed
        // unchanged to the ALI pay strategy.
        findViewById(R.id.tv_yinsheng_ali_pay).setOnClickListener(v -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            body.add("channel", "ALIPAY");
            if (AppGlobals.isYinShengAliPayEnabled()) {
                ApiUtil.getTtlApi().yinShengPay(body.toJson()).enqueue(new retrofit2.Callback<YinShengPayBean>() {
                    @Override
                    public void onFailure(retrofit2.Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<YinShengPayBean> call, retrofit2.Response<YinShengPayBean> response) {
                        if (response.isSuccessful()) {
                            // Parsing and starting the strategy sit inside this try. Any exception
                            // is printed and logged, and the user sees nothing.
                            try {
                                YinShengPayBean bean = CommonUtils.fromJson(ResponseUtils.readString(response.body()), YinShengPayBean.class);
                                if (bean.getCode() != null && bean.getCode().equals("200")) {
                                    LogHelper.log("RechargeCoinDialog", "result=" + bean.getResult());
                                    // Receives the stored context, not getContext(), so the
                                    // strategy works with the context given to the constructor.
                                    new PayStrategyFactory(PayType.ALI).startPay(context, bean.getResult());
                                } else if (bean.getCode() != null) {
                                    if (bean.getMessage() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getMessage());
                                    }
                                    if (bean.getInfo() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getInfo());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                            }
                        }
                    }

                });
            } else if (AppGlobals.isYinShengDaTuAliPayEnabled()) {
                // The DaTu and YuMo ALI branches repeat the plain branch's reply handling. Only
                // the endpoint differs.
                ApiUtil.getTtlApi().yinShengDaTuPay(body.toJson()).enqueue(new retrofit2.Callback<YinShengPayBean>() {
                    @Override
                    public void onFailure(retrofit2.Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<YinShengPayBean> call, retrofit2.Response<YinShengPayBean> response) {
                        if (response.isSuccessful()) {
                            try {
                                YinShengPayBean bean = CommonUtils.fromJson(ResponseUtils.readString(response.body()), YinShengPayBean.class);
                                if (bean.getCode() != null && bean.getCode().equals("200")) {
                                    LogHelper.log("RechargeCoinDialog", "result=" + bean.getResult());
                                    new PayStrategyFactory(PayType.ALI).startPay(context, bean.getResult());
                                } else if (bean.getCode() != null) {
                                    if (bean.getMessage() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getMessage());
                                    }
                                    if (bean.getInfo() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getInfo());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                            }
                        }
                    }

                });
            } else if (AppGlobals.isYinShengYuMoAliPayEnabled()) {
                ApiUtil.getTtlApi().yinShengYuMoPay(body.toJson()).enqueue(new retrofit2.Callback<YinShengPayBean>() {
                    @Override
                    public void onFailure(retrofit2.Call<YinShengPayBean> call, Throwable t) {
                        CommonUtils.showToast(getContext(), t.getMessage());
                    }

                    @Override
                    public void onResponse(retrofit2.Call<YinShengPayBean> call, retrofit2.Response<YinShengPayBean> response) {
                        if (response.isSuccessful()) {
                            try {
                                YinShengPayBean bean = CommonUtils.fromJson(ResponseUtils.readString(response.body()), YinShengPayBean.class);
                                if (bean.getCode() != null && bean.getCode().equals("200")) {
                                    LogHelper.log("RechargeCoinDialog", "result=" + bean.getResult());
                                    new PayStrategyFactory(PayType.ALI).startPay(context, bean.getResult());
                                } else if (bean.getCode() != null) {
                                    if (bean.getMessage() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getMessage());
                                    }
                                    if (bean.getInfo() != null) {
                                        CommonUtils.showMessage(getContext(), bean.getInfo());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                            }
                        }
                    }

                });
            }

            // As with the WECHAT button, the dialog closes as soon as the request is queued.
            dismiss();
        });
    }

    /**
     * Both buttons call the same fuYouPay endpoint and differ only in channel, with WECHAT also
     * adding payway SDK_PAY. MyRetrofitCallback splits the outcome into onFailure with a message
     * and code, and onSuccess with the parsed bean. On success, the returned pay URL is opened
     * with ACTION_VIEW, so the device chooses the app that handles it.
     */
    public void fuYouPay() {
        findViewById(R.id.tv_fuyou_wechat_pay).setOnClickListener(view -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            body.add("payway", "SDK_PAY");
            body.add("channel", "WECHAT");
            // The Fuyou response carries a pay URL that is opened with ACTION_VIEW. Because of the
            // cast, context must be an Activity.
            ApiUtil.getTtlApi().fuYouPay(body.toJson()).enqueue(new MyRetrofitCallback<FuYouPayBean>() {
                @Override
                public void onFailure(String msg, String code) {
                    CommonUtils.showToast(getContext(), msg);
                }

                @Override
                public void onSuccess(FuYouPayBean result, String message) {
                    ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getPayUrl())));
                }
            });
            // Closed right after queueing. The URL is opened later from the callback through the
            // stored context.
            dismiss();
        });
        findViewById(R.id.tv_fuyou_ali_pay).setOnClickListener(view -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            body.add("channel", "ALIPAY");
            // Same endpoint as the WECHAT button. The channel field alone tells the server which
            // flow to use.
            ApiUtil.getTtlApi().fuYouPay(body.toJson()).enqueue(new MyRetrofitCallback<FuYouPayBean>() {
                @Override
                public void onFailure(String msg, String code) {
                    CommonUtils.showToast(getContext(), msg);
                }

                @Override
                public void onSuccess(FuYouPayBean bean, String message) {
                    ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getPayUrl())));
                }
            });

            dismiss();
        });
    }

    /**
     * The tv_new_wechat_pay handler asks newYuMoWechatPay for prepay parameters when that flag is
     * on, and newWechatPay otherwise. It then hands them to JPay, whose listener reports the
     * outcome. Each outcome shows a toast and posts a result code on the default EventBus through
     * HttpUtils.postPayResult: 0 for success, 1 for error, 2 for cancel.
     */
    public void wechatPay() {
        findViewById(R.id.tv_new_wechat_pay).setOnClickListener(view -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            // No payway field is sent for this channel, unlike the other WECHAT-channel handlers.
            body.add("channel", "WECHAT");
            if (AppGlobals.isNewYuMoWechatPayEnabled()) {
                ApiUtil.getTtlApi().newYuMoWechatPay(body.toJson()).enqueue(new MyRetrofitCallback<WechatBean>() {
                    @Override
                    public void onFailure(String msg, String code) {
                        CommonUtils.showToast(getContext(), msg);
                    }

                    @Override
                    public void onSuccess(WechatBean result, String message) {
                        try {
                            WechatPayBean payBean = new WechatPayBean();
                            payBean.setAppid(result.getAppid());
                            // packet is fixed to Sign=WXPay. The other fields are copied one for
                            // one from the server reply, with getPrepayid going into setPrepayId.
                            payBean.setPacket("Sign=WXPay");
                            payBean.setNoncestr(result.getNoncestr());
                            payBean.setPartnerid(result.getPartnerid());
                            payBean.setPrepayId(result.getPrepayid());
                            payBean.setTimestamp(result.getTimestamp());
                            payBean.setSign(result.getSign());
                            // The listener fires after the dialog has been dismissed. Its toasts
                            // therefore use the stored context rather than the dialog.
                            JPay.getIntance(context).toWxPay(payBean, new JPay.JPayListener() {
                                @Override
                                public void onPayError(int error_code, String message) {
                                    CommonUtils.showToast(context, "支付失败：" + message);
                                    HttpUtils.postPayResult(1, EventBus.getDefault());
                                }

                                @Override
                                public void onPayCancel() {
                                    CommonUtils.showToast(context, "支付取消");
                                    HttpUtils.postPayResult(2, EventBus.getDefault());
                                }


                                @Override
                                public void onPaySuccess() {
                                    CommonUtils.showToast(context, "支付成功");
                                    HttpUtils.postPayResult(0, EventBus.getDefault());
                                }

                                @Override
                                public void onUUPay(String out_trade_no, String payHostIp, String token) {

                                }

                            });
                        } catch (Exception e) {
                            // Any exception while building the bean or starting JPay is logged
                            // under PAY_GET and also shown as a toast with its message.
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                            Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs when the reply arrives. It comes in addition to the dismiss that
                        // follows queueing below, by which time the dialog has already closed.
                        dismiss();
                    }
                });
            } else {
                // Same prepay handling and listener as the YuMo branch. Only the endpoint differs.
                ApiUtil.getTtlApi().newWechatPay(body.toJson()).enqueue(new MyRetrofitCallback<WechatBean>() {
                    @Override
                    public void onFailure(String msg, String code) {
                        CommonUtils.showToast(getContext(), msg);
                    }

                    @Override
                    public void onSuccess(WechatBean result, String message) {
                        try {
                            WechatPayBean payBean = new WechatPayBean();
                            payBean.setAppid(result.getAppid());
                            payBean.setPacket("Sign=WXPay");
                            payBean.setNoncestr(result.getNoncestr());
                            payBean.setPartnerid(result.getPartnerid());
                            payBean.setPrepayId(result.getPrepayid());
                            payBean.setTimestamp(result.getTimestamp());
                            payBean.setSign(result.getSign());
                            JPay.getIntance(context).toWxPay(payBean, new JPay.JPayListener() {
                                @Override
                                public void onPayError(int error_code, String message) {
                                    CommonUtils.showToast(context, "支付失败：" + message);
                                    HttpUtils.postPayResult(1, EventBus.getDefault());
                                }

                                @Override
                                public void onPayCancel() {
                                    CommonUtils.showToast(context, "支付取消");
                                    HttpUtils.postPayResult(2, EventBus.getDefault());
                                }


                                @Override
                                public void onPaySuccess() {
                                    CommonUtils.showToast(context, "支付成功");
                                    HttpUtils.postPayResult(0, EventBus.getDefault());
                                }

                                @Override
                                public void onUUPay(String out_trade_no, String payHostIp, String token) {

                                }

                            });
                        } catch (Exception e) {
                            Log.e("PAY_GET", "异常：" + e.getMessage());
                            Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        dismiss();
                    }
                });
            }
            // Closes the dialog as soon as either request is queued, before onSuccess runs.
            dismiss();
        });
    }

    /**
     * Fills in the title and price, then wires the close button and the UNIONPAY, ALI, kqPay
     * WECHAT, WECHAT app, Yb WECHAT, Hftx and Yb ALI handlers. Next come the three helper groups
     * and the tips link. resetPayBtn runs last, so visibility reflects the current flags.
     */
    @Override
    public void initView() {
        TextView title = findViewById(R.id.tv_title);
        title.setText(productTitle);
        TextView money = findViewById(R.id.tv_money);
        // The price text is the currency sign followed by productMoney exactly as given. Example:
        // "30" shows as ¥30, with no number formatting.
        money.setText(HttpUtils.newBuilder("¥").append(productMoney).toString());

        // Closes the dialog without sending any request.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
        // Reads the raw ResponseBody because the reply may be either pay data for the UNIONPAY
        // strategy or a JSON error.
        findViewById(R.id.tv_ysf_pay).setOnClickListener(v -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            ApiUtil.getTtlApi().unionpay(body.toJson()).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    CommonUtils.showToast(context, t.getMessage());
                }

                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> raw) {
                    if (raw.isSuccessful()) {
                        try {
                            // string() consumes the body, so the single string is kept and reused
                            // for the log and the strategy.
                            String result = raw.body().string();
                            LogHelper.log("RechargeCoinDialog", "result=" + result);
                            // A JSON reply with a non-empty info is treated as an error: the
                            // message is shown and the method returns before any payment starts.
                            // Example: {"info":"x"} shows x. Plain text, or JSON without info, is
                            // passed whole to the UNIONPAY strategy.
                            if (AppGlobals.isValidJson(result)) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    String info = object.optString("info", "");
                                    if (!info.isEmpty()) {
                                        CommonUtils.showMessage(getContext(), info);
                                        return;
                                    }
                                } catch (JSONException e) {
                                    // A JSONException only prints its stack trace. The code then
                                    // falls through and starts the payment with the same string.
                                    e.printStackTrace();
                                }
                            }
                            new PayStrategyFactory(PayType.UNIONPAY).startPay(context, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                        }
                    }
                }

            });
            // Closed right after queueing, before the reply is read.
            dismiss();
        });
        // Uses the same raw-body rule as UNIONPAY, and adds a check of the code field when info is
        // present.
        findViewById(R.id.tv_ali_pay).setOnClickListener(v -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            ApiUtil.getTtlApi().alipay(body.toJson()).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    CommonUtils.showToast(context, t.getMessage());
                }

                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call, retrofit2.Response<ResponseBody> raw) {
                    if (raw.isSuccessful()) {
                        try {
                            String result = raw.body().string();
                            LogHelper.log("RechargeCoinDialog", "result=" + result);
                            if (AppGlobals.isValidJson(result)) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    String info = object.optString("info", "");
                                    if (!info.isEmpty()) {
                                        CommonUtils.showMessage(context, info);
                                        String code = object.optString("code", "");
                                        // Example: {"info":"x","code":"401"} shows x, posts
                                        // HttpEvent(401) on the default EventBus for subscribers
                                        // elsewhere, and returns. Any other code only shows the
                                        // info.
                                        if (!code.isEmpty() && "401".equals(code)) {
                                            EventBus.getDefault().post(new HttpEvent(401));
                                        }
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            new PayStrategyFactory(PayType.ALI).startPay(context, result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                        }
                    }
                }

            });

            // Closed right after queueing, so the ALI strategy starts after the dialog is gone.
            dismiss();
        });

        // Calls kqPay. Unlike most handlers here, success is signalled by a null code, meaning the
        // reply carries the mini program id and page instead of an error.
        findViewById(R.id.tv_wechat_pay).setOnClickListener(v -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            ApiUtil.getTtlApi().kqPay(body.toJson()).enqueue(new retrofit2.Callback<KqPayBean>() {
                @Override
                public void onFailure(Call<KqPayBean> call, Throwable t) {
                    CommonUtils.showToast(getContext(), t.getMessage());
                    dismiss();
                }

                @Override
                public void onResponse(Call<KqPayBean> call, retrofit2.Response<KqPayBean> response) {
                    if (response.isSuccessful()) {
                        LogHelper.log("RechargeCoinDialog", "response.body()=" + ResponseUtils.readString(response.body()));
                        KqPayBean bean = CommonUtils.fromJson(ResponseUtils.readString(response.body()), KqPayBean.class);
                        // Example: a reply with no code launches the mini program named by
                        // getMiniGId, with getFullPage used unchanged as the path. A reply with
                        // any code only shows info, when present.
                        if (bean.getCode() == null) {
                            WXShareOrLogin.getInstance((Activity) context);
                            IWXAPI api = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = bean.getMiniGId(); // 填小游戏原始id
                            req.path = bean.getFullPage();//拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        } else {
                            if (bean.getInfo() != null) {
                                CommonUtils.showMessage(context, bean.getInfo());
                            }
                        }
                        // The dialog stays open while this request is in flight. It closes after
                        // any successful HTTP reply or in onFailure. A non-successful HTTP status
                        // leaves it open.
                        dismiss();
                    }
                }
            });
        });
        // Sends no channel field. The reply is turned back into a string and given to the WECHAT
        // strategy without any code check.
        findViewById(R.id.tv_wechat_app_pay).setOnClickListener(v -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            ApiUtil.getTtlApi().wechatPay(body.toJson()).enqueue(new retrofit2.Callback<WechatBean>() {
                @Override
                public void onFailure(Call<WechatBean> call, Throwable t) {
                    CommonUtils.showToast(context, t.getMessage());
                    dismiss();
                }

                @Override
                public void onResponse(Call<WechatBean> call, retrofit2.Response<WechatBean> response) {
                    if (response.isSuccessful()) {
                        LogHelper.log("RechargeCoinDialog", "response.body()=" + ResponseUtils.readString(response.body()));
                        // Only successful HTTP replies reach the strategy. The dismiss below runs
                        // for every reply, and onFailure also closes the dialog.
                        new PayStrategyFactory(PayType.WECHAT).startPay(context, ResponseUtils.readString(response.body()));
                    }
                    dismiss();
                }
            });
        });

        // Calls ybPay with payway SDK_PAY and channel WECHAT. Success here is code "00000", not
        // "200".
        findViewById(R.id.tv_yb_wechat_pay).setOnClickListener(v -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            body.add("payway", "SDK_PAY");
            body.add("channel", "WECHAT");
            ApiUtil.getTtlApi().ybPay(body.toJson()).enqueue(new retrofit2.Callback<YbPayBean>() {
                @Override
                public void onFailure(Call<YbPayBean> call, Throwable t) {
                    CommonUtils.showToast(getContext(), t.getMessage());
                    dismiss();
                }

                @Override
                public void onResponse(Call<YbPayBean> call, retrofit2.Response<YbPayBean> response) {
                    if (response.isSuccessful()) {
                        LogHelper.log("RechargeCoinDialog", "response.body()=" + ResponseUtils.readString(response.body()));
                        YbPayBean bean = CommonUtils.fromJson(ResponseUtils.readString(response.body()), YbPayBean.class);
                        // On "00000", getPrePayTn is used unchanged as the mini program path, not
                        // wrapped in a businessData query. The dialog closes only on this branch.
                        if (bean.getCode() != null && bean.getCode().equals("00000")) {
                            WXShareOrLogin.getInstance((Activity) context);
                            IWXAPI api = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = bean.getMiniProgramOrgId(); // 填小游戏原始id
                            req.path = bean.getPrePayTn();//拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                            dismiss();
                        } else if (bean.getCode() != null) {
                            // On an error code, message and info are shown and the dialog stays
                            // open. A null code shows nothing and also leaves the dialog open.
                            if (bean.getMessage() != null) {
                                CommonUtils.showMessage(getContext(), bean.getMessage());
                            }
                            if (bean.getInfo() != null) {
                                CommonUtils.showMessage(getContext(), bean.getInfo());
                            }
                        }
                    }
                }
            });
        });
        // Same KqPayBean handling as the kqPay button, but against the hftxPay endpoint. A null
        // code again means success.
        findViewById(R.id.tv_hftx_wechat_pay).setOnClickListener(v -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            ApiUtil.getTtlApi().hftxPay(body.toJson()).enqueue(new retrofit2.Callback<KqPayBean>() {
                @Override
                public void onFailure(Call<KqPayBean> call, Throwable t) {
                    CommonUtils.showToast(getContext(), t.getMessage());
                    dismiss();
                }

                @Override
                public void onResponse(Call<KqPayBean> call, retrofit2.Response<KqPayBean> response) {
                    if (response.isSuccessful()) {
                        LogHelper.log("RechargeCoinDialog", "response.body()=" + ResponseUtils.readString(response.body()));
                        KqPayBean bean = CommonUtils.fromJson(ResponseUtils.readString(response.body()), KqPayBean.class);
                        // Launches the mini program named by getMiniGId with getFullPage as the
                        // path. Any code instead shows info, when present.
                        if (bean.getCode() == null) {
                            WXShareOrLogin.getInstance((Activity) context);
                            IWXAPI api = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = bean.getMiniGId(); // 填小游戏原始id
                            req.path = bean.getFullPage();//拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        } else {
                            if (bean.getInfo() != null) {
                                CommonUtils.showMessage(getContext(), bean.getInfo());
                            }
                        }
                        // Closes after any successful HTTP reply. onFailure also closes the
                        // dialog. A non-successful status leaves it open.
                        dismiss();
                    }
                }
            });
        });
        // Same ybPay endpoint as the Yb WECHAT button, but with payway H5_PAY and channel ALIPAY.
        // On "00000", getPrePayTn is given to the ALI strategy as its pay data.
        findViewById(R.id.tv_yb_ali_pay).setOnClickListener(v -> {
            HttpBody body = HttpBody.getBody();
            body.add("user_id", UserInfoManager.getInstance().getUserId());
            body.add("list_id", productId);
            body.add("type", productPayType);
            body.add("payway", "H5_PAY");
            body.add("channel", "ALIPAY");
            ApiUtil.getTtlApi().ybPay(body.toJson()).enqueue(new retrofit2.Callback<YbPayBean>() {
                @Override
                public void onFailure(Call<YbPayBean> call, Throwable t) {
                    CommonUtils.showToast(context, t.getMessage());
                }

                @Override
                public void onResponse(Call<YbPayBean> call, retrofit2.Response<YbPayBean> response) {
                    if (response.isSuccessful()) {
                        try {
                            YbPayBean bean = CommonUtils.fromJson(ResponseUtils.readString(response.body()), YbPayBean.class);
                            if (bean.getCode() != null && bean.getCode().equals("00000")) {
                                LogHelper.log("RechargeCoinDialog", "result=" + bean.getPrePayTn());
                                // Logged before starting, so the pay data handed to the strategy
                                // appears in the log.
                                new PayStrategyFactory(PayType.ALI).startPay(context, bean.getPrePayTn());
                            } else if (bean.getCode() != null) {
                                if (bean.getMessage() != null) {
                                    CommonUtils.showMessage(getContext(), bean.getMessage());
                                }
                                if (bean.getInfo() != null) {
                                    CommonUtils.showMessage(getContext(), bean.getInfo());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogHelper.log("RechargeCoinDialog", "getMessage=" + e.getMessage());
                        }
                    }
                }

            });

            // Unlike the Yb WECHAT button, this handler closes the dialog immediately after
            // queueing, whatever the reply turns out to be.
            dismiss();
        });

        // These attach the remaining handlers. They run after the lookups above and before
        // resetPayBtn sets visibility.
        yinShengPay();
        fuYouPay();
        wechatPay();
        TextView tip = findViewById(R.id.tv_tips);
        tip.setOnClickListener(v -> {
            try {
                // The help activity is loaded by class name at runtime. If the class cannot be
                // found, the stack trace is printed and nothing opens.
                context.startActivity(new Intent(context, Class.forName("com.gz.goldcoin.ui.activity.HomeHelpActivity")));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        });
        // Runs last, so visibility and the tip labels reflect the AppGlobals flags at the time
        // initView runs.
        resetPayBtn();
    }
}
