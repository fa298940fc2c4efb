package app.dralelor.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.huwang.live.qisheng.R;

import app.order.OrderType;
import app.support.lib.common.util.AppGlobals;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;
import common.json.JsonUtils;
import i.i0.a.a.e.a;

import l.i0;
import l.j_2;

/**
 * One handler serves several request ids. Only SEARCH_COIN also updates the ticket label and may
 * restart the countdown.
 */
public class SkyPowerSearchCallback extends a {
    public final MachineHostFragment host;
    public final GameItem item;
    public SkyPowerSearchCallback(MachineHostFragment host, GameItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public Object c(i0 response, int id) throws Exception {
        return response.h.h();
    }

    @Override
    public void a(j_2 call, Exception e, int id) {
        ViewFactory.INSTANCE.get(GameView.class).showNetworkError();
    }

    @Override
    public void b(Object response, int id) {
        OrderType searchOrder = OrderType.SEARCH_COIN;
        String responseString = response.toString();
        // Error responses return before machineStatus is cleared, so the previous status is kept.
        if(AppGlobals.isErrorResponse(responseString)){
            return;
        }
        // Any other response clears the status first, so an empty or unparsable reply leaves it ""
        // rather than stale.
        AppGlobals.machineStatus = "";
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
                    host.machineFragment.setBalanceCoin(cost);
                }
            }
        } else {
            CoinAndSwingBean bean = null;
            try {
                bean = JsonUtils.fromJson(responseString, CoinAndSwingBean.class);
                if (bean == null || bean.getResultCode() == -10) {
                    return;
                }
                if (bean.getCost() != null) {
                    // This runs before the cost is parsed, so it still runs when a non-numeric
                    // cost throws and the rest is skipped.
                    host.handleOutGameResult(bean.getMessage(), bean);
                    int cost = Integer.parseInt(bean.getCost());
                    host.updateCoinCount(bean.getCionCount());
                    host.autoCoinPending = true;
                    item.data.setUser_cost(cost);
                    host.machineFragment.setBalanceCoin(cost);
                    if (id == searchOrder.code) {
                        // The ticket total must be numeric. If it is not, the balance has already
                        // been updated but machineStatus stays "", because it is assigned after
                        // this line.
                        int cq = Integer.parseInt(bean.getTotalTicket());
                        ((TextView) host.machineFragment.findView(R.id.push_coin_machine_cq_tv))
                                .setText("" + String.valueOf(cq));
                    }
                    // The status is set only on this path. Every other outcome leaves it "".
                    AppGlobals.machineStatus = bean.getStatue();
                    if (id == searchOrder.code) {
                        // Statuses "03" and "04" restart the countdown. Cancelling and then
                        // starting runs it again from its full duration.
                        if ((bean.getStatue().equals("03") || bean.getStatue().equals("04")) && host.countDownTimer != null) {
                            host.countDownTimer.cancel();
                            host.countDownTimer.start();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                bean = new CoinAndSwingBean();
                bean.setResultCode(-10);
                if ((bean.getResultCode() != -10) && (bean.getCost() != null)) {
                    host.handleOutGameResult(bean.getMessage(), bean);
                    int cost = Integer.parseInt(bean.getCost());
                    host.updateCoinCount(bean.getCionCount());
                    host.autoCoinPending = true;
                    item.data.setUser_cost( cost);
                    host.machineFragment.setBalanceCoin(cost);
                }
            }
        }
    }
}
