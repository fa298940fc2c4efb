/*
 * Stand-in for the game server's claw machine (machine_type "1") order endpoint doll_ZhuaWaWa.do. The machine itself
 * is not rebuilt: the claw is a point on a small grid that each direction order moves one step, START charges the
 * price and puts the claw home, and INSPECT reports a catch only when the claw was lowered over the seeded doll.
 */
package server;

import com.google.gson.JsonObject;

final class WaWaJiRoutes {
    /** app.constant.DollMessageType codes the room sends as "message". */
    static final int START = 1, LOWER = 3, INSPECT = 4, FRONT = 5, REAR = 6, LEFT = 7, RIGHT = 8;

    private WaWaJiRoutes() {
    }

    static void install(GameServer s) {
        JsonObject machines = s.state.getAsJsonObject("rooms").getAsJsonObject("machines");
        JsonObject wawaji = s.state.getAsJsonObject("wawaji");
        wawaji.getAsJsonObject("machines").entrySet().forEach(e -> machines.add(e.getKey(), e.getValue()));
        s.route("doll_ZhuaWaWa.do", req -> {
            synchronized (s.state) {
                JsonObject machine = machines.has(req.get("machine_id")) ? machines.getAsJsonObject(req.get("machine_id")) : null;
                JsonObject room = machine == null ? null : machine.getAsJsonObject("room");
                if (room == null || !req.get("user_id").equals(room.get("player").getAsString())) {
                    return answer(-10, "0", "您不在游戏中", "0");
                }
                JsonObject user = s.state.getAsJsonObject("user");
                int x = room.has("claw_x") ? room.get("claw_x").getAsInt() : 0;
                int y = room.has("claw_y") ? room.get("claw_y").getAsInt() : 0;
                String caught = "0";
                switch (Integer.parseInt(req.get("message"))) {
                    case START:
                        int cost = user.get("user_cost").getAsInt();
                        int price = machine.get("machine_price").getAsInt();
                        if (cost < price) {
                            return answer(-10, "0", "余额不足", "0");
                        }
                        user.addProperty("user_cost", cost - price);
                        x = 0;
                        y = 0;
                        room.addProperty("lowered", false);
                        break;
                    case FRONT:
                        y = Math.min(y + 1, 4);
                        break;
                    case REAR:
                        y = Math.max(y - 1, 0);
                        break;
                    case LEFT:
                        x = Math.max(x - 1, 0);
                        break;
                    case RIGHT:
                        x = Math.min(x + 1, 4);
                        break;
                    case LOWER:
                        room.addProperty("lowered", true);
                        break;
                    case INSPECT:
                        JsonObject doll = wawaji.getAsJsonObject("dolls").getAsJsonObject(req.get("machine_id"));
                        boolean lowered = room.has("lowered") && room.get("lowered").getAsBoolean();
                        caught = lowered && doll.get("x").getAsInt() == x && doll.get("y").getAsInt() == y ? "1" : "0";
                        room.addProperty("lowered", false);
                        break;
                    default:
                        break;
                }
                room.addProperty("claw_x", x);
                room.addProperty("claw_y", y);
                return answer(0, "1", "", caught);
            }
        });
    }

    private static JsonObject answer(int resultCode, String status, String info, String cionCount) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", resultCode);
        answer.addProperty("status", status);
        answer.addProperty("info", info);
        answer.addProperty("cionCount", cionCount);
        return answer;
    }
}
