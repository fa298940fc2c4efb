package app.dralelor.ui;

import android.text.TextUtils;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;

import app.common.lib.ui.util.AppGlobals;
import app.frame.factory.ViewFactory;
import app.frame.view.game.GameView;
import i.i0.a.a.e.a;

import l.i0;
import l.j_2;

/**
 * Applies the cost and coin count returned by the server; result code -10 marks a failed reply.
 */
public class WaWaJiCostCallback extends a {
    public final WaWaJiFragment owner;
    public final GameItem gameItem;

    public WaWaJiCostCallback(final WaWaJiFragment owner, final GameItem gameItem) {
        this.owner = owner;
        this.gameItem = gameItem;
    }

    /**
     * Hides the game view's loading indicator; cost, coin count and balance stay as they were.
     */
    @Override
    public void a(j_2 call, Exception e, int id) {
        ViewFactory.INSTANCE.getView(GameView.class).hideLoading();
    }

    @Override
    public void b(Object response, int id) {
        String charge = response.toString();
        // Replies matched by isEmptyResult end here with no state change.
        if (AppGlobals.isEmptyResult(charge)) {
            return;
        }
        // Only a non-empty reply other than the literal "error" can update cost and coin count.
        if (!TextUtils.isEmpty(charge) && !TextUtils.equals(charge, "error")) {
            try {
                CoinAndSwingBean coinAndSwingBean = d.b0.a.Y(charge, CoinAndSwingBean.class);
                if (coinAndSwingBean != null) {
                    // A result code of -10 or a missing cost leaves the fragment and game item
                    // untouched.
                    if (coinAndSwingBean.getResultCode() != -10 && coinAndSwingBean.getCost() != null) {
                        // Parsed before any state changes, so a non-numeric cost throws into the
                        // catch with nothing applied; e.g. "120" sets both user cost and balance
                        // to 120.
                        int cost = Integer.parseInt(coinAndSwingBean.getCost());
                        int cionCount = coinAndSwingBean.getCionCount();
                        owner.onCoinCount(cionCount);
                        owner.hasPendingFlag = true;
                        gameItem.data.setUser_cost(cost);
                        owner.machineFragment.setBalanceCoins(cost);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                coinAndSwingBean.setResultCode(-10);
                if (coinAndSwingBean.getResultCode() != -10 && coinAndSwingBean.getCost() != null) {
                    int cost = Integer.parseInt(coinAndSwingBean.getCost());
                    int cionCount = coinAndSwingBean.getCionCount();
                    owner.onCoinCount(cionCount);
                    owner.hasPendingFlag = true;
                    gameItem.data.setUser_cost(cost);
                    owner.machineFragment.setBalanceCoins(cost);
                }
            }
        } else {
            CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
            coinAndSwingBean.setResultCode(-10);
            if (coinAndSwingBean.getResultCode() != -10 && coinAndSwingBean.getCost() != null) {
                int cost = Integer.parseInt(coinAndSwingBean.getCost());
                int cionCount = coinAndSwingBean.getCionCount();
                owner.onCoinCount(cionCount);
                owner.hasPendingFlag = true;
                gameItem.data.setUser_cost(cost);
                owner.machineFragment.setBalanceCoins(cost);
            }
        }
    }

    @Override
    public Object c(i0 response, int id) throws Exception {
        return response.h.h();
    }
}
