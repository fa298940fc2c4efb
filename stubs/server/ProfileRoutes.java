/*
 * Stand-in for the game's profile endpoints: the member center, the points and coin logs, the personal info (nickname,
 * avatar), the game settings and the account's deletion, answered from the state's one "user" and the "account"
 * state's "vip_levels"; and the picture upload, which stores the file under a local folder (system property
 * "upload.dir", default <tmp>/upload) and answers its URL. A deleted account's record starts again as the seed's new
 * visitor.
 */
package server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

class ProfileRoutes {

    static void install(GameServer s) {
        JsonObject acc = s.state.getAsJsonObject("account");
        JsonObject fresh = s.state.getAsJsonObject("user").deepCopy();
        s.route("userIndex_getMemberCenter.do", req -> {
            JsonObject user = AccountRoutes.user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            JsonObject data = new JsonObject();
            data.add("member_level", user.get("member_level"));
            data.add("memberList", acc.get("vip_levels"));
            return GameServer.result(200, "", data);
        });
        s.route("userIndex_getUserIntegralDetail.do", req -> log(s, req, "integral_log"));
        s.route("userIndex_getUserGoldDetail.do", req -> log(s, req, "gold_log"));
        s.route("userIndex_updateUserPersonalInfo.do", req -> update(s, req, "修改成功", "user_nickname", "user_img"));
        s.route("userIndex_updateUserSetUp.do", req -> update(s, req, "设置成功", "user_game_music", "user_music"));
        s.route("userIndex_deleteUser_info.do", req -> {
            JsonObject user = AccountRoutes.user(s, req);
            if (user == null) return GameServer.result(401, "登录超时", null);
            new ArrayList<>(user.keySet()).forEach(user::remove);
            fresh.entrySet().forEach(e -> user.add(e.getKey(), e.getValue().deepCopy()));
            return GameServer.result(200, "注销成功", null);
        });
        s.route("otherFile_fileEntityUploadImg.do", req -> {
            String type = req.headers.getOrDefault("content-type", "");
            String text = new String(req.body, StandardCharsets.ISO_8859_1);
            int name = text.indexOf("filename=\"");
            if (!type.contains("boundary=") || name < 0) return GameServer.result(500, "请选择图片", null);
            String filename = text.substring(name + 10, text.indexOf('"', name + 10));
            int from = text.indexOf("\r\n\r\n", name) + 4;
            int to = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), from);
            File file = new File(System.getProperty("upload.dir", System.getProperty("java.io.tmpdir") + "/upload"),
                    System.nanoTime() + filename.substring(Math.max(0, filename.lastIndexOf('.'))));
            try {
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), Arrays.copyOfRange(req.body, from, to));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", file.toURI().toString());
            return GameServer.result(200, "上传成功", data);
        });
    }

    private static JsonObject log(GameServer s, GameServer.Request req, String key) {
        JsonObject user = AccountRoutes.user(s, req);
        if (user == null) return GameServer.result(401, "登录超时", null);
        return GameServer.result(200, "", user.get(key));
    }

    /** Sets each of the keys that the request carries on the user's record. */
    private static JsonObject update(GameServer s, GameServer.Request req, String msg, String... keys) {
        JsonObject user = AccountRoutes.user(s, req);
        if (user == null) return GameServer.result(401, "登录超时", null);
        for (String key : keys) {
            if (req.fields.has(key)) user.addProperty(key, req.get(key));
        }
        return GameServer.result(200, msg, null);
    }
}
