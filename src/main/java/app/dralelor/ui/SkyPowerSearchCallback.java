/*
 * Handles the reply to a coin or search request made for a MachineHostFragment. onResponse clears
 * AppGlobals.machineStatus, parses the body into a CoinAndSwingBean and, when it carries a cost,
 * passes the message to handleOutGameResult, then updates the coin count, the autoCoinPending
 * flag, the item's user cost and the balance label. For the search request only, it also shows the
 * ticket total and may restart the host's countdown. Failed requests go to the GameView from
 * ViewFactory.
 */
package app.dralelor.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.huwang.live.qisheng.R;

import app.constant.OrderType;
import app.ui.config.AppGlobals;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;
import common.json.JsonUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class SkyPowerSearchCallback extends Callback {
    /**
     * Fragment that receives the result message, coin values, countdown restart and label updates.
     */
    public final MachineHostFragment host;
    /**
     * Game entry whose data stores the parsed cost.
     */
    public final GameItem item;
    public SkyPowerSearchCallback(MachineHostFragment host, GameItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
    }

    @Override
    public void onResponse(Object response, int id) {
        // The request id is compared with this code to tell a search reply from other replies
        // sharing this callback.
        OrderType searchOrder = OrderType.SEARCH_COIN;
        String responseString = response.toString();
        if(AppGlobals.isIntercepted(responseString)){
            return;
        }
        // Reset before parsing, so any reply that ends early or has no cost leaves the status
        // empty.
        AppGlobals.machineStatus = "";
        // For an empty or "error" reply, the handler ends with only the status reset applied.
        if (TextUtils.isEmpty(responseString) || TextUtils.equals(responseString, "error")) {
            CoinAndSwingBean bean = new CoinAndSwingBean();
            bean.setResultCode(-10);
            if ((bean.getResultCode() != -10) && (bean.getCost() != null)) {
                host.handleOutGameResult(bean.getMessage(), bean);
                if (bean.getCost() != null) {
                    int cost = Integer.parseInt(bean.getCost());
                    host.updateCoinCount(bean.getCionCount());
                    host.autoCoinPending = true;
                    item.data.setUser_cost(cost);
                    host.binding.setBalanceCoin(cost);
                }
            }
        } else {
            CoinAndSwingBean bean = null;
            try {
                bean = JsonUtils.fromJson(responseString, CoinAndSwingBean.class);
                // A null bean or result code -10 returns with the status still empty.
                if (bean == null || bean.getResultCode() == -10) {
                    return;
                }
                if (bean.getCost() != null) {
                    // handleOutGameResult runs before the cost is parsed, so it is called even
                    // when a non-numeric cost then throws.
                    host.handleOutGameResult(bean.getMessage(), bean);
                    int cost = Integer.parseInt(bean.getCost());
                    host.updateCoinCount(bean.getCionCount());
                    host.autoCoinPending = true;
                    item.data.setUser_cost(cost);
                    host.binding.setBalanceCoin(cost);
                    if (id == searchOrder.code) {
                        // A non-numeric ticket total throws into the catch before the status is
                        // stored, leaving it empty.
                        int cq = Integer.parseInt(bean.getTotalTicket());
                        ((TextView) host.binding.findView(R.id.push_coin_machine_cq_tv))
                                .setText("" + String.valueOf(cq));
                    }
                    // Set only for replies that carry a cost and got past the parsing above.
                    AppGlobals.machineStatus = bean.getStatue();
                    if (id == searchOrder.code) {
                        // Status "03" or "04" restarts the countdown from its full length; cancel
                        // comes first so a running timer starts over instead of continuing.
                        if ((bean.getStatue().equals("03") || bean.getStatue().equals("04")) && host.countDownTimer != null) {
                            host.countDownTimer.cancel();
                            host.countDownTimer.start();
                        }
                    }
                }

            } catch (Exception e) {
                // Any parse or number failure above is printed, and updates made before it stay in
                // place.
                e.printStackTrace();
                bean = new CoinAndSwingBean();
                bean.setResultCode(-10);
                if ((bean.getResultCode() != -10) && (bean.getCost() != null)) {
                    host.handleOutGameResult(bean.getMessage(), bean);
                    int cost = Integer.parseInt(bean.getCost());
                    host.updateCoinCount(bean.getCionCount());
                    host.autoCoinPending = true;
                    item.data.setUser_cost( cost);
                    host.binding.setBalanceCoin(cost);
                }
            }
        }
    }
}
