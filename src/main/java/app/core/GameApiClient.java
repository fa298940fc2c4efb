/*
 * Sends the game's coin and room commands to the server as JSON form posts and passes each reply
 * to GameView or GameRoomView through ViewFactory. Each request reads the user, machine and user
 * code from AppManager.INSTANCE.userInfo, so AppManager.init must have run first. The URL comes
 * from a string resource, the token header from ApiUtil, and HttpUtils.postJson posts the JSON
 * under the field mapStr. updateMachineOrder saves the come and cost log ids from the reply in two
 * static fields, and later calls with code -1 or -2 send those ids back. A reply for which
 * AppGlobals.isIntercepted returns true ends the callback without any view call.
 */
package app.core;

import android.app.Application;
import android.text.TextUtils;

import com.bean.GameItem;
import com.example.http.retrofit.ApiUtil;
import com.game.bean.GameStartReturn;
import com.huwang.live.qisheng.R;

import java.util.HashMap;
import java.util.Map;

import app.ui.config.AppGlobals;
import app.view.factory.ViewFactory;
import app.event.view.game.GameRoomView;
import app.view.core.game.GameView;
import app.constant.GameAction;
import app.constant.OrderType;
import app.util.HttpUtils;
import common.json.JsonUtils;

import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GameApiClient extends UrlProvider {



    public GameApiClient(Application application) {
        super(application);
    }
    /**
     * These ids are static, so every instance shares them. They start null and are set only from
     * an updateMachineOrder reply.
     */
    public static String userCostLogId;
    public static String userComeLogId;

    /**
     * isRepeat selects the message format. With 1 the request sends the order code, is_repeat and
     * num_repeat. With 0 it sends the code and is_repeat. With 2 it sends an operation message and
     * no is_repeat. Any other value sends no message. res is the string resource for the URL.
     */
    public void postCoinRecord(final OrderType mjtype, int res, int isRepeat, int num_repeat) {
        final AppManager app = AppManager.INSTANCE;
        String url = getFormattedUrl(res);


        HashMap<String, String> params = new HashMap<>();
        JSONObject map = new JSONObject();
        try {
            map.put("user_id", app.userInfo.getUserId());
            map.put("machine_id", app.userInfo.getMachineId());
            map.put("machine_alias", app.userInfo.getMachineAlias());

            map.put("user_code", app.userInfo.getUserCode());
            // rand is a six-digit int. Math.random() is in [0,1), so times 9 plus 1 is in [1,10),
            // times 100000 is in [100000,1000000), and the cast drops the fraction. For example,
            // 0.5 gives 5.5 and then 550000.
            map.put("rand", (int) ((Math.random() * 9 + 1) * 100000));


            if (isRepeat == 1) {//重复推币
                map.put("num_repeat", num_repeat);
                map.put("message", mjtype.code + "");
                map.put("is_repeat", isRepeat);
            } else if (isRepeat == 0) {//不重复推币
                map.put("message", mjtype.code + "");
                map.put("is_repeat", isRepeat);
            } else if (isRepeat == 2) {//操作
                // Push coin, fire and cannon upgrade send the code's text followed by "1". Auto
                // stop sends the word auto. Any other order puts the code as it is, without
                // turning it into text first.
                if (mjtype == OrderType.MJ_PUSH_COIN||mjtype == OrderType.MJ_OPEN_FIRE||mjtype == OrderType.MJ_UPGRADE_CANNON) {
                    map.put("message", mjtype.code + "1");
                }else if(mjtype== OrderType.MJ_STOP_SERVICE_AUTO){
                    map.put("message","auto");
                }else {
                    map.put("message", mjtype.code);
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        params.put("mapStr", map.toString());


        PostFormBuilder builder = new PostFormBuilder();


        builder.url(url);
        builder.addHeader("token", ApiUtil.getHeaderToken());
        HttpUtils.postJson(map, builder, "mapStr")
            .execute(new Callback() {

                @Override
                public void onResponse(Object response, int id) {
                    try {
                        String reply = response.toString();
                        if (AppGlobals.isIntercepted(reply)) {
                            return;
                        }
                        // An empty reply or the exact text "error" counts as a failure. For other
                        // replies, optString hands info, status, cionCount and cost to
                        // onCoinResult as strings, and a missing key becomes "".
                        if (!TextUtils.isEmpty(reply) && !TextUtils.equals(reply, "error")) {
                            JSONObject json = new JSONObject(reply);
                            String info = json.optString("info");
                            String cionCount = json.optString("cionCount");
                            ViewFactory.INSTANCE.get(GameView.class)
                                .onCoinResult(info, json.optString("status"), cionCount, json.optString("cost"), mjtype);
                        } else {
                            // Only a fire order reports onFireFailed. Every other order reports
                            // onRequestFailed.
                            if (mjtype == OrderType.MJ_OPEN_FIRE) {
                                ViewFactory.INSTANCE.get(GameView.class).onFireFailed();
                            } else {
                                ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON, or any other exception while handling
                        // it, also ends in onRequestFailed.
                        ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                    }
                }

                @Override
                public void onError(Call call, Exception error, int id) {
                    ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                }

                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    // Runs before onResponse and turns the body into the String that onResponse
                    // reads through toString.
                    return response.body().string();
                }

            });
    }

    /**
     * Sends one order with the coin count obtainCoin. game_url, index, machine types and machine
     * position are added only when gameUrl is non-empty. A valid reply reaches the view only for
     * select-icon and out-money orders. For any other order it is parsed and then ignored.
     */
    public void postGameMessage(final OrderType orderType, int res, int obtainCoin, final String gameUrl, int index) {
        final AppManager app = AppManager.INSTANCE;
        String url = getFormattedUrl(res);


        HashMap<String, String> params = new HashMap<>();
        JSONObject map = new JSONObject();
        try {
            map.put("user_id", app.userInfo.getUserId());
            map.put("machine_id", app.userInfo.getMachineId());
            map.put("machine_alias", app.userInfo.getMachineAlias());
            // obtainCoin is sent as a string, while index stays a number.
            map.put("obtainCoin", String.valueOf(obtainCoin));

            map.put("message", orderType.code + "");
            map.put("user_code", app.userInfo.getUserCode());
            map.put("rand", (int) ((Math.random() * 9 + 1) * 100000));
            if (gameUrl != null && !gameUrl.isEmpty()) {
                map.put("game_url", gameUrl);
                map.put("index", index);
                map.put("machine_types", app.userInfo.getMachineTypes());
                map.put("machine_position", app.userInfo.getMachinePosition());
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }


        PostFormBuilder builder = new PostFormBuilder();
        builder.url(url);
        builder.addHeader("token", ApiUtil.getHeaderToken());
        HttpUtils.postJson(map, builder, "mapStr")
            .execute(new Callback() {

                @Override
                public void onResponse(Object response, int id) {
                    try {
                        String reply = response.toString();
                        if (AppGlobals.isIntercepted(reply)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(reply) && !TextUtils.equals(reply, "error")) {
                            JSONObject json = new JSONObject(reply);
                            if (orderType == OrderType.MJ_SELECT_ICON || orderType == OrderType.MJ_OUT_MONEY) {
                                String cionCountStr = json.optString("cionCount");
                                // optString gives "" for a missing cionCount, and parseInt throws
                                // on that or on any non-numeric text. The catch below turns that
                                // into onRequestFailed.
                                int cionCountInt = Integer.parseInt(cionCountStr);
                                // a negative coin count is sent again with index 1
                                if(cionCountInt<0){
                                    // The repeat keeps the order, resource, obtainCoin and
                                    // gameUrl. Only index changes, and rand is drawn again. A
                                    // negative answer to the repeat is a failure.
                                    if (index == 1) {
                                        ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                                        return;
                                    }
                                    // For example, index 0 with a reply of -5 sends the order
                                    // again with index 1, and a second negative reply fails. A
                                    // caller that passes index 1 gets the failure at once. When
                                    // gameUrl is empty, index is not put, so the repeated body
                                    // differs only in rand.
                                    postGameMessage(orderType,res,obtainCoin,gameUrl,1);
                                    return;
                                }
                                // The parsed number goes back as text, so a reply of "007" reaches
                                // the view as "7".
                                ViewFactory.INSTANCE.get(GameView.class)
                                    .onCoinResult(json.optString("info"), json.optString("status"), cionCountInt + "", json.optString("cost"), orderType);
                            }

                        } else {
                            if (orderType == OrderType.MJ_OPEN_FIRE) {
                                ViewFactory.INSTANCE.get(GameView.class).onFireFailed();
                            } else {
                                ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                    }
                }

                @Override
                public void onError(Call call, Exception error, int id) {
                    ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                }

                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    return response.body().string();
                }

            });
    }

    /**
     * Sends the room state gameAction.code and routes the reply to GameRoomView. It reads the
     * stored gameInfo directly to add machine_group_num.
     */
    public void updateMachineOrder(GameAction gameAction) {
        AppManager app = AppManager.INSTANCE;
        String url = getFormattedUrl(R.string.post_game_room_order_2);

        HashMap<String, Object> params = new HashMap<>();
        JSONObject map = new JSONObject();
        try {
            map.put("user_id", app.userInfo.getUserId());
            map.put("machine_id", app.userInfo.getMachineId());
            map.put("state", gameAction.code + "");

            map.put("user_code", app.userInfo.getUserCode());

            String sGameInfo = app.userInfo.prefs.getString("gameInfo", "");
            GameItem gameInfo = JsonUtils.fromJson(sGameInfo, GameItem.class);

            map.put("machine_group_num", gameInfo.data.getMachine_group_num() + "");

            // Code -1 sends both stored ids and -2 sends only the cost id. If a stored id is still
            // null, JSONObject.put with a null value leaves that key out.
            if (gameAction.code == -1) {
                map.put("user_come_log_id", userComeLogId);
                map.put("user_cost_log_id", userCostLogId);
            }
            if (gameAction.code == -2) {
                map.put("user_cost_log_id", userCostLogId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("mapStr", map);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("map", params.toString());


        PostFormBuilder builder = new PostFormBuilder();
        builder.url(url);
        builder.addHeader("token", ApiUtil.getHeaderToken());
        HttpUtils.postJson(map, builder, "mapStr")
            .execute(new Callback() {

                @Override
                public void onResponse(Object response, int id) {
                    JSONObject dataJson;
                    try {
                        String reply = response.toString();

                        if (AppGlobals.isIntercepted(reply)) {
                            return;
                        }
                        if (!TextUtils.equals(reply, "error") && !TextUtils.isEmpty(reply)) {
                            JSONObject jsonObject = new JSONObject(reply);

                            // dataJson is null when data is missing or not an object. The inner
                            // catches then absorb the NullPointerException, leaving cost at "0"
                            // and serviceTime at "". If data is present but lacks a key, optString
                            // gives "" instead.
                            dataJson = jsonObject.optJSONObject("data");
                            String cost = "0";
                            try {
                                cost = dataJson.optString("cost");
                            } catch (Exception e) {
                            }
                            String serviceTime = "";
                            try {
                                serviceTime = dataJson.optString("service_time");
                            } catch (Exception e) {
                            }

                            GameStartReturn startReturn = GameStartReturn.getStartGameReturnInfo(reply);


                            // Only non-blank ids replace the stored ones, trimmed. A new cost id
                            // also clears AppGlobals.pendingCostLogId.
                            if (startReturn.getUser_come_log_id() != null && !startReturn.getUser_come_log_id().trim().equals("")) {
                                userComeLogId = startReturn.getUser_come_log_id().trim();
                            }
                            if (startReturn.getUser_cost_log_id() != null && !startReturn.getUser_cost_log_id().trim().equals("")) {
                                userCostLogId = startReturn.getUser_cost_log_id().trim();
                                AppGlobals.pendingCostLogId = "";
                            }

                            String isGame = startReturn.getIs_game();
                            // An is_game that is empty, "0" or "2" goes on toward entering the
                            // room. "-2" shows a room message with code "888", and any other value
                            // shows one with "666". Both messages carry the server info and the
                            // action code as text.
                            if (!TextUtils.isEmpty(isGame) && !TextUtils.equals(isGame, "0") && !TextUtils.equals(isGame, "2")) {

                                if (TextUtils.equals(isGame, "-2")) {
                                    ViewFactory.INSTANCE.get(GameRoomView.class).showRoomMessage("888", startReturn.getInfo(), gameAction.code + "");
                                } else {
                                    ViewFactory.INSTANCE.get(GameRoomView.class).showRoomMessage("666", startReturn.getInfo(), gameAction.code + "");
                                }

                                return;
                            } else {
                                // Entering needs a non-empty is_gameUser. "1" is passed as true
                                // and anything else as false. An empty is_gameUser shows a room
                                // message with empty code and info.
                                if (!TextUtils.isEmpty(startReturn.getIs_gameUser())) {
                                    ViewFactory.INSTANCE.get(GameRoomView.class)
                                        .onEnterRoom(AppManager.INSTANCE.userInfo.getMachineId(), gameAction, startReturn.getIs_gameUser().equals("1"), startReturn.getIs_game(), startReturn, serviceTime, cost);
                                } else {
                                    ViewFactory.INSTANCE.get(GameRoomView.class).showRoomMessage("", "", gameAction.code + "");
                                }
                            }
                            return;
                        }
                        // Reached only for an empty or "error" reply. A JSONException during
                        // parsing is only printed, and no view is told.
                        ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Call call, Exception error, int id) {
                    ViewFactory.INSTANCE.get(GameView.class).onRequestFailed();
                }

                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    return response.body().string();
                }

            });
    }


}
