/*
 * Sends game-room commands as form POSTs. Each POST carries one mapStr field holding a JSON object
 * and a token header from ApiUtil. Each reply becomes either a LiveData value or a direct call on
 * the GameView that ViewFactory returns. Request fields come from UserInfoManager, AppManager or a
 * GameItem. The static costLogId is shared state: updateDollState stores the id the server
 * returns, and reportDollOperation, updateDollState and both image uploads send it back. Most
 * LiveData fields start null and are created by their getters, so a screen must call the getter
 * before a reply for that field arrives.
 */
package app.game;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bean.CoinAndSwingBean;
import com.bean.DollMachineBean;
import com.bean.GameItem;
import com.bean.GoldLegendBean;
import com.example.http.retrofit.ApiUtil;
import com.game.bean.GameStartReturn;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.core.AppManager;

import app.constant.DollMessageType;
import app.constant.GameAction;
import app.constant.OrderType;
import app.common.util.ToastUtil;
import app.ui.UserInfoManager;
import app.ui.config.AppGlobals;
import app.view.core.game.GameView;
import app.view.factory.ViewFactory;
import common.json.JsonUtils;

import java.util.HashMap;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GameViewModel extends ViewModel {

    /**
     * Static, so one value is shared by every GameViewModel. In this class only setCostLogId
     * writes it. While it is null, org.json's put removes the key instead of sending it, so
     * requests that read it go out without a log id.
     */
    public static String costLogId;    // 流水id
    //进入房间的结果回调
    public MutableLiveData<GameStartReturn> enterRoomResult;
    //定时刷新
    public MutableLiveData<GameStartReturn> timedRefreshResult;
    //开始游戏的结果回调
    public MutableLiveData<GameStartReturn> startGameResult;
    //退出游戏
    public MutableLiveData<GameStartReturn> outGameResult;
    //退出房间
    public MutableLiveData<GameStartReturn> outRoomResult;
    //退币
    public MutableLiveData<CoinAndSwingBean> coinAndSwingResult;
    //抓取娃娃
    public MutableLiveData<DollMachineBean> dollMachineResult;

    /**
     * No getter here creates this field. While it is null, sendRepeatableOperation sends every
     * reply to GameView.onCoinResult instead of to an observer.
     */
    public MutableLiveData<GoldLegendBean> goldLegendResult;
    //预约游戏
    public MutableLiveData<GameStartReturn> reserveGameResult;

    /**
     * Routes an updateDollState reply to one LiveData field by comparing type with GameAction
     * codes in order; the first match wins. A type that matches no code posts nothing. The
     * matching field must already exist through its getter, or setValue on a null field throws
     * NullPointerException.
     */
    public static void postStartResult(GameViewModel viewModel, int type, GameStartReturn startReturn) {
        if (viewModel == null) {
            // throw null raises a NullPointerException, so a null view model fails here before any
            // field is touched.
            throw null;
        }
        if (type == GameAction.ENTERING_THE_ROOM.code) {
            viewModel.enterRoomResult.setValue(startReturn);
        } else if (type == GameAction.TIMED_REFRESH.code) {
            viewModel.timedRefreshResult.setValue(startReturn);
        } else if (type == GameAction.START_GAME.code) {
            viewModel.startGameResult.setValue(startReturn);
        } else if (type == GameAction.OUT_GAME.code) {
            viewModel.outGameResult.setValue(startReturn);
        } else if (type == GameAction.OUT_ROOM.code) {
            viewModel.outRoomResult.setValue(startReturn);
        } else if (type == GameAction.YUYUE_GAME.code) {
            viewModel.reserveGameResult.setValue(startReturn);
        }
    }

    /**
     * Posts the operation code and machine identity, then always answers on dollMachineResult with
     * the operation echoed back. Success carries the parsed bean; a failure or unusable reply
     * carries resultCode -10. A null item returns before any request is built. dollMachineResult
     * must be assigned before a reply arrives, because the callbacks call setValue on it without a
     * null check.
     */
    public void reportDollOperation(int operation, GameItem item) {
        if (item == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message",  String.valueOf(operation));
            jsonObject.put("machine_id", item.data.getMachine_id());
            jsonObject.put("machine_alias", item.data.getMachine_alias());
            jsonObject.put("user_id", UserInfoManager.getInstance().getUserId());
            jsonObject.put("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
            // Only an INSPECT report carries the cost log id saved by an earlier updateDollState
            // reply; other operations never send it.
            if (operation == DollMessageType.INSPECT.code) {
                jsonObject.put("user_cost_log_id", costLogId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostFormBuilder request = new PostFormBuilder();
        request.url("https://game.example/JinBiTuiTuiLe_Web/doll_ZhuaWaWa.do");
        request.addHeader("token", ApiUtil.getHeaderToken());
        request.addParams("mapStr", jsonObject.toString());
        RequestCall call = request.build();
        // 600000 milliseconds is ten minutes for both read and write. A slow machine reply is
        // waited for rather than turned quickly into the onError timeout result.
        call.readTimeOut(600000L);
        call.writeTimeOut(600000L);
        call.execute(new Callback() {
            @Override
            public void onError(Call httpCall, Exception exc, int id) {
                Log.i("GameViewModel", "result=error");
                DollMachineBean dollMachineReturn = new DollMachineBean();
                dollMachineReturn.setOperationType(operation);
                dollMachineReturn.setInfo("请求超时");
                dollMachineReturn.setResultCode(-10);
                dollMachineResult.setValue(dollMachineReturn);
            }

            @Override
            public void onResponse(Object obj, int id) {
                String result = obj.toString();
                // When AppGlobals.isIntercepted matches, nothing is logged or posted for this call.
                if (AppGlobals.isIntercepted(result)) {
                    return;
                }
                Log.i("GameViewModel", "result=" + result);
                if (AppGlobals.isValidResponse(result)) {
                    DollMachineBean dollMachine = JsonUtils.fromJson(result, DollMachineBean.class);
                    // A reply that passes isValidResponse but parses to null still yields a bean,
                    // with empty info and resultCode -10, so observers never receive null.
                    if (dollMachine != null) {
                        dollMachine.setOperationType(operation);
                    } else {
                        dollMachine = new DollMachineBean();
                        dollMachine.setOperationType(operation);
                        dollMachine.setInfo("");
                        dollMachine.setResultCode(-10);
                    }
                    dollMachineResult.setValue(dollMachine);
                } else {
                    // A reply rejected by isValidResponse is posted as the same -10 failure bean,
                    // with empty info.
                    DollMachineBean dollMachineReturn = new DollMachineBean();
                    dollMachineReturn.setOperationType(operation);
                    dollMachineReturn.setInfo("");
                    dollMachineReturn.setResultCode(-10);
                    dollMachineResult.setValue(dollMachineReturn);
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read to a String here, and that String is the obj later handed to
                // onResponse, so toString on it returns the raw reply text.
                return response.body().string();
            }
        });
    }


    /**
     * Creates the LiveData on first call and returns that same instance afterwards. Observers and
     * postStartResult therefore share one object, and the getter must run before any reply is
     * routed here.
     */
    public MutableLiveData<GameStartReturn> getOutGameResult() {
        if (outGameResult == null) {
            outGameResult = new MutableLiveData<>();
        }
        return outGameResult;
    }

    public MutableLiveData<CoinAndSwingBean> getCoinAndSwingResult() {
        if (coinAndSwingResult == null) {
            coinAndSwingResult = new MutableLiveData<>();
        }
        return coinAndSwingResult;
    }

    public MutableLiveData<GameStartReturn> getEnterRoomResult() {
        if (enterRoomResult == null) {
            enterRoomResult = new MutableLiveData<>();
        }
        return enterRoomResult;
    }

    public MutableLiveData<GameStartReturn> getStartGameResult() {
        if (startGameResult == null) {
            startGameResult = new MutableLiveData<>();
        }
        return startGameResult;
    }

    public MutableLiveData<GameStartReturn> getTimedRefreshResult() {
        if (timedRefreshResult == null) {
            timedRefreshResult = new MutableLiveData<>();
        }
        return timedRefreshResult;
    }

    public MutableLiveData<GameStartReturn> getOutRoomResult() {
        if (outRoomResult == null) {
            outRoomResult = new MutableLiveData<>();
        }
        return outRoomResult;
    }

    public MutableLiveData<GameStartReturn> getReserveGameResult() {
        if (reserveGameResult == null) {
            reserveGameResult = new MutableLiveData<>();
        }
        return reserveGameResult;
    }

    /**
     * 游戏退币
     *
     * @param num
     */
    public void returnCoins(int num, GameItem item) {
        // appManager is read only when AppGlobals.endImageUrl is non-empty.
        AppManager appManager = AppManager.INSTANCE;

        // A zero count sends nothing. Any other value, negative included, is sent as the message
        // string. A null item throws at item.data because nothing checks it.
        if (num == 0) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", UserInfoManager.getInstance().getUserId());
            json.put("machine_id", item.data.getMachine_id());
            json.put("machine_alias", item.data.getMachine_alias());
            json.put("message", String.valueOf(num));
            json.put("machine_name", item.data.getMachine_number());
            json.put("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
            // 六位随机数
            json.put("rand", (int) ((Math.random() * 9.0d + 1.0d) * 100000.0d));
            // The game packet fields go out with one return only. AppGlobals.endImageUrl is cleared right
            // after, so later calls omit them until it is set again.
            if (AppGlobals.endImageUrl != null && !AppGlobals.endImageUrl.isEmpty()) {
                json.put("game_url", AppGlobals.endImageUrl);
                json.put("index", 0);
                json.put("machine_types", appManager.userInfo.getMachineTypes());
                json.put("machine_position", appManager.userInfo.getMachinePosition());
                AppGlobals.endImageUrl = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", json.toString());
        PostFormBuilder request = new PostFormBuilder();
        request.id(num);
        request.url("https://game.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do");
        request.addHeader("token", ApiUtil.getHeaderToken());
        request.addParams("mapStr", json.toString());
        request.build().execute(new Callback() {
            @Override
            public void onError(Call httpCall, Exception exc, int id) {
                // A transport failure skips coinAndSwingResult and goes straight to the view's
                // generic failure handler.
                ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
            }

            @Override
            public void onResponse(Object response, int id) {
                String result = response.toString();
                // Replies are dropped unless getCoinAndSwingResult was called first. The
                // empty/"error" branch below is reached only after AppGlobals.isValidResponse accepts the text.
                if (coinAndSwingResult == null || !AppGlobals.isValidResponse(result)) {
                    return;
                }
                if (TextUtils.isEmpty(result) || TextUtils.equals(result, "error")) {
                    CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                    coinAndSwingBean.setResultCode(-10);
                    coinAndSwingResult.setValue(coinAndSwingBean);
                    return;
                }
                // The interception check runs after the empty or "error" check here, so those two
                // replies are posted as -10 even if isIntercepted would have matched them.
                if (AppGlobals.isIntercepted(result)) {
                    return;
                }
                try {
                    // A reply that fails to parse is caught and posted as a bean with resultCode
                    // -10, so observers still get a value.
                    CoinAndSwingBean coinSwing = JsonUtils.fromJson(result, CoinAndSwingBean.class);
                    coinAndSwingResult.setValue(coinSwing);
                } catch (Exception e) {
                    e.printStackTrace();
                    CoinAndSwingBean postCoinAndSwing = new CoinAndSwingBean();
                    postCoinAndSwing.setResultCode(-10);
                    coinAndSwingResult.setValue(postCoinAndSwing);
                }

            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }
        });
    }

    /**
     * 发送游戏指令
     *
     * @param orderType
     * @param urlOrder
     */
    public void sendOperation(final OrderType orderType, final String urlOrder) {
        // Uses repeat mode 2 with numRepeat 0, so the message follows the per-type rules of mode 2
        // and no repeat fields are sent.
        sendRepeatableOperation(orderType, urlOrder, 2, 0);
    }

    /**
     * 发送游戏指令
     *
     * @param orderType
     * @param urlOrder
     * @param repeat
     */
    public void sendRepeatableOperation(final OrderType orderType, final String urlOrder, final int repeat, final int numRepeat) {
        // Identity comes from AppManager.userInfo rather than a GameItem, and urlOrder picks the
        // endpoint. The reply goes to goldLegendResult when it is set and the order was not
        // refused. Otherwise the reply goes to GameView.onCoinResult, and any failure goes to
        // onRequestFailed or onFireFailed.
        AppManager appManager = AppManager.INSTANCE;
        HashMap<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        String str = "auto";
        try {
            jsonObject.put("user_id", appManager.userInfo.getUserId());
            jsonObject.put("machine_id", appManager.userInfo.getMachineId());
            jsonObject.put("machine_alias", appManager.userInfo.getMachineAlias());
            jsonObject.put("user_code", appManager.userInfo.getUserCode());
            // Math.random() is in [0, 1), so the value is in [100000, 999999]. For example, 0.5
            // gives (4.5 + 1) * 100000 = 550000.
            jsonObject.put("rand", (int) ((Math.random() * 9.0d + 1.0d) * 100000.0d));
            // Mode 1 sends num_repeat, the code as a string and is_repeat 1. Mode 0 sends the code
            // and is_repeat 0 without num_repeat. Any repeat value other than 0, 1 or 2 sends no
            // message key at all.
            if (repeat == 1) {
                jsonObject.put("num_repeat", numRepeat);
                jsonObject.put("message", "" + orderType.code);
                jsonObject.put("is_repeat", repeat);
            } else if (repeat == 0) {
                jsonObject.put("message", "" + orderType.code);
                jsonObject.put("is_repeat", repeat);
            } else if (repeat == 2) {
                // For these three types the code is followed by the character 1 as text, so a code
                // of 5 is sent as "51".
                if (orderType == OrderType.MJ_PUSH_COIN || orderType == OrderType.MJ_OPEN_FIRE || orderType == OrderType.MJ_UPGRADE_CANNON) {
                    jsonObject.put("message", orderType.code + "1");
                } else if (orderType == OrderType.MJ_STOP_SERVICE_AUTO) {
                    // Stopping auto service sends the literal "auto" in place of a numeric code.
                    jsonObject.put("message", str);
                } else {
                    // Here the code is put as it is rather than through string concatenation, so
                    // its JSON type follows the field's type instead of always being a string.
                    jsonObject.put("message", orderType.code);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", jsonObject.toString());

        PostFormBuilder request = new PostFormBuilder();
        request.url(urlOrder);
        request.addHeader("token", ApiUtil.getHeaderToken());
        request.addParams("mapStr", jsonObject.toString());
        request.build().execute(new Callback() {
            @Override
            public void onError(Call httpCall, Exception exc, int id) {
                ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
            }

            @Override
            public void onResponse(Object obj, int id) {
                try {
                    String result = obj.toString();
                    if (AppGlobals.isIntercepted(result)) {
                        return;
                    }
                    if (TextUtils.isEmpty(result) || TextUtils.equals(result, "error")) {
                        // Only MJ_OPEN_FIRE takes the onFireFailed path on an empty or "error" reply. Every
                        // other type calls onRequestFailed().
                        if (orderType == OrderType.MJ_OPEN_FIRE) {
                            ViewFactory.INSTANCE.get(GameView.class).onFireFailed();
                        } else {
                            ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                        }
                        return;
                    }
                    // Text that is not a JSON object throws here and reaches the catch, which
                    // calls onRequestFailed.
                    JSONObject jsonInfo = new JSONObject(result);
                    // A room observing goldLegendResult (DieDieLe, GoldLegend) takes its order answers there;
                    // a refused order (resultCode -10) goes on to the view with its status.
                    if (goldLegendResult != null && jsonInfo.optInt("resultCode") != -10) {
                        // If the parse gives null, setOrderType throws and the catch reports
                        // onRequestFailed instead of posting.
                        GoldLegendBean bean = JsonUtils.fromJson(result, GoldLegendBean.class);
                        bean.setOrderType(orderType.code);
                        goldLegendResult.setValue(bean);
                        return;
                    }
                    // The keys, including "cionCount", are read with optString, so a missing key
                    // reaches the view as an empty string rather than failing.
                    ViewFactory.INSTANCE.get(GameView.class).onCoinResult(jsonInfo.optString("info"), jsonInfo.optString("status"), jsonInfo.optString("cionCount"), jsonInfo.optString("cost"), orderType);
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }
        });
    }

    /**
     * 获得当前币量
     *
     * @param orderType
     * @param urlOrder
     */
    public void sendObtainCoinOperation(final OrderType orderType, final String urlOrder, final int obtainCoin, final String gamePacketUrl, final int index) {
        // Reports a coin amount and reads back the current coin count. Only MJ_SELECT_ICON and
        // MJ_OUT_MONEY replies reach onCoinResult; any other order type gets no callback on a
        // valid reply. index is 0 or 1 in practice and marks whether this is the retry.
        AppManager appManager = AppManager.INSTANCE;
        HashMap<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", appManager.userInfo.getUserId());
            jsonObject.put("machine_id", appManager.userInfo.getMachineId());
            jsonObject.put("machine_alias", appManager.userInfo.getMachineAlias());
            // obtainCoin goes out as a string. The other numeric fields, rand and index, stay
            // numbers.
            jsonObject.put("obtainCoin", String.valueOf(obtainCoin));
            jsonObject.put("message", orderType.code + "");
            jsonObject.put("user_code", appManager.userInfo.getUserCode());
            jsonObject.put("rand", (int) ((Math.random() * 9.0d + 1.0d) * 100000.0d));
            // The game packet fields are added only for a non-empty gamePacketUrl. A retry passes
            // the same URL, so it resends them with index 1.
            if (gamePacketUrl != null && !gamePacketUrl.isEmpty()) {
                jsonObject.put("game_url", gamePacketUrl);
                jsonObject.put("index", index);
                jsonObject.put("machine_types", appManager.userInfo.getMachineTypes());
                jsonObject.put("machine_position", appManager.userInfo.getMachinePosition());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostFormBuilder request = new PostFormBuilder();
        request.url(urlOrder);
        request.addHeader("token", ApiUtil.getHeaderToken());
        request.addParams("mapStr", jsonObject.toString());
        request.build().execute(new Callback() {
            @Override
            public void onError(Call httpCall, Exception exc, int id) {
                ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
            }

            @Override
            public void onResponse(Object obj, int id) {
                try {
                    String result = obj.toString();
                    if (AppGlobals.isIntercepted(result)) {
                        return;
                    }
                    if (TextUtils.isEmpty(result) || TextUtils.equals(result, "error")) {
                        if (orderType == OrderType.MJ_OPEN_FIRE) {
                            ViewFactory.INSTANCE.get(GameView.class).onFireFailed();
                        } else {
                            ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                        }
                        return;
                    }
                    JSONObject jsonInfo = new JSONObject(result);
                    if (orderType == OrderType.MJ_SELECT_ICON || orderType == OrderType.MJ_OUT_MONEY) {
                        // optString gives "" when the key is missing. parseInt then throws, and
                        // the catch below calls onRequestFailed().
                        int coinNum = Integer.parseInt(jsonInfo.optString("cionCount"));
                        // 币量为负时以 index 1 重新请求
                        if (coinNum < 0) {
                            // A negative reply is asked again once, with index 1; a negative reply
                            // to that ask is a failure.
                            if (index == 1) {
                                ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                                return;
                            }
                            // Trace: a first call with index 0 gets cionCount -3 and resends
                            // everything with index 1. If that reply is -3 too, the branch above
                            // reports failure. A caller that starts with index 1 gets failure on
                            // the first negative reply.
                            sendObtainCoinOperation(orderType, urlOrder, obtainCoin, gamePacketUrl, 1);
                            return;
                        }
                        ViewFactory.INSTANCE.get(GameView.class).onCoinResult(jsonInfo.optString("info"), jsonInfo.optString("status"), "" + coinNum, jsonInfo.optString("cost"), orderType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // Both status branches return the body text, so a 401 body reaches onResponse like
                // any other reply.
                if (response.code() == 401) {
                    return response.body().string();
                } else {
                    return response.body().string();
                }
            }
        });
    }

    /**
     * 更新娃娃机状态
     */
    public void updateDollState(final int state, GameItem item) {
        // Sends a new machine state and routes the reply by that same state through
        // postStartResult. The state must therefore equal a GameAction code for any observer to
        // hear about it. A null item returns before any request.
        if (item == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserInfoManager.getInstance().getUserId());
            jsonObject.put("machine_id", item.data.getMachine_id());
            // The saved cost log id is attached only when state is -2 and an id exists; an empty
            // or null id is never sent.
            if(!TextUtils.isEmpty(costLogId) && state == -2)
            jsonObject.put("user_cost_log_id", costLogId);
            jsonObject.put("state", String.valueOf(state));
            jsonObject.put("user_code", UserInfoManager.getInstance().getUserInfo().getUser_code());
            jsonObject.put("machine_group_num", item.data.getMachine_group_num());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostFormBuilder request = new PostFormBuilder();
        // The request id is the state, so each callback's id equals it. That id is then used both
        // as the GameAction type and as the failure resultCode.
        request.id(state);
        request.url("https://game.example/JinBiTuiTuiLe_Web//doll_updateDollData.do?version_num=3.1&phoneSys=android");
        request.addHeader("token", ApiUtil.getHeaderToken());
        request.addParams("mapStr", jsonObject.toString());
        request.build().execute(new Callback() {
            @Override
            public void onError(Call httpCall, Exception exc, int id) {
                // A failed request is still posted, with resultCode set to the state. An observer
                // can detect failure by resultCode matching the action code, for example -2 for
                // state -2.
                GameStartReturn postGameState = new GameStartReturn();
                postGameState.setResultCode(id);
                GameViewModel.postStartResult(GameViewModel.this, id, postGameState);
            }

            @Override
            public void onResponse(Object obj, int id) {
                try {
                    String result = obj.toString();
                    // Unlike the other callbacks, the empty or "error" check runs before
                    // isIntercepted, so such replies are always posted as failures.
                    if (TextUtils.equals(result, "error") || TextUtils.isEmpty(result)) {
                        GameStartReturn postGameState = new GameStartReturn();
                        postGameState.setResultCode(id);
                        GameViewModel.postStartResult(GameViewModel.this, id, postGameState);
                        return;
                    }
                    if (AppGlobals.isIntercepted(result)) {
                        Log.d("请求", "401跳出");
                        return;
                    }
                    GameStartReturn postGameState = GameStartReturn.getStartGameReturnInfo(result);
                    // setValue notifies active observers synchronously, before setCostLogId runs
                    // below. Observers reacting to this reply still read the previous costLogId.
                    GameViewModel.postStartResult(GameViewModel.this, id, postGameState);
                    // A null or blank id leaves the saved costLogId unchanged. A real id is
                    // trimmed before it is stored, so later requests send it without surrounding
                    // spaces.
                    if (postGameState.getUser_cost_log_id() == null || postGameState.getUser_cost_log_id().trim().equals("")) {
                        return;
                    }
                    setCostLogId(postGameState.getUser_cost_log_id().trim());
                } catch (JSONException e) {
                    // Only JSONException is caught here, so a failure of getStartGameReturnInfo's
                    // parse logs and posts nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }
        });
    }

    /**
     * 娃娃机故障上报
     *
     */
    public void submitMachineService(Context context, String machineId, String machineName, String userId, String description, String imagePath) {
        // Builds a fault report from the given fields and posts it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machineId);
            jsonObject.put("machine_name", machineName);
            jsonObject.put("user_id", userId);
            jsonObject.put("user_context", description);
            jsonObject.put("img_url", imagePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostFormBuilder request = new PostFormBuilder();
        request.url("https://game.example/JinBiTuiTuiLe_Web/doll_addMachineService.do");
        request.addHeader("token", ApiUtil.getHeaderToken());
        request.addParams("mapStr", jsonObject.toString());
        request.build().execute(new Callback() {
            @Override
            public void onError(Call httpCall, Exception exc, int id) {
            }

            @Override
            public void onResponse(Object obj, int id) {
                // The thanks toast shows for any reply that arrives, whatever the body says,
                // including error text from the server.
                ToastUtil.show(context, "上报成功，感谢您的反馈！");
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {

                if (response.code() == 401) {
                    return response.body().string();
                } else {
                    return response.body().string();
                }
            }
        });
    }

    /**
     * 娃娃机报修缺陷
     *
     */
    public void submitMachineMessage(Context context, String machineId, String userId, String userCode, String infoText) {
        // Sends a repair message with the caller's fields rather than the stored user info.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machineId);
            jsonObject.put("user_id", userId);
            jsonObject.put("user_code", userCode);
            jsonObject.put("info_text", infoText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PostFormBuilder request = new PostFormBuilder();
        request.url("https://game.example/JinBiTuiTuiLe_Web/doll_addMsgFix.do");
        request.addHeader("token", ApiUtil.getHeaderToken());
        request.addParams("mapStr", jsonObject.toString());
        // Reply handling is left to MachineMessageCallback, which receives this view model and the
        // caller's context.
        request.build().execute(new MachineMessageCallback(this, context));
    }

    /**
     * 设置流水id
     *
     * @param costLogId
     */
    public void setCostLogId(String costLogId) {
        // Replacing the id also clears AppGlobals.pendingCostLogId every time, even when the new id equals the
        // old one.
        GameViewModel.costLogId = costLogId;
        // costLogId is static, so the new id applies to every instance at once.
        AppGlobals.pendingCostLogId = "";
    }

    /**
     * 上传照片
     *
     * @param url 上传图片接口
     */
    public void updateOrderImage(String url, String imgPath) {
        // Posts the image path with the current costLogId as log_id. Replies and errors are only
        // logged and never reach an observer or the view.
        HashMap<String, JSONObject> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("log_img", imgPath);
            // A null costLogId makes put remove log_id, so the upload goes out with only the image
            // path.
            json.put("log_id", costLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", json);
        HashMap<String, String> params = new HashMap<>();
        params.put("map", map.toString());
        Log.d("updateMachineOrder = ", url + "?mapStr=" + json.toString());
        PostFormBuilder request = new PostFormBuilder();
        request.url(url);
        request.addHeader("token", ApiUtil.getHeaderToken());
        // The sent body is the JSON string in mapStr, the same text as in the debug log line
        // above.
        request.addParams("mapStr", json.toString());
        request.build().execute(new Callback() {
            @Override
            public void onError(Call httpCall, Exception exc, int id) {
                Log.e("updateMachineOrder", "onError=" + exc.getMessage());
            }

            @Override
            public void onResponse(Object obj, int id) {
                Log.e("updateMachineOrder", "response=" + obj);
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                if (response.code() == 401) {
                    return response.body().string();
                } else {
                    return response.body().string();
                }
            }
        });
    }

    /**
     * 上传照片
     *
     * @param url 上传图片接口
     */
    public void updateOrderInImage(String url, String imgPath) {
        // Works like updateOrderImage, except the image path is sent under log_img_in. A null
        // costLogId likewise drops log_id from the request.
        HashMap<String, JSONObject> map = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("log_img_in", imgPath);
            json.put("log_id", costLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", json);
        HashMap<String, String> params = new HashMap<>();
        params.put("map", map.toString());
        Log.d("updateMachineOrder = ", url + "?mapStr=" + json.toString());
        PostFormBuilder request = new PostFormBuilder();
        request.url(url);
        request.addHeader("token", ApiUtil.getHeaderToken());
        request.addParams("mapStr", json.toString());
        request.build().execute(new Callback() {
            @Override
            public void onError(Call httpCall, Exception exc, int id) {
                Log.e("updateMachineOrder", "onError=" + exc.getMessage());
            }

            @Override
            public void onResponse(Object obj, int id) {
                Log.e("updateMachineOrder", "response=" + obj);
            }

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                if (response.code() == 401) {
                    return response.body().string();
                } else {
                    return response.body().string();
                }
            }
        });
    }
}
