/*
 * Stand-in for the game server's bouncing-ball orders on doll_TuiBiJi.do (beyond RoomRoutes): "get score" pays out
 * what the dropped balls have won so far, "out game" pays the rest and files the end picture of the game. Every
 * answer carries the order's code (message) and a status, as the bouncing-ball room reads them.
 */
package server;

import com.google.gson.JsonObject;

import java.util.function.Function;

final class BouncingBallRoutes {
    /** app.constant.OrderType codes of the bouncing-ball orders. */
    static final int TTG_GET_SCORE_GAME = 6, TTG_OUT_GAME = 7;

    private BouncingBallRoutes() {
    }

    static void install(GameServer s) {
        JsonObject machines = s.state.getAsJsonObject("rooms").getAsJsonObject("machines");
        s.state.getAsJsonObject("bouncingball").entrySet().forEach(e -> machines.add(e.getKey(), e.getValue()));
        Function<GameServer.Request, Object>[] rooms = new Function[1];
        rooms[0] = s.route("doll_TuiBiJi.do", req -> {
            int message = Integer.parseInt(req.get("message"));
            JsonObject answer;
            if (message == TTG_GET_SCORE_GAME || message == TTG_OUT_GAME) {
                answer = payOut(s, req, message == TTG_OUT_GAME);
            } else {
                answer = (JsonObject) rooms[0].apply(req);
            }
            answer.addProperty("message", String.valueOf(message));
            answer.addProperty("status", answer.get("resultCode").getAsInt() == -10 ? "-1" : "0");
            return answer;
        });
    }

    private static JsonObject payOut(GameServer s, GameServer.Request req, boolean gameOver) {
        synchronized (s.state) {
            JsonObject machine = s.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject(req.get("machine_id"));
            JsonObject room = machine == null ? null : machine.getAsJsonObject("room");
            JsonObject user = s.state.getAsJsonObject("user");
            JsonObject answer = new JsonObject();
            if (room == null || !req.get("user_id").equals(room.get("player").getAsString())) {
                answer.addProperty("resultCode", -10);
                answer.addProperty("info", "您不在游戏中");
                return answer;
            }
            int won = room.get("pending").getAsInt();
            int cost = user.get("user_cost").getAsInt() + won;
            room.addProperty("pending", 0);
            user.addProperty("user_cost", cost);
            answer.addProperty("resultCode", 0);
            answer.addProperty("cost", String.valueOf(cost));
            if (gameOver) {
                JsonObject log = new JsonObject();
                log.addProperty("log_img", req.get("game_url"));
                s.state.getAsJsonObject("rooms").getAsJsonObject("logs").add(room.get("log_id").getAsString(), log);
                answer.addProperty("cionCount", "0");
                answer.addProperty("info", "出票完成，本次得" + won + "币，余额" + cost + "币");
            } else {
                answer.addProperty("cionCount", String.valueOf(won));
            }
            return answer;
        }
    }
}
