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

import d.q.p_2;
import d.q.y;

import app.core.AppManager;

import app.constant.DollMessageType;
import app.constant.GameAction;
import app.constant.OrderType;
import app.lib.base.common.UserInfoManager;
import app.lib.base.common.util.AppGlobals;
import app.ui.game.view.GameView;
import app.ui.registry.ViewFactory;

import java.util.HashMap;

import l.i0;
import l.j_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View model for the machine game screens. It builds each request as one JSON string sent under
 * "mapStr" with the header token, and hands replies to the matching result holder or to GameView.
 */
public class GameViewModel extends y {

    /**
     * Static, so one value is shared by every instance. It is read by reportDollOperation
     * (INSPECT), updateDollState (state -2) and both image uploads, and written only through
     * setCostLogId.
     */
    public static String costLogId;    // 流水id
    //进入房间的结果回调
    public p_2<GameStartReturn> enterRoomResult;
    //定时刷新
    public p_2<GameStartReturn> timedRefreshResult;
    //开始游戏的结果回调
    public p_2<GameStartReturn> startGameResult;
    //退出游戏
    public p_2<GameStartReturn> outGameResult;
    //退出房间
    public p_2<GameStartReturn> outRoomResult;
    //退币
    public p_2<CoinAndSwingBean> coinAndSwingResult;
    //抓取娃娃
    public p_2<DollMachineBean> dollMachineResult;

    public p_2<GoldLegendBean> goldLegendResult;
    //预约游戏
    public p_2<GameStartReturn> reserveGameResult;

    /**
     * Routes a result by its GameAction code. A type matching no code is dropped without notice.
     * The target holder must already exist through its getter, because the fields start out null.
     */
    public static void postStartResult(GameViewModel viewModel, int type, GameStartReturn startReturn) {
        if (viewModel == null) {
            // Throwing null raises a NullPointerException, so a null view model fails here rather
            // than inside a branch.
            throw null;
        }
        if (type == GameAction.ENTERING_THE_ROOM.b) {
            viewModel.enterRoomResult.j(startReturn);
        } else if (type == GameAction.TIMED_REFRESH.b) {
            viewModel.timedRefreshResult.j(startReturn);
        } else if (type == GameAction.START_GAME.b) {
            viewModel.startGameResult.j(startReturn);
        } else if (type == GameAction.OUT_GAME.b) {
            viewModel.outGameResult.j(startReturn);
        } else if (type == GameAction.OUT_ROOM.b) {
            viewModel.outRoomResult.j(startReturn);
        } else if (type == GameAction.YUYUE_GAME.b) {
            viewModel.reserveGameResult.j(startReturn);
        }
    }

    /**
     * Sends operation as the "message" field. A null item returns before anything is sent or
     * posted, so observers then receive nothing for that call.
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
            jsonObject.put("user_id", UserInfoManager.a().b());
            jsonObject.put("user_code", UserInfoManager.a().c().getUser_code());
            // Only INSPECT carries the cost log id. If costLogId is still null, JSONObject.put
            // removes the key, so the field is absent rather than null.
            if (operation == DollMessageType.INSPECT.b) {
                jsonObject.put("user_cost_log_id", costLogId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        i.i0.a.a.d.a request = new i.i0.a.a.d.b_2();
        request.a = "https://game.example/JinBiTuiTuiLe_Web/doll_ZhuaWaWa.do";
        request.a("token", ApiUtil.getHeaderToken());
        ((i.i0.a.a.d.b_2) request).b("mapStr", jsonObject.toString());
        i.i0.a.a.f.f_2 call = ((i.i0.a.a.d.b_2) request).c();
        call.f = 600000L;
        call.d = 600000L;
        call.a(new i.i0.a.a.e.a() {
            @Override
            public void a(j_2 httpCall, Exception exc, int id) {
                // A failed request is posted as result code -10 with a timeout message. The
                // success path below also uses -10, so observers tell the cases apart only by
                // info.
                Log.i("GameViewModel", "result=error");
                DollMachineBean dollMachineReturn = new DollMachineBean();
                dollMachineReturn.setOperationType(operation);
                dollMachineReturn.setInfo("请求超时");
                dollMachineReturn.setResultCode(-10);
                dollMachineResult.j(dollMachineReturn);
            }

            @Override
            public void b(Object obj, int id) {
                String result = obj.toString();
                // When AppGlobals.a matches, nothing is logged or posted for this call.
                if (AppGlobals.a(result)) {
                    return;
                }
                Log.i("GameViewModel", "result=" + result);
                if (AppGlobals.o(result)) {
                    DollMachineBean dollMachine = d.b0.a.Y(result, DollMachineBean.class);
                    if (dollMachine != null) {
                        dollMachine.setOperationType(operation);
                    } else {
                        dollMachine = new DollMachineBean();
                        dollMachine.setOperationType(operation);
                        dollMachine.setInfo("");
                        dollMachine.setResultCode(-10);
                    }
                    dollMachineResult.j(dollMachine);
                } else {
                    DollMachineBean dollMachineReturn = new DollMachineBean();
                    dollMachineReturn.setOperationType(operation);
                    dollMachineReturn.setInfo("");
                    dollMachineReturn.setResultCode(-10);
                    dollMachineResult.j(dollMachineReturn);
                }
            }

            @Override
            public Object c(i0 response, int id) throws Exception {
                return response.h.h();
            }
        });
    }


    /**
     * The getters create each holder lazily and return the same instance afterwards. Observers and
     * postStartResult rely on that single instance.
     */
    public p_2<GameStartReturn> getOutGameResult() {
        if (outGameResult == null) {
            outGameResult = new p_2<>();
        }
        return outGameResult;
    }

    public p_2<CoinAndSwingBean> getCoinAndSwingResult() {
        if (coinAndSwingResult == null) {
            coinAndSwingResult = new p_2<>();
        }
        return coinAndSwingResult;
    }

    public p_2<GameStartReturn> getEnterRoomResult() {
        if (enterRoomResult == null) {
            enterRoomResult = new p_2<>();
        }
        return enterRoomResult;
    }

    public p_2<GameStartReturn> getStartGameResult() {
        if (startGameResult == null) {
            startGameResult = new p_2<>();
        }
        return startGameResult;
    }

    public p_2<GameStartReturn> getTimedRefreshResult() {
        if (timedRefreshResult == null) {
            timedRefreshResult = new p_2<>();
        }
        return timedRefreshResult;
    }

    public p_2<GameStartReturn> getOutRoomResult() {
        if (outRoomResult == null) {
            outRoomResult = new p_2<>();
        }
        return outRoomResult;
    }

    public p_2<GameStartReturn> getReserveGameResult() {
        if (reserveGameResult == null) {
            reserveGameResult = new p_2<>();
        }
        return reserveGameResult;
    }

    /**
     * 游戏退币
     *
     * @param num
     */
    public void returnCoins(int num, GameItem item) {
        // appManager is read only when AppGlobals.l is non-empty.
        AppManager appManager = AppManager.INSTANCE;

        // Zero returns without a request. Negative counts are still sent.
        if (num == 0) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        JSONObject js = new JSONObject();
        try {
            js.put("user_id", UserInfoManager.a().b());
            // item must be non-null here; this method has no guard like the doll methods.
            js.put("machine_id", item.data.getMachine_id());
            js.put("machine_alias", item.data.getMachine_alias());
            js.put("message", String.valueOf(num));
            js.put("machine_name", item.data.getMachine_number());
            js.put("user_code", UserInfoManager.a().c().getUser_code());
            double random = Math.random();
            // 六位随机数
            js.put("rand", (int) ((random * 9.0d + 1.0d) * 100000.0d));
            // The game packet fields go out with one return only. AppGlobals.l is cleared right
            // after, so later calls omit them until it is set again.
            if (AppGlobals.l != null && !AppGlobals.l.isEmpty()) {
                js.put("game_url", AppGlobals.l);
                js.put("index", 0);
                js.put("machine_types", appManager.userInfo.c());
                js.put("machine_position", appManager.userInfo.b());
                AppGlobals.l = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", js.toString());
        i.i0.a.a.d.a request = new i.i0.a.a.d.b_2();
        // The coin count is also stored on the request itself, not only in the JSON body.
        request.d = num;
        request.a = "https://game.example/JinBiTuiTuiLe_Web//doll_TuiBiJi.do";
        request.a("token", ApiUtil.getHeaderToken());
        ((i.i0.a.a.d.b_2) request).b("mapStr", js.toString());
        ((i.i0.a.a.d.b_2) request).c().a(new i.i0.a.a.e.a() {
            @Override
            public void a(j_2 httpCall, Exception exc, int id) {
                ViewFactory.INSTANCE.f(GameView.class).e();
            }

            @Override
            public void b(Object response, int id) {
                String result = response.toString();
                // Replies are dropped unless getCoinAndSwingResult was called first. The
                // empty/"error" branch below is reached only after AppGlobals.o accepts the text.
                if (coinAndSwingResult == null || !AppGlobals.o(result)) {
                    return;
                }
                if (TextUtils.isEmpty(result) || TextUtils.equals(result, "error")) {
                    CoinAndSwingBean coinAndSwingBean = new CoinAndSwingBean();
                    coinAndSwingBean.setResultCode(-10);
                    coinAndSwingResult.j(coinAndSwingBean);
                    return;
                }
                if (AppGlobals.a(result)) {
                    return;
                }
                // A parse failure is posted as result code -10 instead of leaving observers
                // without a value.
                try {
                    CoinAndSwingBean coinSwing = d.b0.a.Y(result, CoinAndSwingBean.class);
                    coinAndSwingResult.j(coinSwing);
                } catch (Exception e) {
                    e.printStackTrace();
                    CoinAndSwingBean postCoinAndSwing = new CoinAndSwingBean();
                    postCoinAndSwing.setResultCode(-10);
                    coinAndSwingResult.j(postCoinAndSwing);
                }

            }

            @Override
            public Object c(i0 response, int id) throws Exception {
                return response.h.h();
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
        // Plain operations use mode 2, which sends no is_repeat field.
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
        AppManager appManager = AppManager.INSTANCE;
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // This literal is sent only for MJ_STOP_SERVICE_AUTO.
        String str = "auto";
        try {
            jsonObject.put("user_id", appManager.userInfo.f());
            jsonObject.put("machine_id", appManager.userInfo.d());
            jsonObject.put("machine_alias", appManager.userInfo.g());
            jsonObject.put("user_code", appManager.userInfo.e());
            // Math.random() is in [0,1), so this gives 100000..999999, always six digits. For
            // example, 0.5 → (4.5 + 1) × 100000 = 550000.
            jsonObject.put("rand", (int) ((Math.random() * 9.0d + 1.0d) * 100000.0d));
            // Mode 1 adds num_repeat and is_repeat. Mode 0 adds only is_repeat. Mode 2 varies the
            // message by type. Any other value sends no message at all.
            if (repeat == 1) {
                jsonObject.put("num_repeat", numRepeat);
                jsonObject.put("message", "" + orderType.b);
                jsonObject.put("is_repeat", repeat);
            } else if (repeat == 0) {
                jsonObject.put("message", "" + orderType.b);
                jsonObject.put("is_repeat", repeat);
            } else if (repeat == 2) {
                if (orderType == OrderType.MJ_PUSH_COIN || orderType == OrderType.MJ_OPEN_FIRE || orderType == OrderType.MJ_UPGRADE_CANNON) {
                    // String concatenation appends the digit, so a code of 5 would be sent as
                    // "51".
                    jsonObject.put("message", orderType.b + "1");
                } else if (orderType == OrderType.MJ_STOP_SERVICE_AUTO) {
                    jsonObject.put("message", str);
                } else {
                    // Unlike modes 0 and 1, the code goes in without being turned into a string
                    // first.
                    jsonObject.put("message", orderType.b);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringStringHashMap.put("mapStr", jsonObject.toString());

        i.i0.a.a.d.a request = new i.i0.a.a.d.b_2();
        request.a = urlOrder;
        request.a("token", ApiUtil.getHeaderToken());
        ((i.i0.a.a.d.b_2) request).b("mapStr", jsonObject.toString());
        ((i.i0.a.a.d.b_2) request).c().a(new i.i0.a.a.e.a() {
            @Override
            public void a(j_2 httpCall, Exception exc, int id) {
                ViewFactory.INSTANCE.f(GameView.class).e();
            }

            @Override
            public void b(Object obj, int id) {
                try {
                    String result = obj.toString();
                    if (AppGlobals.a(result)) {
                        return;
                    }
                    if (TextUtils.isEmpty(result) || TextUtils.equals(result, "error")) {
                        // Only MJ_OPEN_FIRE takes the d() path on an empty or "error" reply. Every
                        // other type calls e().
                        if (orderType == OrderType.MJ_OPEN_FIRE) {
                            ViewFactory.INSTANCE.f(GameView.class).d();
                        } else {
                            ViewFactory.INSTANCE.f(GameView.class).e();
                        }
                        return;
                    }
                    JSONObject jsonInfo = new JSONObject(result);
                    // "cionCount" must match the key the server sends. Any missing key reaches the
                    // view as an empty string.
                    ViewFactory.INSTANCE.f(GameView.class).a(jsonInfo.optString("info"), jsonInfo.optString("status"), jsonInfo.optString("cionCount"), jsonInfo.optString("cost"), orderType);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    ViewFactory.INSTANCE.f(GameView.class).e();
                }
            }

            @Override
            public Object c(i0 response, int id) throws Exception {
                return response.h.h();
            }
        });
    }

    /**
     * 获得当前币量
     *
     * @param orderType
     * @param urlOrder
     */
    public void sendObtainCoinOperation(final OrderType orderType, final String urlOrder, final int obtainCoin, final String gamePacketUrl, final int version) {
        AppManager appManager = AppManager.INSTANCE;
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", appManager.userInfo.f());
            jsonObject.put("machine_id", appManager.userInfo.d());
            jsonObject.put("machine_alias", appManager.userInfo.g());
            jsonObject.put("obtainCoin", String.valueOf(obtainCoin));
            jsonObject.put("message", orderType.b + "");
            jsonObject.put("user_code", appManager.userInfo.e());
            jsonObject.put("rand", (int) ((Math.random() * 9.0d + 1.0d) * 100000.0d));
            // Index and machine fields are sent only with a non-empty packet url. Without one, a
            // retry with index 1 differs from the first request only in rand.
            if (gamePacketUrl != null && !gamePacketUrl.isEmpty()) {
                jsonObject.put("game_url", gamePacketUrl);
                jsonObject.put("index", version);
                jsonObject.put("machine_types", appManager.userInfo.c());
                jsonObject.put("machine_position", appManager.userInfo.b());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        i.i0.a.a.d.a request = new i.i0.a.a.d.b_2();
        request.a = urlOrder;
        request.a("token", ApiUtil.getHeaderToken());
        ((i.i0.a.a.d.b_2) request).b("mapStr", jsonObject.toString());
        ((i.i0.a.a.d.b_2) request).c().a(new i.i0.a.a.e.a() {
            @Override
            public void a(j_2 httpCall, Exception exc, int id) {
                ViewFactory.INSTANCE.f(GameView.class).e();
            }

            @Override
            public void b(Object obj, int id) {
                try {
                    String result = obj.toString();
                    if (AppGlobals.a(result)) {
                        return;
                    }
                    if (TextUtils.isEmpty(result) || TextUtils.equals(result, "error")) {
                        if (orderType == OrderType.MJ_OPEN_FIRE) {
                            ViewFactory.INSTANCE.f(GameView.class).d();
                        } else {
                            ViewFactory.INSTANCE.f(GameView.class).e();
                        }
                        return;
                    }
                    JSONObject jsonInfo = new JSONObject(result);
                    // Only these two types update the view. A successful reply for any other type
                    // is ignored.
                    if (orderType == OrderType.MJ_SELECT_ICON || orderType == OrderType.MJ_OUT_MONEY) {
                        // optString gives "" when the key is missing. parseInt then throws, and
                        // the catch below calls e().
                        int coinNum = Integer.parseInt(jsonInfo.optString("cionCount"));
                        // 币量为负时以 index 1 重新请求
                        if (coinNum < 0) {
                            // Every negative reply starts another request, each with its own two
                            // callbacks.
                            sendObtainCoinOperation(orderType, urlOrder, obtainCoin, gamePacketUrl, 1);
                            return;
                        }
                        ViewFactory.INSTANCE.f(GameView.class).a(jsonInfo.optString("info"), jsonInfo.optString("status"), "" + coinNum, jsonInfo.optString("cost"), orderType);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    ViewFactory.INSTANCE.f(GameView.class).e();
                }
            }

            @Override
            public Object c(i0 response, int id) throws Exception {
                if (response.d == 401) {
                    return response.h.h();
                } else {
                    return response.h.h();
                }
            }
        });

        // 同一请求再以字符串回调发送一次
        i.i0.a.a.d.a request1 = new i.i0.a.a.d.b_2();
        request1.a = urlOrder;
        request1.a("token", ApiUtil.getHeaderToken());
        ((i.i0.a.a.d.b_2) request1).b("mapStr", jsonObject.toString());
        ((i.i0.a.a.d.b_2) request1).c().a(new i.i0.a.a.e.b_2() {
            @Override
            public void a(j_2 httpCall, Exception exc, int id) {
                ViewFactory.INSTANCE.f(GameView.class).e();
            }

            @Override
            public void b(Object obj, int id) {
                String result = (String) obj;
                try {
                    if (TextUtils.isEmpty(result) || TextUtils.equals(result, "error")) {
                        if (orderType == OrderType.MJ_OPEN_FIRE) {
                            ViewFactory.INSTANCE.f(GameView.class).d();
                        } else {
                            ViewFactory.INSTANCE.f(GameView.class).e();
                        }
                        return;
                    }
                    JSONObject jsonInfo = new JSONObject(result);
                    if (orderType == OrderType.MJ_SELECT_ICON || orderType == OrderType.MJ_OUT_MONEY) {
                        int coinNum = Integer.parseInt(jsonInfo.optString("cionCount"));
                        if (coinNum >= 0) {
                            ViewFactory.INSTANCE.f(GameView.class).a(jsonInfo.optString("info"), jsonInfo.optString("status"), "" + coinNum, jsonInfo.optString("cost"), orderType);
                        } else {
                            sendObtainCoinOperation(orderType, urlOrder, obtainCoin, gamePacketUrl, 1);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    ViewFactory.INSTANCE.f(GameView.class).e();
                }
            }
        });
    }

    /**
     * 更新娃娃机状态
     */
    public void updateDollState(final int state, GameItem item) {
        if (item == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserInfoManager.a().b());
            jsonObject.put("machine_id", item.data.getMachine_id());
            // The cost log id goes out only for state -2 and only when it is non-empty.
            if(!TextUtils.isEmpty(costLogId) && state == -2)
            jsonObject.put("user_cost_log_id", costLogId);
            jsonObject.put("state", String.valueOf(state));
            jsonObject.put("user_code", UserInfoManager.a().c().getUser_code());
            jsonObject.put("machine_group_num", item.data.getMachine_group_num());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        i.i0.a.a.d.a request = new i.i0.a.a.d.b_2();
        // The state is also stored on the request. The callbacks route by their id argument
        // through postStartResult.
        request.d = state;
        request.a = "https://game.example/JinBiTuiTuiLe_Web//doll_updateDollData.do?version_num=3.1&phoneSys=android";
        request.a("token", ApiUtil.getHeaderToken());
        ((i.i0.a.a.d.b_2) request).b("mapStr", jsonObject.toString());
        ((i.i0.a.a.d.b_2) request).c().a(new i.i0.a.a.e.a() {
            @Override
            public void a(j_2 httpCall, Exception exc, int id) {
                // A failure is posted as a bare result whose code is the id. An id that is no
                // GameAction code is dropped in postStartResult.
                GameStartReturn postGameState = new GameStartReturn();
                postGameState.setResultCode(id);
                GameViewModel.postStartResult(GameViewModel.this, id, postGameState);
            }

            @Override
            public void b(Object obj, int id) {
                try {
                    String result = obj.toString();
                    if (TextUtils.equals(result, "error") || TextUtils.isEmpty(result)) {
                        GameStartReturn postGameState = new GameStartReturn();
                        postGameState.setResultCode(id);
                        GameViewModel.postStartResult(GameViewModel.this, id, postGameState);
                        return;
                    }
                    if (AppGlobals.a(result)) {
                        Log.d("请求", "401跳出");
                        return;
                    }
                    // The result is posted before costLogId is updated. A blank or missing id
                    // keeps the previous value.
                    GameStartReturn postGameState = GameStartReturn.getStartGameReturnInfo(result);
                    GameViewModel.postStartResult(GameViewModel.this, id, postGameState);
                    if (postGameState.getUser_cost_log_id() == null || postGameState.getUser_cost_log_id().trim().equals("")) {
                        return;
                    }
                    setCostLogId(postGameState.getUser_cost_log_id().trim());
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public Object c(i0 response, int id) throws Exception {
                return response.h.h();
            }
        });
    }

    /**
     * 娃娃机故障上报
     *
     */
    public void submitMachineService(Context context, String machineId, String userName, String userId, String serviceBbContent, String imagePath) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machineId);
            jsonObject.put("machine_name", userName);
            jsonObject.put("user_id", userId);
            jsonObject.put("user_context", serviceBbContent);
            jsonObject.put("img_url", imagePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        i.i0.a.a.d.a request = new i.i0.a.a.d.b_2();
        request.a = "https://game.example/JinBiTuiTuiLe_Web/doll_addMachineService.do";
        request.a("token", ApiUtil.getHeaderToken());
        ((i.i0.a.a.d.b_2) request).b("mapStr", jsonObject.toString());
        ((i.i0.a.a.d.b_2) request).c().a(new i.i0.a.a.e.a() {
            @Override
            public void a(j_2 httpCall, Exception exc, int id) {
            }

            @Override
            public void b(Object obj, int id) {
                // The thanks message shows for any reply that reaches this callback, whatever its
                // content. Failures show nothing.
                d.b0.a.c1(context, "上报成功，感谢您的反馈！");
            }

            @Override
            public Object c(i0 response, int id) throws Exception {

                if (response.d == 401) {
                    return response.h.h();
                } else {
                    return response.h.h();
                }
            }
        });
    }

    /**
     * 娃娃机报修缺陷
     *
     */
    public void submitMachineMessage(Context context, String machineId, String userId, String userCode, String infoText) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("machine_id", machineId);
            jsonObject.put("user_id", userId);
            jsonObject.put("user_code", userCode);
            jsonObject.put("info_text", infoText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        i.i0.a.a.d.a request = new i.i0.a.a.d.b_2();
        request.a = "https://game.example/JinBiTuiTuiLe_Web/doll_addMsgFix.do";
        request.a("token", ApiUtil.getHeaderToken());
        ((i.i0.a.a.d.b_2) request).b("mapStr", jsonObject.toString());
        ((i.i0.a.a.d.b_2) request).c().a(new NoticeCallback(this, context));
    }

    /**
     * 设置流水id
     *
     * @param costLogId
     */
    public void setCostLogId(String costLogId) {
        // Replacing the id also clears AppGlobals.n every time, even when the new id equals the
        // old one.
        GameViewModel.costLogId = costLogId;
        AppGlobals.n = "";
    }

    /**
     * 上传照片
     *
     * @param url 上传图片接口
     */
    public void updateOrderImage(String url, String imgPath) {
        HashMap<String, JSONObject> map = new HashMap<>();
        JSONObject jo = new JSONObject();
        try {
            jo.put("log_img", imgPath);
            // If costLogId is null, put removes the key, so log_id is absent from the upload.
            jo.put("log_id", costLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", jo);
        HashMap<String, String> params = new HashMap<>();
        params.put("map", map.toString());
        Log.d("updateMachineOrder = ", url + "?mapStr=" + jo.toString());
        i.i0.a.a.d.b_2 request = new i.i0.a.a.d.b_2();
        request.a = url;
        request.a("token", ApiUtil.getHeaderToken());
        request.b("mapStr", jo.toString());
        request.c().a(new i.i0.a.a.e.a() {
            @Override
            public void a(j_2 httpCall, Exception exc, int id) {
                Log.e("updateMachineOrder", "onError=" + exc.getMessage());
            }

            @Override
            public void b(Object obj, int id) {
                Log.e("updateMachineOrder", "response=" + obj);
            }

            @Override
            public Object c(i0 response, int id) throws Exception {
                if (response.d == 401) {
                    return response.h.h();
                } else {
                    return response.h.h();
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
        HashMap<String, JSONObject> map = new HashMap<>();
        JSONObject jo = new JSONObject();
        try {
            jo.put("log_img_in", imgPath);
            // Same as updateOrderImage, except that the picture goes under "log_img_in".
            jo.put("log_id", costLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("mapStr", jo);
        HashMap<String, String> params = new HashMap<>();
        params.put("map", map.toString());
        Log.d("updateMachineOrder = ", url + "?mapStr=" + jo.toString());
        i.i0.a.a.d.b_2 request = new i.i0.a.a.d.b_2();
        request.a = url;
        request.a("token", ApiUtil.getHeaderToken());
        request.b("mapStr", jo.toString());
        request.c().a(new i.i0.a.a.e.a() {
            @Override
            public void a(j_2 httpCall, Exception exc, int id) {
                Log.e("updateMachineOrder", "onError=" + exc.getMessage());
            }

            @Override
            public void b(Object obj, int id) {
                Log.e("updateMachineOrder", "response=" + obj);
            }

            @Override
            public Object c(i0 response, int id) throws Exception {
                if (response.d == 401) {
                    return response.h.h();
                } else {
                    return response.h.h();
                }
            }
        });
    }
}
