// Stand-in for the store's real backend (which is not available): the cashier's receipt orders
// by status and the confirmation of their payment. Seed: seed/receipt_orders.json, {"orders":[{id,
// store_id, order_sn, price, goods_price, order_goods_price, goods_total, status, status_name,
// pay_type_id, pay_type_name, shop_name, create_time, pay_time}]}. Status: 0 待付款, 3 交易完成.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class ReceiptOrderRoutes {

    public static final String DOMAIN = "receipt_orders";

    private ReceiptOrderRoutes() {}

    public static void register(Map<String, Route> routes, State state) {

        routes.put("plugin.store-cashier.frontend.Order.list", req -> list(state, req, null));
        routes.put("plugin.store-cashier.frontend.Order.list.waitPay", req -> list(state, req, 0));
        routes.put("plugin.store-cashier.frontend.Order.list.completed", req -> list(state, req, 3));

        routes.put("plugin.store-cashier.frontend.Order.operation.pay", req -> {
            int id = req.intParam("order_id", -1);
            JsonObject order = null;
            for (JsonElement e : orders(state, req.uid())) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) order = e.getAsJsonObject();
            }
            if (order == null) return Route.fail("订单不存在");
            if (order.get("status").getAsInt() != 0) return Route.fail("订单已支付");
            order.addProperty("status", 3);
            order.addProperty("status_name", "交易完成");
            order.addProperty("pay_type_name", "后台付款");
            order.addProperty("pay_time", StoreOrderRoutes.now());
            return Route.ok("确认付款成功", "");
        });
    }

    // ---- helpers other domains may use ----

    /** The receipt orders of the account's store (live objects), newest first as seeded. */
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

    private static JsonObject list(State state, Request req, Integer status) {
        JsonArray items = new JsonArray();
        for (JsonElement e : orders(state, req.uid())) {
            if (status == null || e.getAsJsonObject().get("status").getAsInt() == status) items.add(e);
        }
        return Route.ok(Paging.page(items, req));
    }
}
