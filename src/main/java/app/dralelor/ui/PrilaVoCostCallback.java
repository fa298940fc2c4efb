/*
 * Handles the server reply to a cost request. parseNetworkResponse reads the body as a string.
 * onResponse then parses it into a CoinAndSwingBean and, when it is accepted, starts the owner's
 * countdown, sets pendingStart, and stores the cost in both the game item and the balance binding.
 * Replies that are intercepted, empty, equal to error, unparseable or carry code -10 leave all of
 * that untouched.
 */
package app.dralelor.ui;

import android.text.TextUtils;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;

import app.ui.config.AppGlobals;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;
import common.json.JsonUtils;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Applies the cost and coin count returned by the server; result code -10 marks a failed reply.
 */
public class PrilaVoCostCallback extends Callback {
    public final PushCoinsFragment owner;
    public final GameItem gameItem;

    public PrilaVoCostCallback(final PushCoinsFragment owner, final GameItem gameItem) {
        this.owner = owner;
        this.gameItem = gameItem;
    }

    /**
     * Reports the failed request to the game view; cost, countdown and balance stay as they were.
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
    }

    @Override
    public void onResponse(Object response, int id) {
        // The response object is the String returned by parseNetworkResponse.
        String charge = response.toString();
        // Replies matched by isIntercepted end here with no state change.
        if (AppGlobals.isIntercepted(charge)) {
            return;
        }
        // An empty reply or the literal text error goes to the else branch instead of being
        // parsed.
        if (!TextUtils.isEmpty(charge) && !TextUtils.equals(charge, "error")) {
            try {
                CoinAndSwingBean coinAndSwingBean = JsonUtils.fromJson(charge, CoinAndSwingBean.class);
                if (coinAndSwingBean != null) {
                    // A reply is applied only when its code is not -10 and cost is present. For
                    // example, code 0 with cost "25" sets both the user cost and the balance to
                    // 25.
                    if (coinAndSwingBean.getResultCode() != -10 && coinAndSwingBean.getCost() != null) {
                        // If cost is not a whole number, parseInt throws before any state changes
                        // and the catch block takes over.
                        int cost = Integer.parseInt(coinAndSwingBean.getCost());
                        String cionCount = coinAndSwingBean.getCionCount();
                        owner.startCountdown(cionCount);
                        owner.pendingStart = true;
                        gameItem.data.setUser_cost(cost);
                        owner.binding.setBalanceCoin(cost);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                coinAndSwingBean.setResultCode(-10);
                if (coinAndSwingBean.getResultCode() != -10 && coinAndSwingBean.getCost() != null) {
                    int cost = Integer.parseInt(coinAndSwingBean.getCost());
                    String cionCount = coinAndSwingBean.getCionCount();
                    owner.startCountdown(cionCount);
                    owner.pendingStart = true;
                    gameItem.data.setUser_cost(cost);
                    owner.binding.setBalanceCoin(cost);
                }
            }
        } else {
            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
            coinAndSwingBean.setResultCode(-10);
            if (coinAndSwingBean.getResultCode() != -10 && coinAndSwingBean.getCost() != null) {
                int cost = Integer.parseInt(coinAndSwingBean.getCost());
                String cionCount = coinAndSwingBean.getCionCount();
                owner.startCountdown(cionCount);
                owner.pendingStart = true;
                gameItem.data.setUser_cost(cost);
                owner.binding.setBalanceCoin(cost);
            }
        }
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body into memory, so onResponse receives the complete text.
        return response.body().string();
    }
}
