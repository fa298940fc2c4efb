/*
 * Handles the reply to a coin request made for a GameFragment. parseNetworkResponse reads the body
 * as a String; onResponse parses it into a CoinAndSwingBean and, when the bean carries a cost,
 * writes the coin count, the cost and the shouldRefresh flag into the host fragment, its binding
 * and the GameItem. A failed request is reported to the GameView from ViewFactory.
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

public class CircusCoinCallback extends Callback {
   /**
    * Fragment whose coin count, shouldRefresh flag and balance label are updated.
    */
   public final GameFragment host;
   /**
    * Game entry whose data receives the parsed user cost.
    */
   public final GameItem item;

   public CircusCoinCallback(GameFragment host, GameItem item) {
      this.host = host;
      this.item = item;
   }

   @Override
   public void onResponse(Object result, int taskId) {
      String responseString = result.toString();
      // An intercepted reply, as judged by AppGlobals.isIntercepted, ends the handler.
      if (!AppGlobals.isIntercepted(responseString)) {
         CoinAndSwingBean bean = null;
         // Empty text and the literal "error" skip parsing.
         if (!TextUtils.isEmpty(responseString) && !TextUtils.equals(responseString, "error")) {
            try {
               bean = JsonUtils.fromJson(responseString, CoinAndSwingBean.class);
               // A null bean or result code -10 leaves every value as it was.
               if (bean == null || bean.getResultCode() == -10) {
                  return;
               }

               if (bean.getCost() != null) {
                  // The cost is parsed first, so a non-numeric cost throws before any update; a
                  // cost of "8" puts 8 into both the item's user cost and the balance label.
                  int userCost = Integer.parseInt(bean.getCost());
                  this.host.updateCoinCount(bean.getCionCount());
                  this.host.shouldRefresh = true;
                  this.item.data.setUser_cost(userCost);
                  this.host.binding.setBalanceCoins(userCost);
               }
            } catch (Exception e) {
               e.printStackTrace();
               bean = new CoinAndSwingBean();
               bean.setResultCode(-10);
               if (bean.getResultCode() != -10 && bean.getCost() != null) {
                  int userCost = Integer.parseInt(bean.getCost());
                  this.host.updateCoinCount(bean.getCionCount());
                  this.host.shouldRefresh = true;
                  this.item.data.setUser_cost(userCost);
                  this.host.binding.setBalanceCoins(userCost);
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
               this.host.binding.setBalanceCoins(userCost);
            }
         }

      }
   }

   @Override
   public void onError(Call call, Exception e, int taskId) {
      // Failures are reported to the shared GameView rather than to the host.
      ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
   }

   @Override
   public Object parseNetworkResponse(Response response, int id) throws Exception {
      // The body String returned here is the object onResponse receives.
      return response.body().string();
   }
}
