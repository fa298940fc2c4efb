/*
 * Stand-in for the game's recharge and pay-order endpoints: the recharge list, the user's coupons, and one order
 * endpoint per pay channel, answered in the shape each dialog callback reads. Orders are kept and never paid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class PayRoutes {

    static void install(GameServer s) {
        JsonObject pay = s.state.getAsJsonObject("pay");
        s.route("userIndex_getRechargeList.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : pay.getAsJsonArray("recharge_list")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("hasBuy", String.valueOf(bought(pay, req.get("user_id"), item.get("list_id").getAsString())));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("pay_types", pay.get("pay_types"));
            data.addProperty("is_first", orders(pay, req.get("user_id")) == 0);
            return GameServer.result(200, "ok", data);
        });
        s.route("userIndex_getUserCardVoucher.do", req -> {
            JsonObject data = new JsonObject();
            JsonElement coupons = pay.getAsJsonObject("coupons").get(req.get("user_id"));
            data.add("list", coupons == null ? new JsonArray() : coupons);
            return GameServer.result(200, "ok", data);
        });
        s.route("ali_pay.do", req -> {
            String refusal = refusal(pay, req);
            if (refusal != null) return info(refusal, req);
            // The order string holds only app_id, the bare order id as biz_content and the method,
            // with no sign or sign_type; a real Alipay app-pay order string must carry them and a
            // JSON biz_content before the Alipay SDK will accept it.
            return "app_id=2021000000000000&biz_content=" + order(pay, req, "ali") + "&method=alipay.trade.app.pay";
        });
        s.route("union_payApp.do", req -> {
            String refusal = refusal(pay, req);
            return refusal != null ? info(refusal, req) : "tn=" + order(pay, req, "union");
        });
        s.route("kq_payApp.do", req -> miniProgram(pay, req, "kq"));
        s.route("hftx_payApp.do", req -> miniProgram(pay, req, "hftx"));
        s.route("wx_payApp.do", req -> {
            String refusal = refusal(pay, req);
            return refusal != null ? info(refusal, req) : wechat(order(pay, req, "wechat_app"));
        });
        s.route("yibao_payApp.do", req -> coded(pay, req, "yb_" + req.get("channel"), "00000"));
        for (String endpoint : new String[]{"yinsheng_payApp.do", "yinsheng_datu_payApp.do", "yinsheng_yumo_payApp.do"}) {
            s.route(endpoint, req -> coded(pay, req, endpoint.replace("_payApp.do", "_") + req.get("channel"), "200"));
        }
        s.route("fuyou_payApp.do", req -> {
            String refusal = refusal(pay, req);
            if (refusal != null) return GameServer.result(500, refusal, null);
            Map<String, String> data = new LinkedHashMap<>();
            data.put("payUrl", "https://pay.example/fuyou?order=" + order(pay, req, "fuyou_" + req.get("channel")));
            return GameServer.result(200, "ok", data);
        });
        for (String endpoint : new String[]{"wx_online_payApp.do", "wx_yumo_online_payApp.do"}) {
            s.route(endpoint, req -> {
                String refusal = refusal(pay, req);
                return refusal != null ? GameServer.result(500, refusal, null)
                        : GameServer.result(200, "ok", wechat(order(pay, req, endpoint.replace("_payApp.do", ""))));
            });
        }
    }

    /** Why the order cannot be made, or null. */
    private static String refusal(JsonObject pay, GameServer.Request req) {
        if (req.get("user_id").isEmpty()) return "请重新登录";
        JsonObject item = null;
        for (JsonElement e : pay.getAsJsonArray("recharge_list")) {
            if (e.getAsJsonObject().get("list_id").getAsString().equals(req.get("list_id"))) item = e.getAsJsonObject();
        }
        if (item == null) return "商品不存在";
        int limit = item.has("is_limit") && !item.get("is_limit").getAsString().isEmpty() ? item.get("is_limit").getAsInt() : 0;
        if (limit > 0 && bought(pay, req.get("user_id"), req.get("list_id")) >= limit) return "已达最大次数";
        String voucher = req.get("voucher_id");
        if (!voucher.isEmpty() && !voucher.equals("0")) {
            JsonElement coupons = pay.getAsJsonObject("coupons").get(req.get("user_id"));
            if (coupons == null || !coupons.toString().contains("\"voucher_id\":\"" + voucher + "\"")) return "优惠券不可用";
        }
        return null;
    }

    /** A refusal as {code, info}: 401 when the user is not signed in. */
    private static JsonObject info(String refusal, GameServer.Request req) {
        JsonObject o = new JsonObject();
        o.addProperty("code", req.get("user_id").isEmpty() ? "401" : "1");
        o.addProperty("info", refusal);
        return o;
    }

    private static JsonObject miniProgram(JsonObject pay, GameServer.Request req, String channel) {
        String refusal = refusal(pay, req);
        if (refusal != null) return info(refusal, req);
        JsonObject o = new JsonObject();
        o.addProperty("miniGId", "gh_pay_" + channel);
        o.addProperty("fullPage", "pages/pay/index?order=" + order(pay, req, channel));
        return o;
    }

    /** The yb and YinSheng shape: success code, mini program id, prepay token and (Alipay) order string. */
    private static JsonObject coded(JsonObject pay, GameServer.Request req, String channel, String okCode) {
        String refusal = refusal(pay, req);
        JsonObject o = new JsonObject();
        if (refusal != null) {
            o.addProperty("code", "1");
            o.addProperty("message", refusal);
            return o;
        }
        String id = order(pay, req, channel);
        o.addProperty("code", okCode);
        o.addProperty("miniProgramOrgId", "gh_pay_" + channel);
        o.addProperty("prePayTn", id);
        o.addProperty("result", "biz_content=" + id);
        return o;
    }

    private static Map<String, String> wechat(String orderId) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("appid", "wx0000000000000000");
        o.put("noncestr", "n" + orderId);
        o.put("partnerid", "1900000000");
        o.put("prepayid", "wx_prepay_" + orderId);
        o.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // This sign is only the hex String hash of the order id, not a WeChat Pay signature over
        // these fields, so WeChat's SDK would reject these parameters, while a real order would be
        // signed.
        o.put("sign", Integer.toHexString(orderId.hashCode()));
        return o;
    }

    /** Records an unpaid order and answers its id. */
    private static String order(JsonObject pay, GameServer.Request req, String channel) {
        JsonArray orders = pay.getAsJsonArray("orders");
        JsonObject order = req.fields.deepCopy();
        String id = "P" + (orders.size() + 1);
        order.addProperty("order_id", id);
        order.addProperty("channel", channel);
        order.addProperty("paid", false);
        orders.add(order);
        return id;
    }

    /** Paid orders of the user for the package. */
    private static int bought(JsonObject pay, String userId, String listId) {
        int n = 0;
        for (JsonElement e : pay.getAsJsonArray("paid")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsString().equals(userId) && o.get("list_id").getAsString().equals(listId)) n++;
        }
        return n;
    }

    private static int orders(JsonObject pay, String userId) {
        int n = 0;
        for (JsonElement e : pay.getAsJsonArray("paid")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(userId)) n++;
        }
        return n;
    }
}
