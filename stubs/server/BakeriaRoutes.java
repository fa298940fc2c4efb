/*
 * Stand-in for the game server's Bakeria machines: the room endpoints are RoomRoutes'; this adds the seeded machines
 * (seed.json "bakeria") to the served rooms.
 */
package server;

import com.google.gson.JsonObject;

final class BakeriaRoutes {
    private BakeriaRoutes() {
    }

    static void install(GameServer s) {
        JsonObject machines = s.state.getAsJsonObject("rooms").getAsJsonObject("machines");
        s.state.getAsJsonObject("bakeria").getAsJsonObject("machines").entrySet().forEach(e -> machines.add(e.getKey(), e.getValue()));
    }
}
