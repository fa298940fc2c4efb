/*
 * Shows a recharge sheet for one item, built from its list id, price, title and pay type, with one
 * button per payment route. initView sets the title and price. It wires each button to build a
 * request body with user_id, list_id and type, plus channel or payway fields for some routes, and
 * to enqueue it with a listener that receives this dialog. It then hides the routes whose
 * AppGlobals flag is off and adds any configured red tips. openMiniProgram and showMessages are
 * public helpers for code that holds the dialog.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import android.app.Activity;

import com.example.http.retrofit.ApiUtil;
import com.example.http.retrofit.HttpBody;
import com.gz.common.R;
import com.gz.goldcoin.wechat.login.WXShareOrLogin;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;
import core.util.CommonUtils;

public class RechargeDialog extends BaseDialog {

    /**
     * The item's id, sent as list_id by every payment button.
     */
    public String listId = "";

    /**
     * The price shown after a currency sign; it is not sent in any request.
     */
    public String money = "";

    /**
     * Shown as the heading, and also compared with two package names to decide whether the payment
     * tips are applied.
     */
    public String title = "";

    /**
     * Sent as type with every payment request.
     */
    public String payType = "";
    /**
     * Used to start the help screen, and cast to Activity by openMiniProgram, so a caller that
     * uses that method must pass an Activity.
     */
    public Context context;

    public RechargeDialog(Context context, String listId, String money, String title, String payType) {
        super(context);
        this.listId = listId;
        this.money = money;
        this.title = title;
        this.payType = payType;
        this.context = context;
    }

    @Override
    public int initLayoutId() {
        return R.layout.ttl_dialog_recharge;
    }

    @Override
    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_money = findViewById(R.id.tv_money);
        // The price string is shown exactly as passed, with no formatting.
        tv_money.setText("¥" + money);
        findViewById(R.id.iv_close).setOnClickListener(view -> {
            dismiss();
        });
        // This button and the tv_ali_pay button dismiss the dialog right after enqueueing, so
        // their listeners get a dialog that is already closing. Every other payment button leaves
        // it open.
        findViewById(R.id.tv_ysf_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            ApiUtil.getTtlApi().unionpay(httpBody.toJson()).enqueue(new UnionPayListener(this));
            dismiss();
        });

        findViewById(R.id.tv_ali_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            ApiUtil.getTtlApi().alipay(httpBody.toJson()).enqueue(new AliPayListener(this));
            dismiss();
        });

        // Calls kqPay with only the three common fields and keeps the dialog open.
        findViewById(R.id.tv_wechat_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            ApiUtil.getTtlApi().kqPay(httpBody.toJson()).enqueue(new KqPayListener(this));
        });

        findViewById(R.id.tv_wechat_app_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            ApiUtil.getTtlApi().wechatPay(httpBody.toJson()).enqueue(new WechatAppPayListener(this));
        });

        // Shares the ybPay endpoint with the tv_yb_ali_pay button. payway SDK_PAY and channel
        // WECHAT tell the two apart, against H5_PAY and ALIPAY there.
        findViewById(R.id.tv_yb_wechat_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            httpBody.add("payway", "SDK_PAY");
            httpBody.add("channel", "WECHAT");
            ApiUtil.getTtlApi().ybPay(httpBody.toJson()).enqueue(new YbWechatPayListener(this));
        });

        findViewById(R.id.tv_hftx_wechat_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            ApiUtil.getTtlApi().hftxPay(httpBody.toJson()).enqueue(new HftxPayListener(this));
        });

        findViewById(R.id.tv_yb_ali_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            httpBody.add("payway", "H5_PAY");
            httpBody.add("channel", "ALIPAY");
            ApiUtil.getTtlApi().ybPay(httpBody.toJson()).enqueue(new ybAliPayListener(this));
        });

        // The flags are tested in order, and the first enabled one picks the endpoint and
        // listener. If none is set no request is sent, but the button is then hidden below,
        // because its visibility uses the same three flags.
        findViewById(R.id.tv_yinsheng_wechat_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            httpBody.add("channel", "WECHAT");
            if (AppGlobals.isYinShengWechatPayEnabled()) {
                ApiUtil.getTtlApi().yinShengPay(httpBody.toJson()).enqueue(new yinShengWechatListener(this));
            } else if (AppGlobals.isYinShengDaTuPayEnabled()) {
                ApiUtil.getTtlApi().yinShengDaTuPay(httpBody.toJson()).enqueue(new yinShengWechatBigListener(this));
            } else if (AppGlobals.isYinShengYuMoPayEnabled()) {
                ApiUtil.getTtlApi().yinShengYuMoPay(httpBody.toJson()).enqueue(new yinShengYuMoWechatListener(this));
            }
        });

        // Same priority scheme as the WECHAT button, with channel ALIPAY and the three Ali flags.
        findViewById(R.id.tv_yinsheng_ali_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            httpBody.add("channel", "ALIPAY");
            if (AppGlobals.isYinShengAliPayEnabled()) {
                ApiUtil.getTtlApi().yinShengPay(httpBody.toJson()).enqueue(new yinShengAliListener(this));
            } else if (AppGlobals.isYinShengDaTuAliPayEnabled()) {
                ApiUtil.getTtlApi().yinShengDaTuPay(httpBody.toJson()).enqueue(new yinShengAliDaTuListener(this));
            } else if (AppGlobals.isYinShengYuMoAliPayEnabled()) {
                ApiUtil.getTtlApi().yinShengYuMoPay(httpBody.toJson()).enqueue(new yinShengAliYuMoListener(this));
            }
        });


        // fuYouPay serves both fuyou buttons; only the channel value differs.
        findViewById(R.id.tv_fuyou_wechat_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            httpBody.add("channel", "WECHAT");
            ApiUtil.getTtlApi().fuYouPay(httpBody.toJson()).enqueue(new fuYouWechatListener(this));
        });

        findViewById(R.id.tv_fuyou_ali_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            httpBody.add("channel", "ALIPAY");
            ApiUtil.getTtlApi().fuYouPay(httpBody.toJson()).enqueue(new fuYouAliListener(this));
        });

        // Falls back to newWechatPay whenever the YuMo flag is off; the button is visible when
        // either flag is set.
        findViewById(R.id.tv_new_wechat_pay).setOnClickListener(view -> {
            HttpBody httpBody = HttpBody.getBody();
            httpBody.add("user_id", UserInfoManager.getInstance().getUserId());
            httpBody.add("list_id", listId);
            httpBody.add("type", payType);
            httpBody.add("channel", "WECHAT");
            if (AppGlobals.isNewYuMoWechatPayEnabled()) {
                ApiUtil.getTtlApi().newYuMoWechatPay(httpBody.toJson()).enqueue(new newYuMoWechatListener(this));
            } else {
                ApiUtil.getTtlApi().newWechatPay(httpBody.toJson()).enqueue(new newWechatListener(this));
            }
        });

        TextView tv_tips = findViewById(R.id.tv_tips);
        // The help screen class is looked up by name at click time. If it cannot be found, the
        // stack trace is printed and nothing opens.
        tv_tips.setOnClickListener(view -> {
            try {
                Class<?> helpActivityClass = Class.forName("com.gz.goldcoin.ui.activity.HomeHelpActivity");
                Intent helpIntent = new Intent(context, helpActivityClass);
                context.startActivity(helpIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        });


        // Visibility is decided once, from the flags as they are when initView runs; flag changes
        // while the dialog is open do not show or hide buttons.
        findViewById(R.id.tv_wechat_pay).setVisibility(AppGlobals.isWechatPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_ali_pay).setVisibility(AppGlobals.isAliPayEnabled() ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_ysf_pay).setVisibility(AppGlobals.isUnionPayEnabled() ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_yb_wechat_pay).setVisibility(AppGlobals.isYbWechatPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_yb_ali_pay).setVisibility(AppGlobals.isYbAliPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_hftx_wechat_pay).setVisibility(AppGlobals.isHftxPayEnabled() ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_wechat_app_pay).setVisibility(AppGlobals.isWechatAppPayEnabled() ? View.VISIBLE : View.GONE);

        // The OR of the same flags the click handler tests, so this button appears exactly when
        // one of its three routes exists.
        findViewById(R.id.tv_yinsheng_wechat_pay).setVisibility(AppGlobals.isYinShengWechatPayEnabled() || AppGlobals.isYinShengDaTuPayEnabled() || AppGlobals.isYinShengYuMoPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_yinsheng_ali_pay).setVisibility(AppGlobals.isYinShengAliPayEnabled() || AppGlobals.isYinShengDaTuAliPayEnabled() || AppGlobals.isYinShengYuMoAliPayEnabled() ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_fuyou_wechat_pay).setVisibility(AppGlobals.isFuYouWechatPayEnabled() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_fuyou_ali_pay).setVisibility(AppGlobals.isFuYouAliPayEnabled() ? View.VISIBLE : View.GONE);


        findViewById(R.id.tv_new_wechat_pay).setVisibility(AppGlobals.isNewWechatPayEnabled() || AppGlobals.isNewYuMoWechatPayEnabled() ? View.VISIBLE : View.GONE);

        // configured tips under the Alipay options, not shown for these two packages
        if (!title.equals("任玩包机") && !title.equals("超值周卡")) {
            // An empty tip leaves the layout's text. Otherwise the text is replaced, through HTML
            // parsing, with a label, the tip in red and a trailing break.
            if (!AppGlobals.getAliPayTip().equals("")) {
                TextView tv_ali_pay = findViewById(R.id.tv_ali_pay);
                tv_ali_pay.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>", AppGlobals.getAliPayTip())));
            }

            if (!AppGlobals.getYbAliPayTip().equals("")) {
                TextView tv_ali_pay = findViewById(R.id.tv_yb_ali_pay);
                tv_ali_pay.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>", AppGlobals.getYbAliPayTip())));
            }


            // Each route's tip is checked on its own, so any subset of the four buttons may carry
            // one.
            if (!AppGlobals.getYinShengAliPayTip().equals("")) {
                TextView tv_ali_pay = findViewById(R.id.tv_yinsheng_ali_pay);
                tv_ali_pay.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>", AppGlobals.getYinShengAliPayTip())));
            }

            if (!AppGlobals.getFuYouAliPayTip().equals("")) {
                TextView tv_ali_pay = findViewById(R.id.tv_fuyou_ali_pay);
                tv_ali_pay.setText(Html.fromHtml(String.format("支付宝支付<br><font color='#ff0000'>%s</font><br/>", AppGlobals.getFuYouAliPayTip())));
            }

        }

        // Same view as the help link above. Its text becomes the agreement notice with the
        // agreement title underlined, and the click listener set earlier stays in place.
        TextView tv_tip = findViewById(R.id.tv_tips);
        tv_tip.setText(Html.fromHtml("充值即代表您已阅读并同意<u>《用户充值协议》</u>"));
    }

    /** Opens the release WeChat mini program userName at path. */
    public void openMiniProgram(String userName, String path) {
        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException; the return value of getInstance is not used.
        WXShareOrLogin.getInstance((Activity) context);
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXShareOrLogin.APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always targets the release build; userName and path are used exactly as the caller gives
        // them.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The result of sendReq is ignored, so a failed launch is not reported to the caller.
        api.sendReq(req);
    }

    /** Shows the server's message and then its info, each when present. */
    public void showMessages(String message, String info) {
        if (message != null) {
            // Shown with getContext() rather than the stored context field.
            CommonUtils.showMessage(getContext(), message);
        }
        if (info != null) {
            CommonUtils.showMessage(getContext(), info);
        }
    }
}
