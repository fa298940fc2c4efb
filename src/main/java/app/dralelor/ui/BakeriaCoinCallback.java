/*
 * Handles the reply to a coin request made for a BakeriaFragment. parseNetworkResponse reads the
 * body as a String; onResponse parses it into a CoinAndSwingBean and, when the bean carries a
 * cost, copies the coin count, the cost and the pendingStart flag into the host fragment, its
 * binding and the GameItem. A failed request goes to the GameView held by ViewFactory instead.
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

public class BakeriaCoinCallback extends Callback {
   /**
    * Fragment that receives the coin count, the pendingStart flag and the balance label update.
    */
   public final BakeriaFragment host;
   /**
    * Game entry whose data stores the parsed user cost.
    */
   public final GameItem item;

   public BakeriaCoinCallback(BakeriaFragment host, GameItem item) {
      this.host = host;
      this.item = item;
   }

   @Override
   public void onResponse(Object result, int taskId) {
      String responseString = result.toString();
      // When AppGlobals.isIntercepted returns true for the text, the handler does nothing more.
      if (!AppGlobals.isIntercepted(responseString)) {
         CoinAndSwingBean bean = null;
         // An empty body or the literal "error" is never parsed.
         if (!TextUtils.isEmpty(responseString) && !TextUtils.equals(responseString, "error")) {
            try {
               bean = JsonUtils.fromJson(responseString, CoinAndSwingBean.class);
               // A null bean or a result code of -10 returns without touching any state.
               if (bean == null || bean.getResultCode() == -10) {
                  return;
               }

               if (bean.getCost() != null) {
                  // The cost is parsed before any update, so a non-numeric cost throws into the
                  // catch with nothing changed; a cost of "12" sets both the item's user cost and
                  // the balance label to 12.
                  int userCost = Integer.parseInt(bean.getCost());
                  this.host.updateCoinCount(bean.getCionCount());
                  this.host.pendingStart = true;
                  this.item.data.setUser_cost(userCost);
                  this.host.binding.setBalanceCoin(userCost);
               }
            } catch (Exception e) {
               e.printStackTrace();
               bean = new CoinAndSwingBean();
               bean.setResultCode(-10);
               if (bean.getResultCode() != -10 && bean.getCost() != null) {
                  int userCost = Integer.parseInt(bean.getCost());
                  this.host.updateCoinCount(bean.getCionCount());
                  this.host.pendingStart = true;
                  this.item.data.setUser_cost(userCost);
                  this.host.binding.setBalanceCoin(userCost);
               }
            }
         } else {
            bean = new CoinAndSwingBean();
            bean.setResultCode(-10);
            if (bean.getResultCode() != -10 && bean.getCost() != null) {
               int userCost = Integer.parseInt(bean.getCost());
               this.host.updateCoinCount(bean.getCionCount());
               this.host.pendingStart = true;
               this.item.data.setUser_cost(userCost);
               this.host.binding.setBalanceCoin(userCost);
            }
         }

      }
   }

   @Override
   public void onError(Call call, Exception e, int taskId) {
      // The failure goes to the GameView held by ViewFactory, not to the host fragment.
      ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
   }

   @Override
   public Object parseNetworkResponse(Response response, int id) throws Exception {
      // The whole body is read into a String, and that String is the result onResponse later
      // receives.
      return response.body().string();
   }
}
