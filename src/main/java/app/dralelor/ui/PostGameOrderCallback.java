/*
 * Handles the HTTP reply to a game-order request made for a JumpBallFragment. The body string is
 * logged and parsed into a CoinAndSwingBean. Unless the result code is -10, its coin count and
 * cost are applied to the fragment, to the GameItem and to the balance binding. Transport errors
 * go to the shared GameView's onRequestFailed.
 */
package app.dralelor.ui;

import android.text.TextUtils;
import android.util.Log;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;

import app.ui.config.AppGlobals;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;

import com.zhy.http.okhttp.callback.Callback;

import common.json.JsonUtils;

import okhttp3.Call;
import okhttp3.Response;

public class PostGameOrderCallback extends Callback {

    public final JumpBallFragment host;
    public final GameItem item;

    public PostGameOrderCallback(JumpBallFragment host, GameItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // The body is consumed once into a String, which onResponse receives as its Object
        // argument.
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Errors are reported to the single GameView from ViewFactory rather than to host.
        ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
    }

    @Override
    public void onResponse(Object response, int id) {
        String responseString = response.toString();
        // Intercepted replies return here, before they are logged.
        if (AppGlobals.isIntercepted(responseString)) return;

        // Every reply that is not intercepted is logged at error level, including empty ones.
        Log.e("JumpBallFragment", "postGameOrder id=" + id + " response=" + responseString);
        // An empty body or the literal text "error" skips parsing.
        if (!TextUtils.isEmpty(responseString) && !TextUtils.equals(responseString, "error")) {
            try {
                CoinAndSwingBean coinAndSwingBean =
                        JsonUtils.fromJson(responseString, CoinAndSwingBean.class);
                if (coinAndSwingBean != null && coinAndSwingBean.getResultCode() != -10) {
                    // There is no null check on cost, so a missing or non-numeric cost throws
                    // here, is caught below, and nothing is updated. A cost of "8" sets both
                    // user_cost and the balance binding to 8.
                    int cost = Integer.parseInt(coinAndSwingBean.getCost());
                    // The coin count changes only after the cost has parsed, so a bad cost leaves
                    // every value as it was.
                    host.updateCoinCount(coinAndSwingBean.getCionCount());
                    item.data.setUser_cost(cost);
                    host.binding.setBalanceCoin(cost);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                coinAndSwingBean.setResultCode(-10);
                if (coinAndSwingBean.getResultCode() != -10) {
                    int cost = Integer.parseInt(coinAndSwingBean.getCost());
                    host.updateCoinCount(coinAndSwingBean.getCionCount());
                    item.data.setUser_cost(cost);
                    host.binding.setBalanceCoin(cost);
                }
            }
        } else {
            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
            coinAndSwingBean.setResultCode(-10);
            if (coinAndSwingBean.getResultCode() != -10) {
                int cost = Integer.parseInt(coinAndSwingBean.getCost());
                host.updateCoinCount(coinAndSwingBean.getCionCount());
                item.data.setUser_cost(cost);
                host.binding.setBalanceCoin(cost);
            }
        }
    }

}
