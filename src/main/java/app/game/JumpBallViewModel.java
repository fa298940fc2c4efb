/*
 * Sends the jump-ball game's HTTP requests and publishes their replies as LiveData for the
 * activity to observe. updateRoomState covers the room lifecycle. Its action code travels both in
 * the "state" field and as the request id, and dispatchResult uses the id handed back to the
 * callback to choose which LiveData receives the parsed GameStartReturn. postCoinOrder works the
 * same way with the order count as the id and publishes a CoinAndSwingBean to coinResultData.
 * Every failure path still publishes a bean with a fixed result code, except network errors on
 * coin orders, which are reported to the GameView.
 */
package app.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.constant.GameAction;
import app.util.HttpUtils;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;

import com.bean.CoinAndSwingBean;
import com.bean.GameItem;
import com.game.bean.GameStartReturn;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import common.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpBallViewModel extends ViewModel {
    public MutableLiveData<GameStartReturn> enterRoomData;
    /**
     * Created eagerly, unlike enterRoomData and startGameData, so dispatchResult can write here
     * without a prior getter call.
     */
    public MutableLiveData<GameStartReturn> refreshData = new MutableLiveData<>();
    public MutableLiveData<GameStartReturn> startGameData;
    public MutableLiveData<GameStartReturn> outGameData = new MutableLiveData<>();

    public MutableLiveData<GameStartReturn> outRoomData = new MutableLiveData<>();

    /**
     * Receives one bean for each coin order that got an HTTP reply. The bean's orderType tells
     * which count the reply belongs to.
     */
    public MutableLiveData<CoinAndSwingBean> coinResultData = new MutableLiveData<>();

    /**
     * Created on first call and then reused, so every observer shares one instance.
     */
    public MutableLiveData<GameStartReturn> getEnterRoomData() {
        if (enterRoomData == null) {
            enterRoomData = new MutableLiveData<GameStartReturn>();
        }
        return enterRoomData;
    }

    /**
     * Same lazy creation as getEnterRoomData. dispatchResult relies on this having been called
     * before a start-game reply arrives.
     */
    public MutableLiveData<GameStartReturn> getStartGameData() {
        if (startGameData == null) {
            startGameData = new MutableLiveData<GameStartReturn>();
        }
        return startGameData;
    }


    /**
     * Posts a coin order of count n for the machine and user in gameItem. The outcome arrives
     * later in coinResultData, tagged with n.
     */
    public void postCoinOrder(int n, GameItem gameItem) {
        // An order of zero sends nothing and produces no result.
        if (n == 0) {
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // All the fields go into one JSON object, which HttpUtils.postJson sends under the form
        // key "mapStr".
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", gameItem.data.getUser_id());
            obj.put("machine_id", gameItem.data.getMachine_id());
            obj.put("machine_alias", gameItem.data.getMachine_alias());
            // The count travels as a string. For example, n = 5 sends "5".
            obj.put("message", String.valueOf(n));
            obj.put("machine_name",gameItem.data.getMachine_number());
            obj.put("user_code", gameItem.data.getUser_code());
            // rand is HttpUtils.randomScaled applied to Math.random() and cast to int, and it is
            // computed again on every call.
            obj.put("rand", (int) HttpUtils.randomScaled(Math.random(), 9, 1,
                    100000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", obj.toString());


        String url = "https://game.api.example/JinBiTuiTuiLe_Web/doll_TiaoTiaoQiu.do";
        Log.e("GameViewModel", "postGameOrder" + " params=" + obj.toString()+ " url="+url);

        PostFormBuilder request = new PostFormBuilder();
        // The order count doubles as the request id. The callbacks receive it as id, and each
        // result gets it as its order type.
        request.id(n);
        request.url(url);
        HttpUtils.postJson(obj,request, "mapStr")
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        // A network error publishes nothing to coinResultData. The failure is
                        // reported only through the GameView obtained from ViewFactory.
                        ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        Log.e("GameViewModel", "postGameOrder" + " id=" + id + " response=" + result);
                        // An empty body, a literal "error", or a parse failure all produce a bean
                        // with result code -10. Observers therefore see -10 for any reply that
                        // cannot be used.
                        if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, "error")) {
                            try {
                                CoinAndSwingBean messageBean = JsonUtils.fromJson(result,
                                        CoinAndSwingBean.class);
                                // n is captured from the enclosing call, so each bean carries the
                                // count of its own order even when several orders are in flight.
                                messageBean.setOrderType(n);
                                coinResultData.setValue(messageBean);

                            } catch (Exception e) {
                                e.printStackTrace();
                                CoinAndSwingBean messageBean = new CoinAndSwingBean();
                                messageBean.setResultCode(-10);
                                messageBean.setOrderType(n);
                                coinResultData.setValue(messageBean);
                            }
                        } else {
                            CoinAndSwingBean messageBean = new CoinAndSwingBean();
                            messageBean.setResultCode(-10);
                            messageBean.setOrderType(n);
                            coinResultData.setValue(messageBean);
                        }
                    }
                });
    }

    /**
     * Routes a reply to the data field matching its action code. Replies with unknown codes are
     * dropped.
     */
    public static void dispatchResult(JumpBallViewModel viewModel, int id,
                                      GameStartReturn startGameReturnInfo) {
        if (GameAction.ENTERING_THE_ROOM.code == id) {
            // enterRoomData and startGameData are used here without a null check, so their getters
            // must have run first. WebRtcGameActivity.onCreate does this before it sends any
            // request.
            viewModel.enterRoomData.setValue(startGameReturnInfo);
        } else if (GameAction.TIMED_REFRESH.code == id) {
            viewModel.refreshData.setValue(startGameReturnInfo);
        } else if (GameAction.START_GAME.code == id) {
            viewModel.startGameData.setValue(startGameReturnInfo);
        } else if (GameAction.OUT_GAME.code == id) {
            viewModel.outGameData.setValue(startGameReturnInfo);
        } else if (GameAction.OUT_ROOM.code == id) {
            viewModel.outRoomData.setValue(startGameReturnInfo);
        }
    }

    /**
     * Sends nothing if the item is null or if user_id, machine_id or user_code is empty. The
     * action code goes into "state" and also serves as the request id, so dispatchResult can route
     * the reply.
     */
    public void updateRoomState(int orderId, GameItem gameItem) {
        if (gameItem == null) {
            return;
        }

        JSONObject obj = new JSONObject();
        try {
            if (TextUtils.isEmpty(gameItem.data.getUser_id())) {
                return;
            }
            obj.put("user_id", gameItem.data.getUser_id());

            if (TextUtils.isEmpty(gameItem.data.getMachine_id())) {
                return;
            }
            obj.put("machine_id", gameItem.data.getMachine_id());

            // "state" is put before the user_code check, but an early return there still sends
            // nothing.
            obj.put("state", String.valueOf(orderId));

            if (TextUtils.isEmpty(gameItem.data.getUser_code())) {
                return;
            }
            obj.put("user_code", gameItem.data.getUser_code());
            // machine_group_num is put without a check, and whatever the item holds is sent.
            obj.put("machine_group_num",gameItem.data.getMachine_group_num());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("GameViewModel", "RoomOrder URL=https://game.api.example/JinBiTuiTuiLe_Web//doll_updateDollData.do params=" + obj.toString());
        // The posted URL adds query parameters that the logged URL leaves out.
        String url = "https://game.api.example/JinBiTuiTuiLe_Web//doll_updateDollData.do?version_num=3.1&phoneSys=android";

        PostFormBuilder request = new PostFormBuilder();
        // The same orderId comes back as id in both callbacks. That is what lets them call
        // dispatchResult without capturing orderId.
        request.id(orderId);
        request.url(url);
        HttpUtils.postJson(obj,request, "mapStr")
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        Log.e("GameViewModel", "onError" + " id=" + id + call.toString() + e.getMessage());
                        // Error replies carry the action code as their result code. For
                        // enter-room, this makes WebRtcGameActivity send the enter request again.
                        GameStartReturn startGameReturnInfo = new GameStartReturn();
                        startGameReturnInfo.setResultCode(id);
                        dispatchResult(JumpBallViewModel.this, id, startGameReturnInfo);
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        Log.e("GameViewModel", "onResponse" + " id=" + id + " response=" + result);

                        try {
                            if (!TextUtils.equals(result, "error") && !TextUtils.isEmpty(result)) {
                                // Only this branch passes on a parsed reply. The other paths build
                                // a bare bean whose result code is the action code, so a failed
                                // timed refresh, for example, reaches refreshData with result code
                                // TIMED_REFRESH.code.
                                GameStartReturn startGameReturnInfo = GameStartReturn.getStartGameReturnInfo(result);
                                dispatchResult(JumpBallViewModel.this, id, startGameReturnInfo);
                            } else {
                                GameStartReturn startGameReturnInfo = new GameStartReturn();
                                startGameReturnInfo.setResultCode(id);
                                dispatchResult(JumpBallViewModel.this, id, startGameReturnInfo);
                            }
                        } catch (JSONException e) {
                            // A reply that does not parse is dispatched as a bare result, like an
                            // empty one.
                            e.printStackTrace();
                            GameStartReturn startGameReturnInfo = new GameStartReturn();
                            startGameReturnInfo.setResultCode(id);
                            dispatchResult(JumpBallViewModel.this, id, startGameReturnInfo);
                        }
                    }
                });

    }



    /**
     * No request id is set. The reply is handled by CommentCallback, which ignores the id.
     */
    public void sendComment(Context context, String machine_id, String user_id, String user_code, String info_text) {

        JSONObject obj = new JSONObject();
        try {
            // The arguments are put without checks, unlike in updateRoomState, so empty or missing
            // ids are sent as they are.
            obj.put("machine_id", machine_id);
            obj.put("user_id", user_id);
            obj.put("user_code", user_code);
            obj.put("info_text", info_text);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://game.api.example/JinBiTuiTuiLe_Web/doll_addMsgFix.do";

        Log.e("GameViewModel", "sendComment params=" + obj.toString());

        PostFormBuilder request = new PostFormBuilder();
        request.url(url);
        HttpUtils.postJson(obj,request, "mapStr")
                .execute(new CommentCallback(this, context));
    }
}
