// Stand-in for the store's real backend (which is not available): the store's buyer orders by
// status, their status changes, sending with an express company, and logistics traces.
// Seed: seed/store_orders.json, {"express_companies":[{name, code, thumb, tel}], "orders":[{id,
// store_id, order_sn, price, goods_price, goods_total, status, status_name, order_goods_price, ...,
// create_time, pay_time, address:{realname, mobile, address}, has_many_order_goods:[{title, thumb,
// price, total, goods_option_title}], express:{express_code, company_name, express_sn,
// data:[{context, time}]}}]}. Status: 0 待付款, 1 待发货, 2 待收货, 3 已完成, -1 已关闭.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public final class StoreOrderRoutes {

    public static final String DOMAIN = "store_orders";

    private static final String LIST = "plugin.store-cashier.frontend.store.center.order-list.";
    private static final String OPERATION = "plugin.store-cashier.frontend.store.center.order-operation.";

    private StoreOrderRoutes() {}

    public static void register(Map<String, Route> routes, State state) {

        routes.put(LIST + "index", req -> list(state, req, null));
        routes.put(LIST + "waitPay", req -> list(state, req, 0));
        routes.put(LIST + "waitSend", req -> list(state, req, 1));
        routes.put(LIST + "waitReceive", req -> list(state, req, 2));
        routes.put(LIST + "Completed", req -> list(state, req, 3));

        routes.put(OPERATION + "pay", req -> {
            JsonObject order = order(state, req);
            if (order == null) return Route.fail("订单不存在");
            if (status(order) != 0) return Route.fail("订单状态不是待付款");
            setStatus(order, 1);
            order.addProperty("pay_type_name", "后台付款");
            order.addProperty("pay_time", now());
            return Route.ok("确认付款成功", "");
        });

        routes.put(OPERATION + "close", req -> {
            JsonObject order = order(state, req);
            if (order == null) return Route.fail("订单不存在");
            if (status(order) != 0) return Route.fail("只能关闭待付款的订单");
            setStatus(order, -1);
            return Route.ok("订单已关闭", "");
        });

        // What the send screen needs: the buyer's address and the companies to pick from.
        routes.put("plugin.store-cashier.frontend.store.center.sendOrder", req -> {
            JsonObject order = order(state, req);
            if (order == null) return Route.fail("订单不存在");
            if (status(order) != 1) return Route.fail("订单状态不是待发货");
            JsonObject data = new JsonObject();
            data.add("address", order.get("address").deepCopy());
            data.add("express_companies", companies(state).deepCopy());
            return Route.ok(data);
        });

        routes.put(OPERATION + "send", req -> {
            JsonObject order = order(state, req);
            if (order == null) return Route.fail("订单不存在");
            if (status(order) != 1) return Route.fail("订单状态不是待发货");
            JsonObject company = company(state, req.param("express_code"));
            if (company == null) return Route.fail("请选择快递公司");
            String sn = req.param("express_sn");
            if (sn.isEmpty()) return Route.fail("请填写快递单号");
            JsonObject trace = new JsonObject();
            trace.addProperty("context", "商家已发货，" + company.get("name").getAsString() + " 运单号 " + sn);
            trace.addProperty("time", now());
            JsonArray traces = new JsonArray();
            traces.add(trace);
            JsonObject express = new JsonObject();
            express.addProperty("express_code", company.get("code").getAsString());
            express.addProperty("company_name", company.get("name").getAsString());
            express.addProperty("express_sn", sn);
            express.add("data", traces);
            order.add("express", express);
            setStatus(order, 2);
            return Route.ok("发货成功", "");
        });

        routes.put(OPERATION + "cancel-send", req -> {
            JsonObject order = order(state, req);
            if (order == null) return Route.fail("订单不存在");
            if (status(order) != 2) return Route.fail("订单状态不是待收货");
            order.remove("express");
            setStatus(order, 1);
            return Route.ok("已取消发货", "");
        });

        routes.put(OPERATION + "receive", req -> {
            JsonObject order = order(state, req);
            if (order == null) return Route.fail("订单不存在");
            if (status(order) != 2) return Route.fail("订单状态不是待收货");
            setStatus(order, 3);
            order.addProperty("finish_time", now());
            return Route.ok("确认收货成功", "");
        });

        routes.put("dispatch.express", req -> {
            JsonObject order = order(state, req);
            if (order == null) return Route.fail("订单不存在");
            if (!order.has("express")) return Route.fail("该订单暂无物流信息");
            JsonObject express = order.getAsJsonObject("express");
            JsonObject company = company(state, express.get("express_code").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("express_sn", express.get("express_sn").getAsString());
            data.addProperty("company_name", express.get("company_name").getAsString());
            data.addProperty("thumb", company == null ? "" : BackendServer.url(company.get("thumb").getAsString()));
            data.addProperty("tel", company == null ? "" : company.get("tel").getAsString());
            data.addProperty("status_name", status(order) == 3 ? "已签收" : "运输中");
            data.add("data", express.get("data").deepCopy());
            return Route.ok(data);
        });
    }

    // ---- helpers other domains may use ----

    /** The orders of the account's store (live objects), newest first as seeded. */
    public static JsonArray orders(State state, int uid) {
        JsonObject store = AccountRoutes.store(state, uid);
        JsonArray mine = new JsonArray();
        if (store == null) return mine;
        int storeId = store.get("store_id").getAsInt();
        for (JsonElement e : state.domain(DOMAIN).getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("store_id").getAsInt() == storeId) mine.add(e);
        }
        return mine;
    }

    /** The status text the app shows for a status number. */
    public static String statusName(int status) {
        switch (status) {
            case 0: return "待付款";
            case 1: return "待发货";
            case 2: return "待收货";
            case 3: return "已完成";
            default: return "已关闭";
        }
    }

    // ---- own helpers ----

    /** One page of the store's orders, of one status or (null) all; goods thumbs as full URLs. */
    private static JsonObject list(State state, Request req, Integer status) {
        JsonArray items = new JsonArray();
        for (JsonElement e : orders(state, req.uid())) {
            JsonObject o = e.getAsJsonObject();
            if (status != null && status(o) != status) continue;
            JsonObject copy = o.deepCopy();
            for (JsonElement g : copy.getAsJsonArray("has_many_order_goods")) {
                JsonObject goods = g.getAsJsonObject();
                goods.addProperty("thumb", BackendServer.url(goods.get("thumb").getAsString()));
            }
            items.add(copy);
        }
        return Route.ok(Paging.page(items, req));
    }

    /** The store's order named by the order_id param (live object), or null. */
    private static JsonObject order(State state, Request req) {
        int id = req.intParam("order_id", -1);
        for (JsonElement e : orders(state, req.uid())) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray companies(State state) {
        return state.domain(DOMAIN).getAsJsonArray("express_companies");
    }

    private static JsonObject company(State state, String code) {
        for (JsonElement e : companies(state)) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static int status(JsonObject order) {
        return order.get("status").getAsInt();
    }

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("status", status);
        order.addProperty("status_name", statusName(status));
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
