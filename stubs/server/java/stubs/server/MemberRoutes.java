// Stand-in for the store's real backend (which is not available): the member's own info (my info
// screen), the bank card, and the regions with their streets. Seed: seed/member.json,
// {"profiles":{"<uid>":{gender, birthday, wechat, alipay, alipay_name, province, city, area,
// address}}, "bank_cards":{"<uid>":{bank_name, bank_province, bank_city, bank_branch, bank_card,
// member_name}}, "districts":[{v, n, c:[{v, n, c:[{v, n}]}]}], "streets":{"<district id>":[{id,
// areaname}]}}. The districts are the same as the app's string district_json. The realname and
// mobile of the info are the account's own (seed/account.json).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

public final class MemberRoutes {

    public static final String DOMAIN = "member";

    private MemberRoutes() {}

    public static void register(Map<String, Route> routes, State state) {

        routes.put("member.member.getUserInfo", req -> {
            JsonObject acc = AccountRoutes.account(state, req.uid());
            if (acc == null) return Route.fail("会员不存在");
            JsonObject p = profile(state, req.uid());
            JsonObject data = new JsonObject();
            data.addProperty("uid", req.uid());
            data.addProperty("realname", str(acc, "realname"));
            data.addProperty("mobile", str(acc, "mobile"));
            data.addProperty("gender", p.has("gender") ? p.get("gender").getAsInt() : 0);
            for (String key : new String[]{"birthday", "wechat", "alipay", "alipay_name", "address"}) {
                data.addProperty(key, str(p, key));
            }
            int province = num(p, "province"), city = num(p, "city"), area = num(p, "area");
            JsonObject[] region = region(state, province, city, area);
            data.addProperty("province", province);
            data.addProperty("city", city);
            data.addProperty("area", area);
            data.addProperty("province_name", region == null ? "" : str(region[0], "n"));
            data.addProperty("city_name", region == null ? "" : str(region[1], "n"));
            data.addProperty("area_name", region == null ? "" : str(region[2], "n"));
            return Route.ok(data);
        });

        // The app sends every field as one JSON string in "data"; the region names it sends are
        // not kept: the names always come from the ids.
        routes.put("member.member.updateUserInfo", req -> {
            JsonObject d;
            try {
                d = JsonParser.parseString(req.param("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Route.fail("参数错误");
            }
            if (num(d, "uid") != req.uid()) return Route.fail("只能修改自己的信息");
            String realname = str(d, "realname").trim();
            String mobile = str(d, "mobile").trim();
            if (realname.isEmpty()) return Route.fail("请输入姓名");
            if (!mobile.matches("1\\d{10}")) return Route.fail("请输入正确的手机号");
            JsonObject owner = AccountRoutes.byMobile(state, mobile);
            if (owner != null && owner.get("uid").getAsInt() != req.uid()) return Route.fail("该手机号已被使用");
            int gender = num(d, "gender");
            if (gender < 0 || gender > 2) return Route.fail("请选择性别");
            String birthday = str(d, "birthday").trim();
            try {
                if (LocalDate.parse(birthday, DateTimeFormatter.ISO_LOCAL_DATE).isAfter(LocalDate.now())) {
                    return Route.fail("生日不能晚于今天");
                }
            } catch (DateTimeParseException e) {
                return Route.fail("请选择生日");
            }
            if (str(d, "wx").trim().isEmpty()) return Route.fail("请输入微信号");
            if (str(d, "alipay").trim().isEmpty()) return Route.fail("请输入支付宝账号");
            if (str(d, "alipay_name").trim().isEmpty()) return Route.fail("请输入支付宝名称");
            int province = num(d, "province"), city = num(d, "city"), area = num(d, "area");
            if (region(state, province, city, area) == null) return Route.fail("请选择所在地区");
            if (str(d, "address").trim().isEmpty()) return Route.fail("请输入地址详情");

            JsonObject acc = AccountRoutes.account(state, req.uid());
            acc.addProperty("realname", realname);
            acc.addProperty("mobile", mobile);
            JsonObject p = profile(state, req.uid());
            p.addProperty("gender", gender);
            p.addProperty("birthday", birthday);
            p.addProperty("wechat", str(d, "wx").trim());
            p.addProperty("alipay", str(d, "alipay").trim());
            p.addProperty("alipay_name", str(d, "alipay_name").trim());
            p.addProperty("province", province);
            p.addProperty("city", city);
            p.addProperty("area", area);
            p.addProperty("address", str(d, "address").trim());
            return Route.ok("修改成功", "");
        });

        routes.put("member.bank-card.show", req -> {
            JsonObject card = section(state, "bank_cards").getAsJsonObject(String.valueOf(req.uid()));
            return Route.ok(card == null ? new JsonObject() : card.deepCopy());
        });

        routes.put("member.bank-card.edit", req -> {
            String[][] fields = {
                    {"bank_name", "请输入开户行"}, {"bank_province", "请输入开户行省份"},
                    {"bank_city", "请输入开户行城市"}, {"bank_branch", "请输入开户行支行"},
                    {"bank_card", "请输入开户行账号"}, {"member_name", "请输入开户行姓名"}};
            JsonObject card = new JsonObject();
            for (String[] f : fields) {
                if (req.param(f[0]).isEmpty()) return Route.fail(f[1]);
                card.addProperty(f[0], req.param(f[0]));
            }
            if (!req.param("bank_card").matches("\\d{12,19}")) return Route.fail("请输入正确的银行卡号");
            section(state, "bank_cards").add(String.valueOf(req.uid()), card);
            return Route.ok("保存成功", "");
        });

        routes.put("member.memberAddress.street", req -> {
            int district = req.intParam("district_id", 0);
            JsonArray streets = section(state, "streets").getAsJsonArray(String.valueOf(district));
            if (streets == null) return Route.fail("该地区不存在");
            return Route.ok(streets.deepCopy());
        });
    }

    // ---- helpers other domains may use ----

    /**
     * The province, city and district objects ({v, n, ...}) when the three ids form one chain of
     * the region tree, else null.
     */
    public static JsonObject[] region(State state, int province, int city, int area) {
        JsonObject p = child(state.domain(DOMAIN).getAsJsonArray("districts"), province);
        JsonObject c = p == null ? null : child(p.getAsJsonArray("c"), city);
        JsonObject a = c == null ? null : child(c.getAsJsonArray("c"), area);
        return a == null ? null : new JsonObject[]{p, c, a};
    }

    /** The street of the district with this id ({id, areaname}), or null. */
    public static JsonObject street(State state, int district, int streetId) {
        JsonArray streets = section(state, "streets").getAsJsonArray(String.valueOf(district));
        if (streets == null) return null;
        for (JsonElement e : streets) {
            if (e.getAsJsonObject().get("id").getAsInt() == streetId) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject child(JsonArray list, int id) {
        if (list == null) return null;
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("v").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject section(State state, String name) {
        JsonObject d = state.domain(DOMAIN);
        if (!d.has(name)) d.add(name, new JsonObject());
        return d.getAsJsonObject(name);
    }

    private static JsonObject profile(State state, int uid) {
        JsonObject profiles = section(state, "profiles");
        String key = String.valueOf(uid);
        if (!profiles.has(key)) profiles.add(key, new JsonObject());
        return profiles.getAsJsonObject(key);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The value as an int (numbers and numeric strings alike), 0 when missing or not a number. */
    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
