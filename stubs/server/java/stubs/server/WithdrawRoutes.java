// Stand-in for the store's real backend (which is not available): the store's incomes, the ways
// to withdraw them, withdrawal applications and their records. Seed: seed/withdraw.json,
//   "modes": {balance|wechat|alipay|manual: {name, value}}  the withdraw ways offered
//   "status_names": {"0":"审核中","1":"待打款","2":"已打款","-1":"已失效"}  withdrawal statuses
//   "incomes": [{id, store_id, type, key_name, type_name, amount, poundage_type (1: poundage_rate
//       is a fixed fee, else a percentage), poundage_rate, servicetax_rate (%), special_poundage_rate
//       and special_service_tax_rate (% when withdrawn to the balance), roll_out_limit (the least
//       amount that can be withdrawn), max_roll_out_limit, max_time_out_limit, status (0 not
//       withdrawn, 1 in a withdrawal not yet paid, 2 paid out), created_at}]
//   "withdrawals": [{id, store_id, withdraw_sn, income_ids, amounts, poundage, servicetax,
//       actual_amounts, pay_way, status, created_at}], newest first.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class WithdrawRoutes {

    public static final String DOMAIN = "withdraw";

    private WithdrawRoutes() {}

    public static void register(Map<String, Route> routes, State state) {

        // The store's incomes not yet withdrawn, one row each, with the fees the app sums.
        routes.put("finance.income-withdraw.get-withdraw", req -> {
            int storeId = storeId(state, req);
            JsonArray rows = new JsonArray();
            for (JsonElement e : incomes(state)) {
                JsonObject in = e.getAsJsonObject();
                if (in.get("store_id").getAsInt() == storeId && in.get("status").getAsInt() == 0) rows.add(row(in));
            }
            JsonObject data = new JsonObject();
            data.add("data", rows);
            return Route.ok(data);
        });

        routes.put("finance.income.get-income-withdraw-mode", req -> Route.ok(domain(state).getAsJsonObject("modes").deepCopy()));

        // data: {"total":{"amounts","poundage","pay_way"},"withdrawal":[rows as listed]}
        routes.put("withdraw.apply.index", req -> {
            int storeId = storeId(state, req);
            JsonObject data;
            try {
                data = JsonParser.parseString(req.param("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                return Route.fail("提现数据错误");
            }
            JsonObject total = data.has("total") ? data.getAsJsonObject("total") : new JsonObject();
            String payWay = str(total, "pay_way");
            JsonObject modes = domain(state).getAsJsonObject("modes");
            if (payWay.isEmpty() || !modes.has(payWay)) return Route.fail("请选择提现方式");
            JsonArray picked = data.has("withdrawal") ? data.getAsJsonArray("withdrawal") : new JsonArray();
            if (picked.size() == 0) return Route.fail("请选择提现类型");
            List<JsonObject> chosen = new ArrayList<>();
            double amounts = 0, poundage = 0, servicetax = 0;
            boolean balance = "balance".equals(payWay);
            for (JsonElement e : picked) {
                JsonObject in = income(state, str(e.getAsJsonObject(), "type_id"));
                if (in == null || in.get("store_id").getAsInt() != storeId || in.get("status").getAsInt() != 0
                        || chosen.contains(in)) {
                    return Route.fail("收入不存在或已提现");
                }
                JsonObject row = row(in);
                if (!row.get("can").getAsBoolean()) return Route.fail(str(in, "type_name") + "未达到提现额度");
                chosen.add(in);
                amounts += in.get("amount").getAsDouble();
                poundage += Double.parseDouble(str(row, balance ? "special_poundage" : "poundage"));
                servicetax += Double.parseDouble(str(row, balance ? "special_service_tax" : "servicetax"));
            }
            if (!total.has("amounts") || Math.abs(total.get("amounts").getAsDouble() - amounts) > 0.01) {
                return Route.fail("提现金额有误");
            }
            JsonArray ids = new JsonArray();
            for (JsonObject in : chosen) {
                in.addProperty("status", 1);
                ids.add(in.get("id").getAsInt());
            }
            int id = state.nextId();
            LocalDateTime now = LocalDateTime.now();
            JsonObject w = new JsonObject();
            w.addProperty("id", id);
            w.addProperty("store_id", storeId);
            w.addProperty("withdraw_sn", "WS" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + id);
            w.add("income_ids", ids);
            w.addProperty("amounts", round(amounts));
            w.addProperty("poundage", round(poundage));
            w.addProperty("servicetax", round(servicetax));
            w.addProperty("actual_amounts", round(amounts - poundage - servicetax));
            w.addProperty("pay_way", payWay);
            w.addProperty("status", 0);
            w.addProperty("created_at", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            JsonArray all = new JsonArray();
            all.add(w);
            all.addAll(withdrawals(state));
            domain(state).add("withdrawals", all);
            return Route.ok("提现申请成功", "");
        });

        // status: "" for all, else one of status_names' keys; paged, newest first.
        routes.put("finance.withdraw.withdraw-log", req -> {
            int storeId = storeId(state, req);
            String status = req.param("status");
            JsonObject modes = domain(state).getAsJsonObject("modes");
            JsonObject names = domain(state).getAsJsonObject("status_names");
            JsonArray rows = new JsonArray();
            for (JsonElement e : withdrawals(state)) {
                JsonObject w = e.getAsJsonObject();
                String st = w.get("status").getAsString();
                if (w.get("store_id").getAsInt() != storeId || !(status.isEmpty() || status.equals(st))) continue;
                JsonObject r = w.deepCopy();
                for (String k : new String[]{"amounts", "poundage", "servicetax", "actual_amounts"}) {
                    r.addProperty(k, money(w.get(k).getAsDouble()));
                }
                JsonObject mode = modes.getAsJsonObject(str(w, "pay_way"));
                r.addProperty("pay_way_name", mode == null ? str(w, "pay_way") : str(mode, "name"));
                r.addProperty("status_name", names.has(st) ? names.get(st).getAsString() : st);
                rows.add(r);
            }
            return Route.ok(Paging.page(rows, req));
        });
    }

    /** One income as the app's WithdrawModel reads it; fees at the income's rates. */
    private static JsonObject row(JsonObject in) {
        double amount = in.get("amount").getAsDouble();
        double poundageRate = Double.parseDouble(str(in, "poundage_rate"));
        double poundage = in.get("poundage_type").getAsInt() == 1 ? poundageRate : amount * poundageRate / 100;
        JsonObject r = new JsonObject();
        r.addProperty("type", str(in, "type"));
        r.addProperty("key_name", str(in, "key_name"));
        r.addProperty("type_name", str(in, "type_name"));
        r.addProperty("type_id", in.get("id").getAsString());
        r.addProperty("income", money(amount));
        r.addProperty("poundage", money(poundage));
        r.addProperty("poundage_type", in.get("poundage_type").getAsInt());
        r.addProperty("poundage_rate", str(in, "poundage_rate"));
        r.addProperty("max_roll_out_limit", str(in, "max_roll_out_limit"));
        r.addProperty("max_time_out_limit", str(in, "max_time_out_limit"));
        r.addProperty("roll_out_limit", in.get("roll_out_limit").getAsDouble());
        r.addProperty("servicetax", money(amount * in.get("servicetax_rate").getAsInt() / 100));
        r.addProperty("servicetax_rate", in.get("servicetax_rate").getAsInt());
        r.addProperty("special_poundage", money(amount * Double.parseDouble(str(in, "special_poundage_rate")) / 100));
        r.addProperty("special_poundage_rate", str(in, "special_poundage_rate"));
        r.addProperty("special_service_tax", money(amount * in.get("special_service_tax_rate").getAsInt() / 100));
        r.addProperty("special_service_tax_rate", in.get("special_service_tax_rate").getAsInt());
        r.addProperty("selected", false);
        r.addProperty("can", amount >= in.get("roll_out_limit").getAsDouble());
        return r;
    }

    private static int storeId(State state, Request req) {
        return AccountRoutes.store(state, req.uid()).get("store_id").getAsInt();
    }

    private static JsonObject domain(State state) {
        return state.domain(DOMAIN);
    }

    /** The live incomes of every store. */
    public static JsonArray incomes(State state) {
        return domain(state).getAsJsonArray("incomes");
    }

    private static JsonArray withdrawals(State state) {
        return domain(state).getAsJsonArray("withdrawals");
    }

    private static JsonObject income(State state, String id) {
        for (JsonElement e : incomes(state)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
