/*
 * Stand-in for the game server's Gold Legend (machine_types 9003) orders on doll_WanShengYe.do: pushes put coins into
 * the machine as credits, shots spend one credit and win what the shot's own "rand" field draws, the cannon's target
 * and movement are kept as plain state, and the payout (出票) moves the credits to the balance. The machine itself is
 * not rebuilt. Its machines are seeded under "goldl" and joined to the room machines at install.
 */
package server;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class GoldLegendRoutes {
    /** app.constant.OrderType codes of this room's orders. */
    static final int MJ_OUT_MONEY = 13, GL_PUSH_COIN = 14, GL_OPEN_FIRE = 15, GL_CHANGE_TARGET = 16, GL_MOVE_LEFT = 17,
            GL_MOVE_RIGHT = 18, GL_MOVE_STOP = 19, GL_MOVE_BOTTOM = 20;

    private GoldLegendRoutes() {
    }

    static void install(GameServer s) {
        JsonObject machines = s.state.getAsJsonObject("rooms").getAsJsonObject("machines");
        s.state.getAsJsonObject("goldl").getAsJsonObject("machines").entrySet().forEach(e -> machines.add(e.getKey(), e.getValue()));
        // Other rooms (DieDieLe, 9010) send their orders to the same endpoint: their handler answers where this one is null.
        Function<GameServer.Request, Object> others = s.route("doll_WanShengYe.do", req -> null);
        s.route("doll_WanShengYe.do", req -> {
            Object answer = wanShengYe(s, req);
            return answer != null ? answer : others != null ? others.apply(req) : "error";
        });
    }

    /** The answer {info, status, cionCount, cost; resultCode -10 when refused} to an order for a Gold Legend machine, or null for another machine. */
    static Object wanShengYe(GameServer s, GameServer.Request req) {
        synchronized (s.state) {
            JsonElement found = s.state.getAsJsonObject("rooms").getAsJsonObject("machines").get(req.get("machine_id"));
            if (found == null || found.getAsJsonObject().get("machine_types").getAsInt() != 9003) {
                return null;
            }
            JsonObject machine = found.getAsJsonObject();
            JsonObject user = s.state.getAsJsonObject("user");
            JsonObject room = machine.has("room") ? machine.getAsJsonObject("room") : null;
            int cost = user.get("user_cost").getAsInt();
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "0");
            answer.addProperty("info", "");
            answer.addProperty("cionCount", "0");
            if (room == null || !req.get("user_id").equals(room.get("player").getAsString())) {
                answer.addProperty("resultCode", -10);
                answer.addProperty("status", "-2");
                answer.addProperty("info", "您不在游戏中");
                answer.addProperty("cost", String.valueOf(cost));
                return answer;
            }
            int credits = room.has("credits") ? room.get("credits").getAsInt() : 0;
            int order = Integer.parseInt(req.get("message"));
            if (order == GL_PUSH_COIN) {
                int price = machine.get("machine_price").getAsInt();
                if (cost < price) {
                    answer.addProperty("resultCode", -10);
                    answer.addProperty("status", "-1");
                    answer.addProperty("info", "余额不足");
                    answer.addProperty("cionCount", "");
                } else {
                    cost -= price;
                    credits += price;
                }
            } else if (order == GL_OPEN_FIRE) {
                if (credits > 0) {
                    // What the shot hits is drawn from its own rand: 0 to 3 credits back.
                    int won = Integer.parseInt(req.get("rand")) % 4;
                    credits += won - 1;
                    answer.addProperty("cionCount", String.valueOf(won));
                } else {
                    answer.addProperty("info", "请先投币");
                }
            } else if (order == GL_CHANGE_TARGET) {
                room.addProperty("target", room.has("target") ? room.get("target").getAsInt() + 1 : 1);
            } else if (order >= GL_MOVE_LEFT && order <= GL_MOVE_BOTTOM) {
                room.addProperty("move", new String[]{"left", "right", "stop", "bottom"}[order - GL_MOVE_LEFT]);
            } else if (order == MJ_OUT_MONEY) {
                // The payout is sent twice with the same rand: the second finds nothing left and answers the same.
                if (req.get("rand").equals(room.has("payout_rand") ? room.get("payout_rand").getAsString() : "")) {
                    return room.get("payout").deepCopy();
                }
                cost += credits;
                answer.addProperty("cionCount", String.valueOf(credits));
                answer.addProperty("info", "出票完成，获得" + credits + "币");
                credits = 0;
                room.addProperty("payout_rand", req.get("rand"));
                room.addProperty("payout_img", req.get("game_url"));
            } else {
                answer.addProperty("status", "-3");
            }
            user.addProperty("user_cost", cost);
            room.addProperty("credits", credits);
            answer.addProperty("cost", String.valueOf(cost));
            if (order == MJ_OUT_MONEY) {
                room.add("payout", answer.deepCopy());
            }
            return answer;
        }
    }
}
