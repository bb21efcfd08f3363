// Stand-in for the store's real backend (which is not available): the home screen's statistics,
// computed from the receipt orders (the cashier's today and all) and from the store orders and the
// store's incomes (the settlement figures). No seed of its own.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Map;
import java.util.function.Predicate;

public final class StatisticsRoutes {

    private StatisticsRoutes() {}

    public static void register(Map<String, Route> routes, State state) {

        routes.put("plugin.store-cashier.frontend.app.cashier.statistics.index", req -> {
            String today = LocalDate.now().toString();
            Predicate<JsonObject> paid = o -> o.get("status").getAsInt() == 3;
            JsonObject data = new JsonObject();
            data.add("today", sum(ReceiptOrderRoutes.orders(state, req.uid()),
                    paid.and(o -> o.has("pay_time") && o.get("pay_time").getAsString().startsWith(today))));
            data.add("all", sum(ReceiptOrderRoutes.orders(state, req.uid()), paid));
            return Route.ok(data);
        });

        routes.put("plugin.store-cashier.frontend.app.store.statistics.index", req -> {
            Iterable<JsonElement> orders = StoreOrderRoutes.orders(state, req.uid());
            // every paid order counts; only the completed ones are received
            JsonObject data = sum(orders, o -> o.get("status").getAsInt() > 0);
            data.addProperty("receivable_price", sum(orders, o -> o.get("status").getAsInt() == 3).get("order_price").getAsString());
            // the store's incomes: paid out (2) is credited, not yet withdrawn (0) or applied (1) is not
            int storeId = AccountRoutes.store(state, req.uid()).get("store_id").getAsInt();
            BigDecimal credited = BigDecimal.ZERO.setScale(2), pending = BigDecimal.ZERO.setScale(2);
            for (JsonElement e : WithdrawRoutes.incomes(state)) {
                JsonObject income = e.getAsJsonObject();
                if (income.get("store_id").getAsInt() != storeId) continue;
                if (income.get("status").getAsInt() == 2) credited = credited.add(income.get("amount").getAsBigDecimal());
                else pending = pending.add(income.get("amount").getAsBigDecimal());
            }
            data.addProperty("finish_withdraw", credited.toPlainString());
            data.addProperty("not_withdraw", pending.toPlainString());
            return Route.ok(data);
        });
    }

    /** order_price (the sum of the prices) and order_total (the count) of the orders that match. */
    private static JsonObject sum(Iterable<JsonElement> orders, Predicate<JsonObject> which) {
        BigDecimal price = BigDecimal.ZERO.setScale(2);
        int total = 0;
        for (JsonElement e : orders) {
            if (which.test(e.getAsJsonObject())) {
                price = price.add(new BigDecimal(e.getAsJsonObject().get("price").getAsString()));
                total++;
            }
        }
        JsonObject figures = new JsonObject();
        figures.addProperty("order_price", price.toPlainString());
        figures.addProperty("order_total", String.valueOf(total));
        return figures;
    }
}
