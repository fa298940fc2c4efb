/* The game server's lobby endpoints for the stand-in: visitor sign-in, banners, the start data (service address), machine
 * lists, a machine's entry, its play instructions (by machine type, seed key "instructions"). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LobbyRoutes {
    private LobbyRoutes() {
    }

    static void install(GameServer s) {
        JsonObject lobby = s.state.getAsJsonObject("lobby");
        JsonObject user = s.state.getAsJsonObject("user");
        s.route("visitor_login.do", req -> {
            if (req.get("device_id").isEmpty()) return GameServer.result(500, "缺少设备号", null);
            user.addProperty("token", "v-" + Integer.toHexString(req.get("device_id").hashCode()) + "-" + System.nanoTime());
            user.addProperty("user_code", "C" + user.get("user_id").getAsString());
            user.addProperty("device_id", req.get("device_id"));
            return GameServer.result(200, "登录成功", user);
        });
        s.route("index_getCarousel.do", req -> GameServer.result(200, "", lobby.get("banners")));
        s.route("util_getUtilInitData.do", req -> {
            JsonObject data = new JsonObject();
            data.add("service_url", lobby.get("service_url"));
            return GameServer.result(200, "", data);
        });
        s.route("machine_getMachineList.do", req -> {
            if (!signedIn(s, req)) return GameServer.result(401, "登录超时", null);
            JsonArray list = new JsonArray();
            for (JsonElement e : lobby.getAsJsonArray("machines")) {
                JsonObject m = e.getAsJsonObject();
                if (!m.get("group_id").getAsString().equals(req.get("group_id"))) continue;
                JsonObject card = new JsonObject();
                for (String key : new String[]{"machine_type", "machine_types", "member_level", "lookUserImg"}) {
                    card.add(key, m.get(key));
                }
                JsonObject first = record(s, m, m.getAsJsonArray("seats").get(0).getAsJsonObject(), 1);
                card.add("machine_name", first.get("machine_name"));
                card.add("machine_price", first.get("machine_price"));
                card.addProperty("machine_logo", "http://127.0.0.1:9/lobby/" + m.get("machine_types").getAsString() + ".png");
                card.add("machine_detail_img", card.get("machine_logo"));
                JsonObject ids = new JsonObject(), imgs = new JsonObject(), frames = new JsonObject(), zt = new JsonObject();
                int seat = 1;
                for (JsonElement se : m.getAsJsonArray("seats")) {
                    JsonObject st = se.getAsJsonObject();
                    String n = String.valueOf(seat++);
                    ids.add(n, st.get("machine_id"));
                    imgs.add(n, st.get("user_img"));
                    frames.add(n, st.get("frame_img"));
                    zt.add(n, st.get("zt"));
                }
                card.add("machineIdS", ids);
                card.add("seatUserImg", imgs);
                card.add("seatUserFrameImg", frames);
                card.add("machineZt", zt);
                list.add(card);
            }
            JsonObject data = new JsonObject();
            data.add("machineList", list);
            return GameServer.result(200, "", data);
        });
        s.route("machine_getUtilPlayInstructions.do", req -> {
            JsonObject m = machine(s, req.get("machine_id"));
            if (m == null) return GameServer.result(404, "机台不存在", null);
            JsonObject instructions = s.state.getAsJsonObject("instructions");
            JsonElement text = m.has("machine_types") ? instructions.get(m.get("machine_types").getAsString()) : null;
            if (text == null) text = instructions.get(m.get("machine_type").getAsString());
            if (text == null) return GameServer.result(404, "暂无玩法说明", null);
            JsonObject data = new JsonObject();
            data.add("play_instructions", text);
            return GameServer.result(200, "", data);
        });
        s.route("doll_findMachineById.do", req -> {
            JsonObject answer = new JsonObject();
            if (!signedIn(s, req)) return info(answer, "401", "登录超时，请重新登录");
            for (JsonElement e : lobby.getAsJsonArray("machines")) {
                JsonObject m = e.getAsJsonObject();
                int seat = 1;
                for (JsonElement se : m.getAsJsonArray("seats")) {
                    JsonObject st = se.getAsJsonObject();
                    if (st.get("machine_id").getAsString().equals(req.get("machine_id"))) {
                        return enter(s, answer, user, m, st, seat);
                    }
                    seat++;
                }
            }
            JsonElement own = s.state.getAsJsonObject("rooms").getAsJsonObject("machines").get(req.get("machine_id"));
            if (own != null) {
                answer.add("data", data(user, own.getAsJsonObject()));
                return info(answer, "200", "");
            }
            return info(answer, "404", "机台不存在");
        });
        s.route("userIndex_updateRealNameAuthentication.do", req -> {
            if (req.get("id_card").length() != 18) return GameServer.result(500, "身份证号格式不正确", null);
            user.addProperty("is_real_name", "1");
            return GameServer.result(200, "认证成功", new JsonObject());
        });
    }

    private static boolean signedIn(GameServer s, GameServer.Request req) {
        return s.signedIn(req.headers.getOrDefault("token", ""));
    }

    private static JsonObject info(JsonObject answer, String code, String info) {
        answer.addProperty("code", code);
        answer.addProperty("info", info);
        return answer;
    }

    /** The machine's seat, or why it cannot be entered: maintenance, a member level, real name, a moved machine. */
    private static JsonObject enter(GameServer s, JsonObject answer, JsonObject user, JsonObject m, JsonObject seat, int position) {
        if ("0".equals(seat.get("zt").getAsString())) return info(answer, "203", "机台维护中");
        int level = user.has("member_level") ? user.get("member_level").getAsInt() : 0;
        if (m.get("member_level").getAsInt() > level) {
            return info(answer, "201", "该机台限VIP" + m.get("member_level").getAsInt() + "及以上进入");
        }
        if (m.has("realName") && !"1".equals(user.get("is_real_name").getAsString())) {
            answer.addProperty("realName", "1");
            return info(answer, "202", "请先完成实名认证");
        }
        if (m.has("brck_url")) {
            answer.addProperty("brck_url", m.get("brck_url").getAsString());
            return info(answer, "205", "该机台已迁移，请前往查看");
        }
        JsonObject machine = record(s, m, seat, position);
        answer.add("data", data(user, machine));
        return info(answer, "200", "进入" + machine.get("machine_name").getAsString());
    }

    /** The room answer's machine: its record without the live room state, with the user's ids, balances and sound. */
    private static JsonObject data(JsonObject user, JsonObject machine) {
        JsonObject data = machine.deepCopy();
        data.remove("room");
        for (String key : new String[]{"user_id", "user_code", "user_cost", "user_integral"}) {
            data.add(key, user.has(key) ? user.get(key) : user.get("user_id"));
        }
        if (user.has("user_music")) data.add("user_music", user.get("user_music"));
        return data;
    }

    /**
     * A seat's machine, its one record in rooms.machines: the lobby's list shows its name and price, the room answer
     * and the room endpoints read and write it. It is the seat's seeded entry (or a new one) with what it lacks taken
     * from its lobby card.
     */
    static JsonObject record(GameServer s, JsonObject m, JsonObject seat, int position) {
        JsonObject machines = s.state.getAsJsonObject("rooms").getAsJsonObject("machines");
        String id = seat.get("machine_id").getAsString();
        if (!machines.has(id)) machines.add(id, new JsonObject());
        JsonObject machine = machines.getAsJsonObject(id);
        JsonObject data = new JsonObject();
        data.add("machine_id", seat.get("machine_id"));
        data.add("machine_number", seat.get("machine_id"));
        data.add("machine_name", m.get("machine_name"));
        data.addProperty("machine_alias", m.get("machine_name").getAsString() + position + "P");
        data.add("machine_type", m.get("machine_type"));
        data.addProperty("machine_types", m.get("machine_types").getAsInt());
        data.add("machine_price", m.get("machine_price"));
        data.addProperty("machine_position", String.valueOf(position));
        data.add("machine_group_num", m.get("group_id"));
        data.addProperty("machine_flip", "0");
        data.addProperty("machine_live_url1", "rtmp://127.0.0.1/live/" + seat.get("machine_id").getAsString());
        data.addProperty("machine_live_url2", "");
        data.addProperty("machine_mp3", "");
        data.addProperty("user_music", "1");
        data.addProperty("countDown", 60);
        data.entrySet().forEach(e -> {
            if (!machine.has(e.getKey())) machine.add(e.getKey(), e.getValue());
        });
        return machine;
    }

    /** The record of the machine with that id: a lobby seat's, else the room's own entry; null if neither has it. */
    static JsonObject machine(GameServer s, String machineId) {
        for (JsonElement e : s.state.getAsJsonObject("lobby").getAsJsonArray("machines")) {
            int position = 1;
            for (JsonElement se : e.getAsJsonObject().getAsJsonArray("seats")) {
                if (se.getAsJsonObject().get("machine_id").getAsString().equals(machineId)) {
                    return record(s, e.getAsJsonObject(), se.getAsJsonObject(), position);
                }
                position++;
            }
        }
        return s.state.getAsJsonObject("rooms").getAsJsonObject("machines").getAsJsonObject(machineId);
    }
}
