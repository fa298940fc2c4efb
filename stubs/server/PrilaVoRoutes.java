/*
 * Stand-in for the game server's push-coin machines (machine_type "2"): the room endpoints and the coin pusher's
 * doll_TuiBiJi.do are RoomRoutes'; this adds the seeded push-coin card (seed.json "prilavo") to the lobby's first group
 * and its machines to the served rooms.
 */
package server;

import com.google.gson.JsonObject;

final class PrilaVoRoutes {
    private PrilaVoRoutes() {
    }

    static void install(GameServer s) {
        JsonObject machines = s.state.getAsJsonObject("rooms").getAsJsonObject("machines");
        JsonObject prilavo = s.state.getAsJsonObject("prilavo");
        s.state.getAsJsonObject("lobby").getAsJsonArray("machines").add(prilavo.get("card"));
        prilavo.getAsJsonObject("machines").entrySet().forEach(e -> machines.add(e.getKey(), e.getValue()));
    }
}
