/*
 * Stand-in for the game server's DieDieLe (stacking machine, type 9010) order endpoint doll_WanShengYe.do. The machine
 * itself is not rebuilt: a coin goes onto the stack, a drop knocks over what the drop's own "rand" field draws (at most
 * the stack), and the ticketing at the end pays one coin per drop that both the app and the server counted.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DieDieLeRoutes {
    /** app.constant.OrderType codes the room sends as "message". */
    static final int MJ_OUT_MONEY = 13, GL_PUSH_COIN = 14, GL_OPEN_FIRE = 15;

    private DieDieLeRoutes() {
    }

    static void install(GameServer s) {
        JsonObject machines = s.state.getAsJsonObject("rooms").getAsJsonObject("machines");
        s.state.getAsJsonObject("diedie").entrySet().forEach(e -> machines.add(e.getKey(), e.getValue()));
        s.route("doll_WanShengYe.do", req -> {
            synchronized (s.state) {
                JsonElement machine = machines.get(req.get("machine_id"));
                JsonObject room = machine == null ? null : machine.getAsJsonObject().getAsJsonObject("room");
                JsonObject user = s.state.getAsJsonObject("user");
                int cost = user.get("user_cost").getAsInt();
                if (room == null || !req.get("user_id").equals(room.get("player").getAsString())) {
                    return answer(-10, "-2", "您不在游戏中", 0, cost);
                }
                int stack = room.has("stack") ? room.get("stack").getAsInt() : 0;
                int drops = room.has("drops") ? room.get("drops").getAsInt() : 0;
                int won = 0;
                String info = "";
                int message = Integer.parseInt(req.get("message"));
                if (message == GL_PUSH_COIN) {
                    int price = machine.getAsJsonObject().get("machine_price").getAsInt();
                    if (cost < price) {
                        return answer(-10, "-1", "余额不足", 0, cost);
                    }
                    cost -= price;
                    stack++;
                } else if (message == GL_OPEN_FIRE) {
                    drops++;
                    won = Math.min(stack, Integer.parseInt(req.get("rand")) % 3);
                    stack -= won;
                } else if (message == MJ_OUT_MONEY) {
                    // The app sends each ticketing twice with the same end picture: the repeat gets the same answer.
                    if (room.has("ticket_url") && room.get("ticket_url").getAsString().equals(req.get("game_url"))) {
                        return room.get("ticket");
                    }
                    won = Math.min(drops, Integer.parseInt(req.get("obtainCoin")));
                    info = "出票完成，本局落下" + drops + "次，获得" + won + "币";
                    drops = 0;
                }
                cost += won;
                user.addProperty("user_cost", cost);
                room.addProperty("stack", stack);
                room.addProperty("drops", drops);
                JsonObject answer = answer(0, "1", info, won, cost);
                if (message == MJ_OUT_MONEY) {
                    room.addProperty("ticket_url", req.get("game_url"));
                    room.add("ticket", answer);
                }
                return answer;
            }
        });
    }

    private static JsonObject answer(int resultCode, String status, String info, int won, int cost) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", resultCode);
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        answer.addProperty("cionCount", String.valueOf(won));
        answer.addProperty("cost", String.valueOf(cost));
        return answer;
    }
}
