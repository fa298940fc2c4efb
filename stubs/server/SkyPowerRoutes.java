/*
 * Stand-in for the game server's SkyPower (coin pusher, type 9004) orders on doll_TuiBiJi.do, beyond RoomRoutes: a
 * coin (ADD_COIN) goes into the machine for its price, a drop (PUSH_COIN) knocks over what its own "rand" field draws,
 * the ticketing (OUT_GAME) pays the rest. Each poll also carries the machine's status ("statue", "04" while coins
 * stack; seed.json "skypower") and its ticket total, one ticket per coin won.
 */
package server;

import com.google.gson.JsonObject;

import java.util.function.Function;

final class SkyPowerRoutes {
    /** app.constant.OrderType codes. */
    static final int ADD_COIN = 1, SEARCH_COIN = 2, PUSH_COIN = 3, OUT_GAME = 5;

    private SkyPowerRoutes() {
    }

    static void install(GameServer s) {
        JsonObject machines = s.state.getAsJsonObject("rooms").getAsJsonObject("machines");
        s.state.getAsJsonObject("skypower").getAsJsonObject("machines").entrySet().forEach(e -> machines.add(e.getKey(), e.getValue()));
        Function<GameServer.Request, Object>[] others = new Function[1];
        others[0] = s.route("doll_TuiBiJi.do", req -> {
            JsonObject machine = machines.getAsJsonObject(req.get("machine_id"));
            if (machine == null || !machine.has("machine_types") || machine.get("machine_types").getAsInt() != 9004) {
                return others[0].apply(req);
            }
            synchronized (s.state) {
                int message = Integer.parseInt(req.get("message"));
                JsonObject room = machine.getAsJsonObject("room");
                JsonObject user = s.state.getAsJsonObject("user");
                int cost = user.get("user_cost").getAsInt();
                int won = 0;
                JsonObject answer = new JsonObject();
                answer.addProperty("message", String.valueOf(message));
                if (room == null || !req.get("user_id").equals(room.get("player").getAsString())) {
                    answer.addProperty("resultCode", -10);
                    answer.addProperty("status", "-1");
                    answer.addProperty("info", "您不在游戏中");
                    return answer;
                }
                if (message == ADD_COIN) {
                    int price = machine.get("machine_price").getAsInt();
                    if (cost < price) {
                        answer.addProperty("resultCode", -10);
                        answer.addProperty("status", "-1");
                        answer.addProperty("info", "余额不足");
                        return answer;
                    }
                    cost -= price;
                } else if (message == PUSH_COIN) {
                    room.addProperty("pending", room.get("pending").getAsInt() + Integer.parseInt(req.get("rand")) % 4);
                } else {
                    won = room.get("pending").getAsInt();
                    room.addProperty("pending", 0);
                    cost += won;
                    machine.addProperty("tickets", machine.get("tickets").getAsInt() + won);
                    if (message == OUT_GAME) {
                        answer.addProperty("info", "出票完成，本局共得" + machine.get("tickets").getAsInt() + "彩票，余额" + cost + "币");
                        machine.addProperty("tickets", 0);
                    }
                }
                user.addProperty("user_cost", cost);
                answer.addProperty("resultCode", 0);
                answer.addProperty("status", "0");
                answer.addProperty("cost", String.valueOf(cost));
                answer.addProperty("cionCount", String.valueOf(won));
                answer.addProperty("statue", machine.get("statue").getAsString());
                answer.addProperty("totalTicket", machine.get("tickets").getAsString());
                return answer;
            }
        });
    }
}
