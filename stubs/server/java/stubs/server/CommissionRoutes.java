// Stand-in for the store's real backend (which is not available): the store's and the cashier's
// commission details, computed from the store's completed orders (status 3) of the store orders and
// the receipt orders, newest first, 10 a page; of each order only id, order_sn, price, status and
// create_time are read. The rates
// (per cent) are commission.json's store_fee_percentage and cashier_fee_percentage. A row:
// {id, order_sn, price, sellt_price (price less the commission), has_one_store_order |
// has_one_cashier_order: {created_at, fee_percentage, amount (the commission)}}.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class CommissionRoutes {

    public static final String DOMAIN = "commission";

    private CommissionRoutes() {}

    public static void register(Map<String, Route> routes, State state) {
        routes.put("plugin.store-cashier.frontend.app.store.order.index",
                req -> details(state, req, StoreOrderRoutes.orders(state, req.uid()), "store_fee_percentage", "has_one_store_order"));
        routes.put("plugin.store-cashier.frontend.app.cashier.order.index",
                req -> details(state, req, ReceiptOrderRoutes.orders(state, req.uid()), "cashier_fee_percentage", "has_one_cashier_order"));
    }

    private static JsonObject details(State state, Request req, JsonArray orders, String rateKey, String orderKey) {
        BigDecimal rate = new BigDecimal(MemberRoutes.str(state.domain(DOMAIN), rateKey));

        List<JsonObject> done = new ArrayList<>();
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (MemberRoutes.num(o, "status") == 3) done.add(o);
        }
        done.sort(Comparator.comparing((JsonObject o) -> MemberRoutes.str(o, "create_time"))
                .thenComparing(o -> MemberRoutes.num(o, "id")).reversed());

        JsonArray rows = new JsonArray();
        for (JsonObject o : done) {
            BigDecimal price = new BigDecimal(MemberRoutes.str(o, "price")).setScale(2, RoundingMode.HALF_UP);
            BigDecimal amount = price.multiply(rate).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            JsonObject order = new JsonObject();
            order.addProperty("created_at", MemberRoutes.str(o, "create_time"));
            order.addProperty("fee_percentage", rate.toPlainString());
            order.addProperty("amount", amount.toPlainString());
            JsonObject row = new JsonObject();
            row.addProperty("id", MemberRoutes.num(o, "id"));
            row.addProperty("order_sn", MemberRoutes.str(o, "order_sn"));
            row.addProperty("price", price.toPlainString());
            row.addProperty("sellt_price", price.subtract(amount).toPlainString());
            row.add(orderKey, order);
            rows.add(row);
        }
        return Route.ok(Paging.page(rows, req));
    }
}
