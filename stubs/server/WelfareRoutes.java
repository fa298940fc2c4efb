/*
 * Stand-in for the game's welfare and information endpoints of the personal page: the experience level and its
 * rewards (a reward is claimed once, and only when the user's experience reaches its level; it adds its coins to the
 * balance), the invite link and its QR picture, the recommend code and recommender, the about-us rows, the service
 * contacts and the daily points rank, answered from the "account" state and the state's one "user".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class WelfareRoutes {

    static void install(GameServer s) {
        JsonObject acc = s.state.getAsJsonObject("account");
        s.route("task_getExperienceCenter.do", req -> {
            JsonObject user = AccountRoutes.user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            int experience = user.get("user_experience").getAsInt();
            String level = "0";
            JsonArray rewards = new JsonArray();
            for (JsonElement e : acc.getAsJsonArray("levels")) {
                JsonObject reward = new JsonObject();
                reward.add("level", e.getAsJsonObject().get("level"));
                reward.add("reward_name", e.getAsJsonObject().get("reward_name"));
                boolean reached = experience >= e.getAsJsonObject().get("experience").getAsInt();
                if (reached) level = reward.get("level").getAsString();
                reward.addProperty("zt", user.getAsJsonArray("experience_claimed").contains(reward.get("level")) ? "2" : reached ? "1" : "0");
                rewards.add(reward);
            }
            JsonObject data = new JsonObject();
            data.addProperty("user_level", level);
            data.addProperty("user_experience", String.valueOf(experience));
            data.add("rewardList", rewards);
            return GameServer.result(200, "", data);
        });
        s.route("task_updateExperienceRewards.do", req -> {
            JsonObject user = AccountRoutes.user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            for (JsonElement e : acc.getAsJsonArray("levels")) {
                JsonObject level = e.getAsJsonObject();
                if (!level.get("level").getAsString().equals(req.get("level"))) continue;
                if (user.getAsJsonArray("experience_claimed").contains(level.get("level"))) return GameServer.result(500, "奖励已领取", null);
                if (user.get("user_experience").getAsInt() < level.get("experience").getAsInt()) return GameServer.result(500, "未达到该等级", null);
                user.getAsJsonArray("experience_claimed").add(level.get("level"));
                user.addProperty("user_cost", user.get("user_cost").getAsInt() + level.get("reward_coin").getAsInt());
                return GameServer.result(200, "领取成功", null);
            }
            return GameServer.result(500, "奖励不存在", null);
        });
        s.route("invite.do", req -> {
            JsonObject user = AccountRoutes.user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            String code = user.get("recommend_code").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("share_url", acc.get("invite_url").getAsString() + "?code=" + code);
            data.addProperty("qr_code", acc.get("invite_url").getAsString() + "/qr_" + code + ".png");
            return GameServer.result(200, "", data);
        });
        // Asked with no fields: the user is the one whose token the request carries.
        s.route("userIndex_getWelfareCode.do", req -> {
            JsonObject user = s.state.getAsJsonObject("user");
            JsonObject data = new JsonObject();
            data.add("my_code", user.get("recommend_code"));
            data.add("recommender", user.get("recommender"));
            return GameServer.result(200, "", data);
        });
        s.route("userIndex_AboutUs.do", req -> {
            JsonObject data = new JsonObject();
            data.add("aboutList", acc.get("about"));
            return GameServer.result(200, "", data);
        });
        s.route("userIndex_getCoustomer.do", req -> {
            JsonObject data = new JsonObject();
            data.add("serviceList", acc.get("service"));
            return GameServer.result(200, "", data);
        });
        s.route("task_getDailyPoints.do", req -> {
            List<JsonElement> rank = new ArrayList<>();
            acc.getAsJsonArray("rank").forEach(rank::add);
            rank.sort((a, b) -> b.getAsJsonObject().get("points").getAsInt() - a.getAsJsonObject().get("points").getAsInt());
            JsonArray list = new JsonArray();
            rank.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("rankList", list);
            return GameServer.result(200, "", data);
        });
    }
}
