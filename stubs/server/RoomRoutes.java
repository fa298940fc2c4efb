/*
 * Stand-in for the game server's machine-room endpoints: the room answer (enter, refresh, start, out, reserve, cancel)
 * from plain seat, queue, viewer and balance state; the coin pusher's orders; chat, fault reports and game-log
 * pictures. The machine itself is not rebuilt: the coins a push wins are drawn from the push's own "rand" field.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RoomRoutes {
    /** The app's room states (app.constant.GameAction codes) and coin-pusher orders (app.constant.OrderType codes). */
    static final int ENTER = 0, REFRESH = 1, START = 2, OUT_GAME = -2, OUT_ROOM = -1, RESERVE = 3, CANCEL = 4;
    static final int SEARCH_COIN = 2, PUSH_COIN = 3, STOP = 4;

    private RoomRoutes() {
    }

    static void install(GameServer s) {
        s.route("doll_updateDollData.do", req -> {
            synchronized (s.state) {
                JsonObject machine = machine(s, req.get("machine_id"));
                if (machine == null) {
                    return "error";
                }
                return updateRoom(s, machine, req.get("user_id"), Integer.parseInt(req.get("state")));
            }
        });
        s.route("doll_TuiBiJi.do", req -> {
            synchronized (s.state) {
                JsonObject machine = machine(s, req.get("machine_id"));
                JsonObject user = user(s);
                JsonObject answer = new JsonObject();
                JsonObject room = machine == null ? null : room(machine);
                if (room == null || !req.get("user_id").equals(room.get("player").getAsString())) {
                    answer.addProperty("resultCode", -10);
                    answer.addProperty("info", "您不在游戏中");
                    return answer;
                }
                int cost = user.get("user_cost").getAsInt();
                int won = 0;
                int message = Integer.parseInt(req.get("message"));
                if (message == PUSH_COIN) {
                    int price = machine.get("machine_price").getAsInt();
                    if (cost < price) {
                        answer.addProperty("resultCode", -10);
                        answer.addProperty("info", "余额不足");
                        return answer;
                    }
                    cost -= price;
                    // What the push knocks over the edge shows on the next poll.
                    room.addProperty("pending", room.get("pending").getAsInt() + Integer.parseInt(req.get("rand")) % 4);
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
        });
        s.route("doll_addMsgFix.do", req -> {
            synchronized (s.state) {
                JsonObject machine = machine(s, req.get("machine_id"));
                JsonObject answer = new JsonObject();
                if (machine == null || req.get("info_text").trim().isEmpty()) {
                    answer.addProperty("code", "600");
                    answer.addProperty("info", "发送失败");
                    return answer;
                }
                JsonArray chat = room(machine).getAsJsonArray("chat");
                JsonObject line = new JsonObject();
                line.addProperty("info_id", String.valueOf(chat.size() + 1));
                line.addProperty("user_nickname", user(s).get("user_nickname").getAsString());
                line.addProperty("info", req.get("info_text"));
                JsonArray newestFirst = new JsonArray();
                newestFirst.add(line);
                newestFirst.addAll(chat);
                room(machine).add("chat", newestFirst);
                answer.addProperty("code", "200");
                answer.addProperty("info", "发送成功");
                return answer;
            }
        });
        s.route("doll_addMachineService.do", req -> {
            synchronized (s.state) {
                JsonObject report = new JsonObject();
                for (String key : new String[]{"machine_id", "machine_name", "user_id", "user_context", "img_url"}) {
                    report.addProperty(key, req.get(key));
                }
                rooms(s).getAsJsonArray("reports").add(report);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "200");
                answer.addProperty("info", "上报成功");
                return answer;
            }
        });
        s.route("doll_updateUserMachineGameLog.do", req -> {
            synchronized (s.state) {
                JsonObject logs = rooms(s).getAsJsonObject("logs");
                JsonObject log = logs.has(req.get("log_id")) ? logs.getAsJsonObject(req.get("log_id")) : new JsonObject();
                for (String key : new String[]{"log_img", "log_img_in"}) {
                    if (!req.get(key).isEmpty()) {
                        log.addProperty(key, req.get(key));
                    }
                }
                logs.add(req.get("log_id"), log);
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "200");
                return answer;
            }
        });
    }

    private static JsonObject rooms(GameServer s) {
        return s.state.getAsJsonObject("rooms");
    }

    private static JsonObject user(GameServer s) {
        return s.state.getAsJsonObject("user");
    }

    private static JsonObject machine(GameServer s, String machineId) {
        return LobbyRoutes.machine(s, machineId);
    }

    /** The machine's live state: player (user id or ""), queue, viewers, chat, the coins not yet paid out, log id. */
    private static JsonObject room(JsonObject machine) {
        if (!machine.has("room")) {
            JsonObject room = new JsonObject();
            room.addProperty("player", "");
            room.add("queue", new JsonArray());
            room.add("viewers", new JsonArray());
            room.add("chat", new JsonArray());
            room.addProperty("pending", 0);
            room.addProperty("log_id", "");
            machine.add("room", room);
        }
        return machine.getAsJsonObject("room");
    }

    private static JsonObject updateRoom(GameServer s, JsonObject machine, String userId, int state) {
        JsonObject room = room(machine);
        JsonObject user = user(s);
        JsonArray queue = room.getAsJsonArray("queue");
        JsonArray viewers = room.getAsJsonArray("viewers");
        String player = room.get("player").getAsString();
        String isGame = "";
        String info = "";
        if (state == ENTER && !contains(viewers, userId)) {
            JsonObject viewer = new JsonObject();
            viewer.addProperty("user_id", userId);
            viewer.addProperty("user_img", user.get("user_img") == null ? "" : user.get("user_img").getAsString());
            viewers.add(viewer);
        } else if (state == START) {
            boolean myTurn = queue.size() == 0 || queue.get(0).getAsString().equals(userId);
            if (!player.isEmpty() && !player.equals(userId) || !myTurn) {
                isGame = "1";
                info = "机器使用中，请预约";
            } else if (user.get("user_cost").getAsInt() < machine.get("machine_price").getAsInt()) {
                isGame = "-1";
                info = "余额不足";
            } else {
                isGame = "0";
                room.addProperty("player", userId);
                room.addProperty("log_id", "log-" + machine.get("machine_id").getAsString() + "-" + System.nanoTime());
                remove(queue, userId);
            }
        } else if (state == OUT_GAME && player.equals(userId)) {
            room.addProperty("player", "");
            user.addProperty("user_cost", user.get("user_cost").getAsInt() + room.get("pending").getAsInt());
            room.addProperty("pending", 0);
        } else if (state == OUT_ROOM) {
            remove(viewers, userId);
            remove(queue, userId);
        } else if (state == RESERVE) {
            if (player.isEmpty() || player.equals(userId)) {
                info = "机器空闲，请直接开始";
            } else {
                if (!contains(queue, userId)) {
                    queue.add(userId);
                }
                isGame = "1";
                info = "预约成功";
            }
        } else if (state == CANCEL) {
            remove(queue, userId);
        }
        return snapshot(s, machine, userId, isGame, info);
    }

    private static JsonObject snapshot(GameServer s, JsonObject machine, String userId, String isGame, String info) {
        JsonObject room = room(machine);
        JsonObject user = user(s);
        String player = room.get("player").getAsString();
        JsonArray queue = room.getAsJsonArray("queue");
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", -10);
        answer.addProperty("is_game", isGame);
        answer.addProperty("info", info);
        answer.addProperty("is_gameUser", player.isEmpty() ? "0" : "1");
        answer.addProperty("is_my_game", player.equals(userId) ? "0" : "1");
        answer.addProperty("info_data", machine.has("notice") ? machine.get("notice").getAsString() : "");
        answer.addProperty("user_nickname", user.get("user_nickname").getAsString());
        answer.addProperty("user_img", "");
        answer.addProperty("userCost", user.get("user_cost").getAsInt());
        answer.addProperty("userIntegral", user.get("user_integral").getAsInt());
        answer.addProperty("user_cost_log_id", player.equals(userId) ? room.get("log_id").getAsString() : "");
        answer.add("roomData", room.getAsJsonArray("viewers").deepCopy());
        answer.add("chatData", room.getAsJsonArray("chat").deepCopy());
        answer.add("positionData", new JsonArray());
        JsonObject gameUser = new JsonObject();
        gameUser.addProperty("user_id", player);
        // A charter bought for the player: its seconds left (rooms.charters, by user id).
        JsonElement charter = rooms(s).has("charters") ? rooms(s).getAsJsonObject("charters").get(player) : null;
        gameUser.addProperty("baoji_cutdown_time", charter == null ? "" : charter.getAsString());
        gameUser.addProperty("user_nickname", player.equals(user.get("user_id").getAsString()) ? user.get("user_nickname").getAsString() : player);
        int place = indexOf(queue, userId) + 1;
        gameUser.addProperty("is_queue", place > 0 ? "1" : player.isEmpty() ? "" : "0");
        gameUser.addProperty("queue_nums", place > 0 ? place : queue.size());
        answer.add("gameUser", gameUser);
        return answer;
    }

    private static int indexOf(JsonArray list, String userId) {
        for (int i = 0; i < list.size(); i++) {
            JsonElement e = list.get(i);
            String id = e.isJsonObject() ? e.getAsJsonObject().get("user_id").getAsString() : e.getAsString();
            if (id.equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean contains(JsonArray list, String userId) {
        return indexOf(list, userId) >= 0;
    }

    private static void remove(JsonArray list, String userId) {
        int i = indexOf(list, userId);
        if (i >= 0) {
            list.remove(i);
        }
    }
}
