/*
 * Handles the Retrofit answer to an Alipay order request made for a RechargeDialog. It reads the
 * body as text once, then either shows a refusal or passes the text to the ALI pay strategy. An
 * unsuccessful HTTP status is ignored without any message, while a transport failure shows a
 * toast.
 */
package app.ui.dialog;

import com.example.event.HttpEvent;
import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.stragety.PayStrategyFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import app.ui.config.AppGlobals;
import core.util.CommonUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Alipay order: a JSON answer with an info is a refusal and shows it (code 401 also posts HttpEvent(401)); any
 * other text is the order string for Alipay.
 */
public class AliPayListener implements Callback<ResponseBody> {
    public final RechargeDialog dialog;

    public AliPayListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // string() consumes the body, so result is the only copy that the later steps use.
                String result = response.body().string();
                if (AppGlobals.isValidJson(result)) {
                    JSONObject object = new JSONObject(result);
                    String info = object.optString("info", "");
                    // Example: {"info":""} has an empty info, so it still goes to startPay as the
                    // order string.
                    if (!info.isEmpty()) {
                        CommonUtils.showMessage(dialog.context, info);
                        if ("401".equals(object.optString("code", ""))) {
                            EventBus.getDefault().post(new HttpEvent(401));
                        }
                        return;
                    }
                }
                new PayStrategyFactory(PayType.ALI).startPay(dialog.context, result);
            } catch (Exception e) {
                // Any exception here, including one thrown by startPay, is only logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        CommonUtils.showToast(dialog.context, t.getMessage());
    }
}
