/*
 * Handles the HTTP reply to a coin request made for a BouncingBallFragment. The body is read as a
 * string, screened by AppGlobals.isIntercepted and parsed into a CoinAndSwingBean. When the reply
 * is usable, its message, coin count and cost go into the fragment's display and into the
 * GameItem's stored cost. Transport failures go instead to the shared GameView's onRequestFailed.
 */
package app.dralelor.ui;

import android.text.TextUtils;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;

import app.ui.config.AppGlobals;
import app.view.factory.ViewFactory;
import app.view.core.game.GameView;

import com.zhy.http.okhttp.callback.Callback;
import common.json.JsonUtils;

import okhttp3.Call;
import okhttp3.Response;

public class PostGameCoinCallback extends Callback {
    public final BouncingBallFragment host;
    public final GameItem item;

    public PostGameCoinCallback(BouncingBallFragment host, GameItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // The whole body is read into one String, which onResponse later receives as its Object
        // argument and reads back with toString.
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Transport errors are reported to the single GameView held by ViewFactory, not to host.
        ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
    }

    @Override
    public void onResponse(Object response, int id) {
        String responseString = response.toString();
        // An intercepted reply stops all handling here, before the empty and "error" checks.
        if (AppGlobals.isIntercepted(responseString)) return;
        // An empty body or the literal text "error" skips parsing entirely.
        if (!TextUtils.isEmpty(responseString) && !TextUtils.equals(responseString, "error")) {
            try {
                CoinAndSwingBean coinAndSwingBean =
                        JsonUtils.fromJson(responseString, CoinAndSwingBean.class);
                // A result code of -10 marks a failed reply, and then neither host nor item
                // changes.
                if (coinAndSwingBean != null && coinAndSwingBean.getResultCode() != -10) {
                    // handleCoinReturn receives the message for every accepted reply, even when
                    // the reply carries no cost.
                    host.handleCoinReturn(coinAndSwingBean.getMessage(), coinAndSwingBean);
                    // Without a cost field, the coin count, the coinUpdated flag and the stored
                    // cost keep their old values.
                    if(coinAndSwingBean.getCost() != null) {
                        // The cost arrives as a string, so "12" gives 12 for both user_cost and
                        // the balance binding. A non-numeric value throws here after
                        // handleCoinReturn has already run, which leaves the counts unchanged.
                        int cost = Integer.parseInt(coinAndSwingBean.getCost());
                        host.updateCoinCount(coinAndSwingBean.getCionCount());
                        // The flag is set only after a numeric cost has parsed and the coin count
                        // has been updated.
                        host.coinUpdated = true;
                        item.data.setUser_cost(cost);
                        host.binding.setBalanceCoin(cost);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                coinAndSwingBean.setResultCode(-10);
                if (coinAndSwingBean.getResultCode() != -10) {
                    host.handleCoinReturn(coinAndSwingBean.getMessage(), coinAndSwingBean);
                    if(coinAndSwingBean.getCost() != null) {
                        int cost = Integer.parseInt(coinAndSwingBean.getCost());
                        host.updateCoinCount(coinAndSwingBean.getCionCount());
                        host.coinUpdated = true;
                        item.data.setUser_cost(cost);
                        host.binding.setBalanceCoin(cost);
                    }
                }
            }
        } else {
            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
            coinAndSwingBean.setResultCode(-10);
            if (coinAndSwingBean.getResultCode() != -10) {
                host.handleCoinReturn(coinAndSwingBean.getMessage(), coinAndSwingBean);
                if(coinAndSwingBean.getCost() != null) {
                    int cost = Integer.parseInt(coinAndSwingBean.getCost());
                    host.updateCoinCount(coinAndSwingBean.getCionCount());
                    host.coinUpdated = true;
                    item.data.setUser_cost(cost);
                    host.binding.setBalanceCoin(cost);
                }
            }
        }
    }
}
