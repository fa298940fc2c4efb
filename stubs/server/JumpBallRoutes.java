/*
 * Stand-in for the game server's jump-ball endpoints and the LEB WebRTC signalling server: the machines under the
 * "jumpball" seed key join the rooms; coin orders (doll_TiaoTiaoQiu.do) and the 1-s heartbeat (jump_ball.do) answer
 * from the seat and balance, the balls a push wins drawn from the push's own "rand"; pullstream/stopstream keep the
 * signalled streams by their svrsig.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

final class JumpBallRoutes {
    /** app.constant.OrderType codes. */
    static final int SEARCH_COIN = 2, PUSH_COIN = 3, STOP = 4;

    private JumpBallRoutes() {
    }

    static void install(GameServer s) {
        JsonObject jumpball = s.state.getAsJsonObject("jumpball");
        for (Map.Entry<String, com.google.gson.JsonElement> e : jumpball.getAsJsonObject("machines").entrySet()) {
            s.state.getAsJsonObject("rooms").getAsJsonObject("machines").add(e.getKey(), e.getValue());
        }
        jumpball.add("streams", new JsonObject());
        s.route("doll_TiaoTiaoQiu.do", req -> order(s, req, Integer.parseInt(req.get("message"))));
        s.route("jump_ball.do", req -> order(s, req, Integer.parseInt(req.get("message"))));
        s.route("pullstream", req -> {
            synchronized (s.state) {
                JsonObject answer = new JsonObject();
                String sig = "sig-" + req.get("sessionid");
                jumpball.getAsJsonObject("streams").addProperty(sig, req.get("streamurl"));
                JsonObject sdp = new JsonObject();
                sdp.addProperty("type", "answer");
                sdp.addProperty("sdp", "v=0 o=- sendonly " + req.get("streamurl"));
                answer.addProperty("errcode", 0);
                answer.addProperty("errmsg", "");
                answer.addProperty("svrsig", sig);
                answer.addProperty("remotesdp", sdp.toString());
                return answer;
            }
        });
        s.route("stopstream", req -> {
            synchronized (s.state) {
                JsonObject answer = new JsonObject();
                boolean known = jumpball.getAsJsonObject("streams").remove(req.get("svrsig")) != null;
                answer.addProperty("errcode", known ? 0 : 1);
                answer.addProperty("errmsg", known ? "" : "unknown svrsig");
                return answer;
            }
        });
    }

    /** A push pays the price and its winnings wait in the machine; a poll or a ticket-out pays them out. */
    private static JsonObject order(GameServer s, GameServer.Request req, int message) {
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
            int cost = user.get("user_cost").getAsInt();
            int won = 0;
            if (message == PUSH_COIN) {
                int price = machine.get("machine_price").getAsInt();
                if (cost < price) {
                    answer.addProperty("resultCode", -10);
                    answer.addProperty("info", "余额不足");
                    return answer;
                }
                cost -= price;
                room.addProperty("pending", room.get("pending").getAsInt() + Integer.parseInt(req.get("rand")) % 5);
            } else if (message == SEARCH_COIN || message == STOP) {
                won = room.get("pending").getAsInt();
                room.addProperty("pending", 0);
                cost += won;
            }
            user.addProperty("user_cost", cost);
            answer.addProperty("resultCode", 0);
            answer.addProperty("cost", String.valueOf(cost));
            answer.addProperty("cionCount", String.valueOf(won));
            return answer;
        }
    }
}
