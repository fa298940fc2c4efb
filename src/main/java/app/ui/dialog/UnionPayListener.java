/*
 * Handles the raw answer to the UnionPay order for the recharge dialog. A non-successful HTTP
 * status is ignored, a transport failure shows its message as a toast, and otherwise the body text
 * decides between showing a refusal and starting the UnionPay strategy.
 */
package app.ui.dialog;

import com.gz.goldcoin.pay.PayType;
import com.gz.goldcoin.pay.stragety.PayStrategyFactory;

import org.json.JSONObject;

import app.ui.config.AppGlobals;
import core.util.CommonUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The UnionPay order: a JSON answer with an info is a refusal and shows it; any other text goes to UnionPay.
 */
public class UnionPayListener implements Callback<ResponseBody> {
    public final RechargeDialog dialog;

    public UnionPayListener(RechargeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // string() reads and closes the body, so it is read once; any read or JSON error
                // lands in the catch and shows nothing.
                String result = response.body().string();
                if (AppGlobals.isValidJson(result)) {
                    // A JSON answer without info, or with an empty one, yields "" and falls
                    // through to payment, e.g. {"info":"x"} shows x but {"data":1} goes whole to
                    // UnionPay.
                    String info = new JSONObject(result).optString("info", "");
                    if (!info.isEmpty()) {
                        CommonUtils.showMessage(dialog.getContext(), info);
                        return;
                    }
                }
                new PayStrategyFactory(PayType.UNIONPAY).startPay(dialog.context, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        CommonUtils.showToast(dialog.context, t.getMessage());
    }
}
