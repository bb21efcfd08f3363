// Stand-in for the store's real backend (which is not available): the store settings. They live
// in the account's store object of seed/account.json (the one the home screen's store info
// answers), with these fields besides store_id, store_name, store_thumb (the logo) and
// full_address: banner_thumb, province_id, city_id, district_id, street_id, address, longitude,
// latitude, mobile, store_introduce, audio_open (1 on), operating_state (0 open, 1 resting),
// business_hours_start, business_hours_end. Region and street names come from seed/member.json
// (MemberRoutes). A save writes store_thumb and full_address too, so the home screen follows.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class StoreSettingRoutes {

    private StoreSettingRoutes() {}

    public static void register(Map<String, Route> routes, State state) {

        routes.put("plugin.store-cashier.frontend.store.center.store.index", req -> {
            JsonObject store = AccountRoutes.store(state, req.uid());
            if (store == null) return Route.fail("未找到门店");
            JsonObject acc = AccountRoutes.account(state, req.uid());
            JsonObject data = store.deepCopy();
            data.remove("store_thumb");
            data.remove("full_address");
            data.addProperty("thumb", BackendServer.url(MemberRoutes.str(store, "store_thumb")));
            data.addProperty("banner_thumb", BackendServer.url(MemberRoutes.str(store, "banner_thumb")));
            int district = MemberRoutes.num(store, "district_id");
            JsonObject[] region = MemberRoutes.region(state, MemberRoutes.num(store, "province_id"),
                    MemberRoutes.num(store, "city_id"), district);
            JsonObject street = MemberRoutes.street(state, district, MemberRoutes.num(store, "street_id"));
            data.addProperty("province_name", region == null ? "" : MemberRoutes.str(region[0], "n"));
            data.addProperty("city_name", region == null ? "" : MemberRoutes.str(region[1], "n"));
            data.addProperty("district_name", region == null ? "" : MemberRoutes.str(region[2], "n"));
            data.addProperty("street_name", street == null ? "" : MemberRoutes.str(street, "areaname"));
            JsonObject member = new JsonObject();
            member.addProperty("nickname", MemberRoutes.str(acc, "nickname"));
            member.addProperty("mobile", MemberRoutes.str(acc, "mobile"));
            data.add("has_one_member", member);
            return Route.ok(data);
        });

        // All fields come as one JSON string in "store".
        routes.put("plugin.store-cashier.frontend.store.center.store.edit", req -> {
            JsonObject store = AccountRoutes.store(state, req.uid());
            if (store == null) return Route.fail("未找到门店");
            JsonObject s;
            try {
                s = JsonParser.parseString(req.param("store")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Route.fail("参数错误");
            }
            String name = MemberRoutes.str(s, "store_name").trim();
            if (name.isEmpty()) return Route.fail("请输入门店名称");
            if (MemberRoutes.str(s, "thumb").isEmpty()) return Route.fail("请选择门店LOGO");
            if (MemberRoutes.str(s, "banner_thumb").isEmpty()) return Route.fail("请选择门店Banner");
            int province = MemberRoutes.num(s, "province_id"), city = MemberRoutes.num(s, "city_id");
            int district = MemberRoutes.num(s, "district_id"), streetId = MemberRoutes.num(s, "street_id");
            JsonObject[] region = MemberRoutes.region(state, province, city, district);
            if (region == null) return Route.fail("请选择门店地区");
            if (MemberRoutes.street(state, district, streetId) == null) return Route.fail("请选择门店街道");
            String address = MemberRoutes.str(s, "address").trim();
            if (address.isEmpty()) return Route.fail("请输入详细地址");
            if (!inRange(MemberRoutes.str(s, "longitude"), 180) || !inRange(MemberRoutes.str(s, "latitude"), 90)) {
                return Route.fail("请确定门店位置信息");
            }
            if (MemberRoutes.str(s, "mobile").trim().isEmpty()) return Route.fail("请输入店铺电话");
            if (MemberRoutes.str(s, "store_introduce").trim().isEmpty()) return Route.fail("请输入店铺简介");
            String start = MemberRoutes.str(s, "business_hours_start"), end = MemberRoutes.str(s, "business_hours_end");
            String hhmm = "([01]\\d|2[0-3]):[0-5]\\d";
            if (!start.matches(hhmm) || !end.matches(hhmm)) return Route.fail("请选择门店营业时间");

            store.addProperty("store_name", name);
            store.addProperty("store_thumb", MemberRoutes.str(s, "thumb"));
            store.addProperty("banner_thumb", MemberRoutes.str(s, "banner_thumb"));
            store.addProperty("province_id", province);
            store.addProperty("city_id", city);
            store.addProperty("district_id", district);
            store.addProperty("street_id", streetId);
            store.addProperty("address", address);
            store.addProperty("longitude", MemberRoutes.str(s, "longitude").trim());
            store.addProperty("latitude", MemberRoutes.str(s, "latitude").trim());
            store.addProperty("mobile", MemberRoutes.str(s, "mobile").trim());
            store.addProperty("store_introduce", MemberRoutes.str(s, "store_introduce").trim());
            store.addProperty("audio_open", MemberRoutes.num(s, "audio_open") == 1 ? 1 : 0);
            store.addProperty("operating_state", MemberRoutes.num(s, "operating_state") == 0 ? 0 : 1);
            store.addProperty("business_hours_start", start);
            store.addProperty("business_hours_end", end);
            store.addProperty("full_address", MemberRoutes.str(region[0], "n") + MemberRoutes.str(region[1], "n")
                    + MemberRoutes.str(region[2], "n") + address);
            return Route.ok("保存成功", "");
        });
    }

    /** A decimal number within -limit..limit. */
    private static boolean inRange(String value, double limit) {
        try {
            double v = Double.parseDouble(value.trim());
            return v >= -limit && v <= limit;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
