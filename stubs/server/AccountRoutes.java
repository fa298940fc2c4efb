/*
 * Stand-in for the game's account endpoints: personal page, mail, help, game records, tasks and daily sign-in, the
 * H5 game sign-in, phone binding and the teenager lock, answered from the "account" state: a bound phone stays bound,
 * a read mail stays read, a mail's reward is claimed once (into the balance), a claimed task stays claimed, a day is
 * signed in once. The user is the state's one "user".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Random;

class AccountRoutes {
    private static final int PAGE = 10;

    static void install(GameServer s) {
        JsonObject acc = s.state.getAsJsonObject("account");
        s.route("index_getIndex.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            JsonObject data = new JsonObject();
            JsonObject lobby = s.state.getAsJsonObject("lobby");
            data.add("style", lobby == null ? null : lobby.get("style"));
            data.add("groupList", lobby == null ? new JsonArray() : lobby.get("groups"));
            data.add("indexIconList", lobby == null ? new JsonArray() : lobby.get("icons"));
            addIndexFields(acc, user, data);
            return GameServer.result(200, "", data);
        });
        s.route("userIndex_getUserPersonal.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            JsonObject map = new JsonObject();
            for (String key : new String[]{"user_phone", "is_real_name", "user_integral", "user_cost", "member_level_logo", "user_is_hide_vip", "user_is_hide"}) {
                map.add(key, user.get(key));
            }
            JsonArray icons = new JsonArray();
            for (JsonElement e : acc.getAsJsonArray("icons")) {
                JsonObject icon = e.getAsJsonObject().deepCopy();
                icon.addProperty("icon_img", "http://127.0.0.1:9/account/icon" + icon.get("icon_id").getAsString() + ".png");
                icons.add(icon);
            }
            JsonObject data = new JsonObject();
            data.add("userMap", map);
            data.add("myIndexIcon", icons);
            return GameServer.result(200, "", data);
        });
        s.route("mail_getMailList.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            JsonArray list = new JsonArray();
            for (JsonElement e : page(acc.getAsJsonArray("mail"), req)) {
                JsonObject mail = new JsonObject();
                mail.add("mail_id", e.getAsJsonObject().get("mail_id"));
                mail.add("mail_content", e.getAsJsonObject().get("mail_title"));
                mail.addProperty("zt", user.getAsJsonArray("read_mail").contains(mail.get("mail_id")) ? 1 : 2);
                list.add(mail);
            }
            JsonObject data = new JsonObject();
            data.add("mailList", list);
            return GameServer.result(200, "", data);
        });
        s.route("mail_updateMailDetails.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            for (JsonElement e : acc.getAsJsonArray("mail")) {
                if (e.getAsJsonObject().get("mail_id").getAsString().equals(req.get("mail_id"))) {
                    JsonArray read = user.getAsJsonArray("read_mail");
                    if (!read.contains(e.getAsJsonObject().get("mail_id"))) read.add(req.get("mail_id"));
                    JsonObject mail = e.getAsJsonObject().deepCopy();
                    mail.addProperty("is_receive", user.getAsJsonArray("received_mail").contains(mail.get("mail_id")) ? "1" : "0");
                    return GameServer.result(200, "", mail);
                }
            }
            return GameServer.result(500, "邮件不存在", null);
        });
        s.route("mail_updateMailReceive.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            JsonArray found = filter(acc.getAsJsonArray("mail"), "mail_id", req.get("mail_id"));
            if (found.size() == 0) return GameServer.result(500, "邮件不存在", null);
            JsonObject mail = found.get(0).getAsJsonObject();
            if (!mail.has("mail_reward")) return GameServer.result(500, "该邮件没有奖励", null);
            if (user.getAsJsonArray("received_mail").contains(mail.get("mail_id"))) return GameServer.result(500, "奖励已领取", null);
            user.getAsJsonArray("received_mail").add(mail.get("mail_id"));
            int cost = user.get("user_cost").getAsInt() + mail.get("mail_reward").getAsInt();
            user.addProperty("user_cost", cost);
            return GameServer.result(200, "领取成功", String.valueOf(cost));
        });
        s.route("question_getQuestionGroup.do", req -> {
            JsonObject data = new JsonObject();
            data.add("groupList", acc.get("help_groups"));
            return GameServer.result(200, "", data);
        });
        s.route("question_getQuestion.do", req -> {
            JsonObject data = new JsonObject();
            data.add("questionsList", filter(acc.getAsJsonArray("questions"), "group_id", req.get("group_id")));
            return GameServer.result(200, "", data);
        });
        s.route("machine_getMachineGameLogClass.do", req -> {
            JsonObject data = new JsonObject();
            data.add("machineList", acc.get("record_groups"));
            return GameServer.result(200, "", data);
        });
        s.route("machine_getMachineGameLog.do", req -> {
            JsonArray mine = filter(filter(acc.getAsJsonArray("records"), "group_id", req.get("group_id")), "user_code", req.get("user_code"));
            JsonObject data = new JsonObject();
            data.add("machineList", page(mine, req));
            return GameServer.result(200, "", data);
        });
        s.route("task_getTaskList.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            JsonArray list = new JsonArray();
            for (JsonElement e : acc.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                task.addProperty("zt", user.getAsJsonArray("claimed").contains(task.get("reward_id")) ? "2" : done(user, task) ? "1" : "0");
                list.add(task);
            }
            JsonObject data = new JsonObject();
            data.add("taskList", list);
            return GameServer.result(200, "", data);
        });
        s.route("task_addTask.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            JsonArray found = filter(acc.getAsJsonArray("tasks"), "reward_id", req.get("reward_id"));
            if (found.size() == 0) return GameServer.result(500, "任务不存在", null);
            if (user.getAsJsonArray("claimed").contains(found.get(0).getAsJsonObject().get("reward_id"))) {
                return GameServer.result(500, "奖励已领取", null);
            }
            if (!done(user, found.get(0).getAsJsonObject())) return GameServer.result(500, "任务未完成", null);
            user.getAsJsonArray("claimed").add(req.get("reward_id"));
            return GameServer.result(200, "领取成功", null);
        });
        s.route("userIndex_updateUser_signin.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            if (LocalDate.now().toString().equals(user.get("signed_on").getAsString())) {
                return GameServer.result(500, "您今天已经签到了", null);
            }
            int day = user.get("signin_day").getAsInt();
            JsonArray cells = acc.getAsJsonArray("signin");
            if (day >= cells.size() || !cells.get(day).getAsJsonObject().get("cumulative_id").getAsString().equals(req.get("reward_id"))) {
                return GameServer.result(500, "签到失败", null);
            }
            user.addProperty("signin_day", day + 1);
            user.addProperty("signed_on", LocalDate.now().toString());
            return GameServer.result(200, "签到成功", null);
        });
        s.route("userIndex_megSendCode.do", req -> {
            if (req.get("user_phone").length() != 11) return GameServer.result(500, "手机号码有误", null);
            acc.getAsJsonObject("sms").addProperty(req.get("user_phone"), String.format("%04d", new Random().nextInt(10000)));
            return GameServer.result(200, "发送成功", null);
        });
        s.route("userIndex_phoneVerify.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            JsonElement code = acc.getAsJsonObject("sms").get(req.get("user_phone"));
            if (code == null || !code.getAsString().equals(req.get("code"))) return GameServer.result(500, "验证码错误", null);
            if (!user.get("user_phone").getAsString().isEmpty()) return GameServer.result(500, "已绑定手机", null);
            user.addProperty("user_phone", req.get("user_phone"));
            return GameServer.result(200, "绑定成功", null);
        });
        s.route("index_qsnlock.do", req -> {
            JsonObject user = user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            String lock = user.get("qsn_lock").getAsString();
            if (req.get("qsn_lock").isEmpty()) return GameServer.result(500, "请输入密码", null);
            if (!lock.isEmpty() && !lock.equals(req.get("qsn_lock"))) return GameServer.result(500, "密码错误", null);
            user.addProperty("qsn_lock", lock.isEmpty() ? req.get("qsn_lock") : "");
            JsonObject data = new JsonObject();
            data.add("qsn_lock", user.get("qsn_lock"));
            return GameServer.result(200, "", data);
        });
        s.route("xxlUp.do", req -> {
            JsonObject reply = new JsonObject();
            JsonElement url = acc.getAsJsonObject("games").get(req.get("game_type"));
            boolean ok = user(s, req) != null && url != null;
            reply.addProperty("code", ok ? "200" : "500");
            reply.addProperty("info", ok ? "" : "游戏不存在");
            if (ok) reply.addProperty("url", url.getAsString() + "?user_id=" + req.get("user_id"));
            return reply;
        });
    }

    /** The index's sign-in cells (is_true "1" for the days signed), today's cell, whether today is signed, and the PK tables. */
    static void addIndexFields(JsonObject acc, JsonObject user, JsonObject data) {
        int day = user.get("signin_day").getAsInt();
        JsonArray cells = new JsonArray();
        for (int i = 0; i < acc.getAsJsonArray("signin").size(); i++) {
            JsonObject cell = acc.getAsJsonArray("signin").get(i).getAsJsonObject().deepCopy();
            cell.addProperty("is_true", i < day ? "1" : "0");
            cells.add(cell);
        }
        data.add("signinList", cells);
        data.addProperty("signin_day", day);
        data.addProperty("is_signin", LocalDate.now().toString().equals(user.get("signed_on").getAsString()) ? 1 : 0);
        data.add("laiTaiPkList", acc.get("pk"));
    }

    /** The state's one user (the one that the lobby and the rooms read and write too), if the request is its. */
    static JsonObject user(GameServer s, GameServer.Request req) {
        JsonObject user = s.state.getAsJsonObject("user");
        return user.get("user_id").getAsString().equals(req.get("user_id")) ? user : null;
    }

    private static boolean done(JsonObject user, JsonObject task) {
        return "1".equals(task.get("reward_type").getAsString()) ? !user.get("user_phone").getAsString().isEmpty()
                : task.has("done") && task.get("done").getAsBoolean();
    }

    private static JsonArray filter(JsonArray all, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    private static JsonArray page(JsonArray all, GameServer.Request req) {
        int from = Integer.parseInt(req.get("page").isEmpty() ? "0" : req.get("page")) * PAGE;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE); i++) out.add(all.get(i));
        return out;
    }
}
