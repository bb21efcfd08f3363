// Stand-in for the store's real backend (which is not available): the store's coupons (list,
// save new or edited, load for editing, delete, grant to a member) and what the coupon form picks
// from (member levels; the store's own categories of both levels and goods from the goods domain,
// searched by keyword, page by page).
// Seed: seed/coupons.json, {"coupons":[{id, store_id, name, ..., goods:[{id,title}],
// category:[{id,name}]}], "member_levels":[{id, level_name}], "members":[{uid, mobile, nickname}],
// "grants":[{coupon_id, uid}]}; the ids in goods/category are those of seed/goods.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CouponRoutes {

    public static final String DOMAIN = "coupons";

    private CouponRoutes() {}

    public static void register(Map<String, Route> routes, State state) {

        // The store's coupons, larger display_order first (newer first on a tie).
        routes.put("plugin.store-cashier.frontend.store.center.coupon.index", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : coupons(state)) {
                if (e.getAsJsonObject().get("store_id").getAsInt() == storeId(state, req)) list.add(e.getAsJsonObject());
            }
            list.sort(Comparator.<JsonObject>comparingInt(c -> c.get("display_order").getAsInt())
                    .thenComparingInt(c -> c.get("id").getAsInt()).reversed());
            return Route.ok(Paging.page(list, req));
        });

        routes.put("plugin.store-cashier.frontend.store.center.coupon.getMemberLevel",
                req -> Route.ok(data(state).getAsJsonArray("member_levels").deepCopy()));

        routes.put("plugin.store-cashier.frontend.app.store.coupon.getSearchCategories",
                req -> Route.ok(Paging.page(search(GoodsRoutes.categoryRows(state, req), "name", req.param("keyword")), req)));

        routes.put("plugin.store-cashier.frontend.app.store.coupon.getSearchGoods",
                req -> Route.ok(Paging.page(search(GoodsRoutes.goodsRows(state, req), "title", req.param("keyword")), req)));

        // One coupon as the edit form reads it, with the member levels that name its level_limit.
        routes.put("plugin.store-cashier.frontend.store.center.coupon.edit", req -> {
            JsonObject coupon = find(state, req, req.intParam("id", 0));
            if (coupon == null) return Route.fail("优惠券不存在");
            JsonObject data = coupon.deepCopy();
            data.add("memberLevels", data(state).getAsJsonArray("member_levels").deepCopy());
            return Route.ok("获取成功", data);
        });

        // "coupon": the form as JSON; id 0 creates, another id edits that coupon.
        routes.put("plugin.store-cashier.frontend.app.store.coupon.save", req -> {
            JsonObject in;
            try {
                in = JsonParser.parseString(req.param("coupon")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Route.fail("优惠券数据错误");
            }
            JsonObject c = new JsonObject();
            String error = check(state, req, in, c);
            if (error != null) return Route.fail(error);
            int id = intOf(in, "id");
            int got = 0;
            JsonObject old = null;
            if (id != 0) {
                old = find(state, req, id);
                if (old == null) return Route.fail("优惠券不存在");
                got = old.get("gettotal").getAsInt();
                if (c.get("total").getAsInt() < got) return Route.fail("发放总数不能少于已发放的" + got + "张");
            }
            c.addProperty("lasttotal", c.get("total").getAsInt() - got);
            if (old != null) {
                for (Map.Entry<String, JsonElement> e : c.entrySet()) old.add(e.getKey(), e.getValue());
                return Route.ok("保存成功", "");
            }
            JsonObject created = new JsonObject();
            created.addProperty("id", state.nextId());
            created.addProperty("store_id", storeId(state, req));
            for (Map.Entry<String, JsonElement> e : c.entrySet()) created.add(e.getKey(), e.getValue());
            created.addProperty("usetotal", 0);
            created.addProperty("gettotal", 0);
            coupons(state).add(created);
            return Route.ok("发布成功", "");
        });

        routes.put("plugin.store-cashier.frontend.store.center.coupon.destroy", req -> {
            JsonObject coupon = find(state, req, req.intParam("id", 0));
            if (coupon == null) return Route.fail("优惠券不存在");
            coupons(state).remove(coupon);
            return Route.ok("删除成功", "");
        });

        // Gives one of the coupon's remaining copies to the member with that mobile, at most
        // get_max copies per member.
        routes.put("plugin.store-cashier.frontend.store.center.coupon.grant", req -> {
            JsonObject coupon = find(state, req, req.intParam("id", 0));
            if (coupon == null) return Route.fail("优惠券不存在");
            String mobile = req.param("mobile");
            if (mobile.isEmpty()) return Route.fail("请输入会员手机号");
            JsonObject member = null;
            for (JsonElement e : data(state).getAsJsonArray("members")) {
                if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) member = e.getAsJsonObject();
            }
            // Not "会员不存在": the app reads that message as an expired login.
            if (member == null) return Route.fail("未找到该手机号的会员");
            if (coupon.get("lasttotal").getAsInt() <= 0) return Route.fail("优惠券已发完");
            int uid = member.get("uid").getAsInt();
            int held = 0;
            for (JsonElement e : grants(state)) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("coupon_id").getAsInt() == coupon.get("id").getAsInt() && g.get("uid").getAsInt() == uid) held++;
            }
            if (held >= coupon.get("get_max").getAsInt()) return Route.fail("该会员已达到每人限领张数");
            JsonObject grant = new JsonObject();
            grant.addProperty("coupon_id", coupon.get("id").getAsInt());
            grant.addProperty("uid", uid);
            grants(state).add(grant);
            coupon.addProperty("gettotal", coupon.get("gettotal").getAsInt() + 1);
            coupon.addProperty("lasttotal", coupon.get("lasttotal").getAsInt() - 1);
            return Route.ok("发放成功", "");
        });
    }

    /**
     * Checks the posted form and writes the coupon's fields into out; answers the first error
     * message, or null when all is well.
     */
    private static String check(State state, Request req, JsonObject in, JsonObject out) {
        String name = strOf(in, "name");
        if (name.isEmpty()) return "请输入名称";
        out.addProperty("name", name);
        out.addProperty("display_order", intOf(in, "display_order"));
        int status = intOf(in, "status");
        if (status != 0 && status != 1) return "发布状态错误";
        out.addProperty("status", status);
        int enough;
        try {
            enough = Integer.parseInt(strOf(in, "enough"));
        } catch (NumberFormatException e) {
            return "请输入正确的订单金额";
        }
        if (enough < 0) return "请输入正确的订单金额";
        out.addProperty("enough", enough);

        int level = intOf(in, "level_limit");
        if (level != -1 && byId(data(state).getAsJsonArray("member_levels"), level) == null) return "请选择会员等级";
        out.addProperty("level_limit", level);

        int timeLimit = intOf(in, "time_limit");
        out.addProperty("time_limit", timeLimit);
        if (timeLimit == 0) {
            if (intOf(in, "time_days") <= 0) return "有效期须大于0天";
            out.addProperty("time_days", intOf(in, "time_days"));
            out.addProperty("time_start", "");
            out.addProperty("time_end", "");
        } else if (timeLimit == 1) {
            try {
                LocalDate start = LocalDate.parse(strOf(in, "time_start"));
                LocalDate end = LocalDate.parse(strOf(in, "time_end"));
                if (end.isBefore(start)) return "结束时间不能早于开始时间";
            } catch (DateTimeParseException e) {
                return "请选择使用时间";
            }
            out.addProperty("time_days", 0);
            out.addProperty("time_start", strOf(in, "time_start"));
            out.addProperty("time_end", strOf(in, "time_end"));
        } else {
            return "请选择使用时间";
        }

        int complex = intOf(in, "is_complex");
        if (complex != 0 && complex != 1) return "请选择使用方式";
        out.addProperty("is_complex", complex);

        int method = intOf(in, "coupon_method");
        BigDecimal deduct = decimalOf(in, "deduct");
        BigDecimal discount = decimalOf(in, "discount");
        if (method == 1) {
            if (deduct == null || deduct.signum() <= 0) return "请输入正确的优惠金额";
            out.addProperty("deduct", deduct.toPlainString());
            out.addProperty("discount", "");
        } else if (method == 2) {
            if (discount == null || discount.signum() <= 0 || discount.compareTo(BigDecimal.TEN) >= 0) return "折扣须大于0且小于10";
            out.addProperty("deduct", "");
            out.addProperty("discount", discount.toPlainString());
        } else {
            return "请选择优惠方式";
        }
        out.addProperty("coupon_method", method);

        // use_type 5 all goods, 1 the listed categories, 2 the listed goods; names come from
        // the store's own lists (the goods domain).
        int useType = intOf(in, "use_type");
        JsonArray category = new JsonArray();
        JsonArray goods = new JsonArray();
        if (useType == 1) {
            String error = pick(in, "category", GoodsRoutes.categoryRows(state, req), "name", category);
            if (error != null) return error;
            if (category.isEmpty()) return "请选使用分类";
        } else if (useType == 2) {
            String error = pick(in, "goods", GoodsRoutes.goodsRows(state, req), "title", goods);
            if (error != null) return error;
            if (goods.isEmpty()) return "请选使用商品";
        } else if (useType != 5) {
            return "请选择使用范围";
        }
        out.addProperty("use_type", useType);
        out.add("category", category);
        out.add("goods", goods);

        int getType = intOf(in, "get_type");
        if (getType != 0 && getType != 1) return "请选可否领取";
        out.addProperty("get_type", getType);
        if (intOf(in, "get_max") <= 0) return "每人限领张数须大于0";
        out.addProperty("get_max", intOf(in, "get_max"));
        if (intOf(in, "total") <= 0) return "发放总数须大于0";
        out.addProperty("total", intOf(in, "total"));
        return null;
    }

    /** Copies the posted ids of in[key] as {id, field} rows of the known list; an unknown id is an error. */
    private static String pick(JsonObject in, String key, JsonArray known, String field, JsonArray into) {
        if (!in.has(key) || !in.get(key).isJsonArray()) return null;
        for (JsonElement e : in.getAsJsonArray(key)) {
            JsonObject row = byId(known, intOf(e.getAsJsonObject(), "id"));
            if (row == null) return "goods".equals(key) ? "商品不存在" : "分类不存在";
            JsonObject picked = new JsonObject();
            picked.add("id", row.get("id"));
            picked.add(field, row.get(field));
            into.add(picked);
        }
        return null;
    }

    private static JsonArray search(JsonArray rows, String field, String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get(field).getAsString().contains(keyword)) found.add(e);
        }
        return found;
    }

    private static JsonObject data(State state) {
        return state.domain(DOMAIN);
    }

    private static JsonArray coupons(State state) {
        return data(state).getAsJsonArray("coupons");
    }

    private static JsonArray grants(State state) {
        JsonObject d = data(state);
        if (!d.has("grants")) d.add("grants", new JsonArray());
        return d.getAsJsonArray("grants");
    }

    private static int storeId(State state, Request req) {
        return AccountRoutes.store(state, req.uid()).get("store_id").getAsInt();
    }

    /** The coupon of the logged-in store with this id (live object), or null. */
    private static JsonObject find(State state, Request req, int id) {
        for (JsonElement e : coupons(state)) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == id && c.get("store_id").getAsInt() == storeId(state, req)) return c;
        }
        return null;
    }

    private static JsonObject byId(JsonArray rows, int id) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static String strOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int intOf(JsonObject o, String key) {
        try {
            return Integer.parseInt(strOf(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static BigDecimal decimalOf(JsonObject o, String key) {
        try {
            return new BigDecimal(strOf(o, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
