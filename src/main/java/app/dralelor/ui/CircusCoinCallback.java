package app.dralelor.ui;

import android.text.TextUtils;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;

import app.support.lib.common.util.AppGlobals;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;
import common.json.JsonUtils;
import i.i0.a.a.e.a;

import l.i0;
import l.j_2;

/**
 * Handles a coin response for the Circus GameFragment and applies the returned cost as the shown
 * balance.
 */
public class CircusCoinCallback extends a {
   public final GameFragment host;
   public final GameItem item;

   public CircusCoinCallback(GameFragment host, GameItem item) {
      this.host = host;
      this.item = item;
   }

   @Override
   public void b(Object result, int taskId) {
      String responseString = result.toString();
      // Error responses are dropped with no change to any state.
      if (!AppGlobals.isErrorResponse(responseString)) {
         CoinAndSwingBean bean = null;
         if (!TextUtils.isEmpty(responseString) && !TextUtils.equals(responseString, "error")) {
            try {
               bean = JsonUtils.fromJson(responseString, CoinAndSwingBean.class);
               // A resultCode of -10 means nothing is updated.
               if (bean == null || bean.getResultCode() == -10) {
                  return;
               }

               if (bean.getCost() != null) {
                  // The cost is parsed before any field changes. A non-numeric cost throws, is
                  // caught below, and leaves everything unchanged.
                  int userCost = Integer.parseInt(bean.getCost());
                  // The coin count comes from a separate field. Only the cost is shown as the
                  // balance and stored on the item.
                  this.host.updateCoinCount(bean.getCionCount());
                  this.host.shouldRefresh = true;
                  this.item.data.setUser_cost(userCost);
                  this.host.machineFragment.setBalanceCoins(userCost);
               }
            } catch (Exception e) {
               // A parse failure is only logged, and the balance stays as it was.
               e.printStackTrace();
               bean = new CoinAndSwingBean();
               bean.setResultCode(-10);
               if (bean.getResultCode() != -10 && bean.getCost() != null) {
                  int userCost = Integer.parseInt(bean.getCost());
                  this.host.updateCoinCount(bean.getCionCount());
                  this.host.shouldRefresh = true;
                  this.item.data.setUser_cost(userCost);
                  this.host.machineFragment.setBalanceCoins(userCost);
               }
            }
         } else {
            bean = new CoinAndSwingBean();
            bean.setResultCode(-10);
            if (bean.getResultCode() != -10 && bean.getCost() != null) {
               int userCost = Integer.parseInt(bean.getCost());
               this.host.updateCoinCount(bean.getCionCount());
               this.host.shouldRefresh = true;
               this.item.data.setUser_cost(userCost);
               this.host.machineFragment.setBalanceCoins(userCost);
            }
         }

      }
   }

   @Override
   public void a(j_2 call, Exception e, int taskId) {
      // Any transport failure shows the network error on GameView.
      ViewFactory.INSTANCE.get(GameView.class).showNetworkError();
   }

   @Override
   public Object c(i0 response, int id) throws Exception {
      return response.h.h();
   }
}
