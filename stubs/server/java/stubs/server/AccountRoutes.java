// Stand-in for the store's real backend (which is not available): login, SMS code, password
// reset, push token and the store header. Seed: seed/account.json, {"accounts":[{uid, mobile,
// password, nickname, ..., "store":{store_id, store_name, store_thumb, full_address}}]}.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class AccountRoutes {

    public static final String DOMAIN = "account";

    private AccountRoutes() {}

    public static void register(Map<String, Route> routes, State state) {

        routes.put("member.login.index", req -> {
            String mobile = req.param("mobile");
            String password = req.param("password");
            if (mobile.isEmpty()) return Route.fail("请输入手机号");
            if (password.isEmpty()) return Route.fail("请输入密码");
            JsonObject acc = byMobile(state, mobile);
            if (acc == null || !password.equals(str(acc, "password"))) return Route.fail("账号或密码错误");
            JsonObject data = publicUser(acc);
            data.addProperty("token", state.issueToken(acc.get("uid").getAsInt()));
            return Route.ok("登录成功", data);
        });

        routes.put("member.register.sendCodeV2", req -> {
            String mobile = req.param("mobile");
            if (mobile.isEmpty()) return Route.fail("请输入手机号");
            boolean reset = "1".equals(req.param("reset"));
            if (reset && byMobile(state, mobile) == null) return Route.fail("该手机号未注册");
            String code = State.randomDigits(6);
            codes(state).addProperty(mobile, code);
            // The code is only printed to standard output here and no text message is sent, unlike
            // the real backend's SMS code route.
            System.out.println("[sms] code for " + mobile + ": " + code);
            return Route.ok("验证码已发送", "");
        });

        // A successful change makes every old login token of the account invalid.
        routes.put("member.register.changePassword", req -> {
            String mobile = req.param("mobile");
            String password = req.param("password");
            String code = req.param("code");
            if (mobile.isEmpty()) return Route.fail("请输入手机号");
            JsonObject acc = byMobile(state, mobile);
            if (acc == null) return Route.fail("该手机号未注册");
            String sent = sentCode(state, mobile);
            if (code.isEmpty() || sent == null || !sent.equals(code)) return Route.fail("验证码错误");
            if (password.isEmpty()) return Route.fail("请输入密码");
            if (!password.equals(req.param("confirm_password"))) return Route.fail("两次输入的密码不一致");
            acc.addProperty("password", password);
            codes(state).remove(mobile);
            state.revokeTokens(acc.get("uid").getAsInt());
            return Route.ok("密码修改成功", "");
        });

        routes.put("plugin.xinge-app.frontend.member.login", req -> {
            String push = req.param("token");
            if (push.isEmpty()) return Route.fail("推送token不能为空");
            account(state, req.uid()).addProperty("push_token", push);
            return Route.ok("成功", "");
        });

        routes.put("plugin.store-cashier.frontend.app.store.info.index", req -> {
            JsonObject store = store(state, req.uid());
            if (store == null) return Route.fail("未找到门店");
            JsonObject data = store.deepCopy();
            data.addProperty("store_thumb", BackendServer.url(str(store, "store_thumb")));
            return Route.ok(data);
        });
    }

    // ---- helpers other domains may use ----

    /** The account with this uid (live object), or null. */
    public static JsonObject account(State state, int uid) {
        for (JsonElement e : state.domain(DOMAIN).getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").getAsInt() == uid) return a;
        }
        return null;
    }

    /** The account with this mobile (live object), or null. */
    public static JsonObject byMobile(State state, String mobile) {
        for (JsonElement e : state.domain(DOMAIN).getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (mobile.equals(str(a, "mobile"))) return a;
        }
        return null;
    }

    /** The store of the account (live object), or null. */
    public static JsonObject store(State state, int uid) {
        JsonObject a = account(state, uid);
        return a == null || !a.has("store") ? null : a.getAsJsonObject("store");
    }

    /** The last SMS code sent to the mobile and not yet used, or null. */
    public static String sentCode(State state, String mobile) {
        JsonElement c = codes(state).get(mobile);
        return c == null ? null : c.getAsString();
    }

    /** The user fields answered at login: the account without password, store and push token. */
    static JsonObject publicUser(JsonObject acc) {
        JsonObject u = acc.deepCopy();
        u.remove("password");
        u.remove("store");
        u.remove("push_token");
        if (u.has("avatar")) u.addProperty("avatar", BackendServer.url(str(acc, "avatar")));
        return u;
    }

    private static JsonObject codes(State state) {
        JsonObject d = state.domain(DOMAIN);
        if (!d.has("sms_codes")) d.add("sms_codes", new JsonObject());
        return d.getAsJsonObject("sms_codes");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
