// Stand-in for the store's real backend (which is not available): the store's goods and its goods
// categories (two levels). Seed: seed/goods.json, {"categories":[{id, store_id, name, enabled,
// "childrens":[{id, name, enabled}]}], "goods":[{id, store_id, title, sku, category_pid,
// category_cid, thumb, thumb_url:[..], good_content:[..], price, market_price, cost_price, stock,
// real_sales, status}]}; image paths may be server paths ("files/x.png") or full URLs.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoodsRoutes {

    public static final String DOMAIN = "goods";
    private static final String APP = "plugin.store-cashier.frontend.app.store.";

    private GoodsRoutes() {}

    public static void register(Map<String, Route> routes, State state) {

        // ---- goods ----

        // Newest first, 10 a page: {"goods_data":{total, per_page, current_page, last_page, data}}.
        routes.put(APP + "goods.get-goods-list", req -> {
            JsonArray rows = new JsonArray();
            for (JsonObject g : goodsOf(state, req)) {
                JsonObject row = g.deepCopy();
                row.addProperty("thumb", BackendServer.url(str(g, "thumb")));
                row.addProperty("change_thumb", BackendServer.url(str(g, "thumb")));
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("goods_data", Paging.page(rows, req));
            return Route.ok(data);
        });

        routes.put(APP + "goods.get-goods-detail", req -> {
            JsonObject g = goods(state, req, req.param("goods_id"));
            if (g == null) return Route.fail("商品不存在");
            JsonObject data = g.deepCopy();
            data.addProperty("thumb", BackendServer.url(str(g, "thumb")));
            data.add("thumb_url", urls(g.getAsJsonArray("thumb_url")));
            data.add("good_content", urls(g.getAsJsonArray("good_content")));
            JsonObject parent = category(state, req, g.get("category_pid").getAsInt());
            JsonObject child = parent == null ? null : child(parent, g.get("category_cid").getAsInt());
            if (parent != null && child != null) {
                JsonObject ids = new JsonObject();
                ids.addProperty("parentid", str(parent, "id"));
                ids.addProperty("parent_name", str(parent, "name"));
                ids.addProperty("childid", str(child, "id"));
                ids.addProperty("child_name", str(child, "name"));
                data.add("category_ids", ids);
            }
            return Route.ok(data);
        });

        routes.put(APP + "goods.add-goods", req -> {
            JsonObject g = new JsonObject();
            String error = fill(state, req, g, true);
            if (error != null) return Route.fail(error);
            JsonObject added = new JsonObject();
            added.addProperty("id", state.nextId());
            added.addProperty("store_id", storeId(state, req));
            for (Map.Entry<String, JsonElement> e : g.entrySet()) added.add(e.getKey(), e.getValue());
            added.addProperty("real_sales", 0);
            added.addProperty("status", 1);
            JsonArray all = state.domain(DOMAIN).getAsJsonArray("goods");
            JsonArray next = new JsonArray();
            next.add(added);
            next.addAll(all);
            state.domain(DOMAIN).add("goods", next);
            return Route.ok("发布成功", "");
        });

        routes.put(APP + "goods.edit-goods", req -> {
            JsonObject g = goods(state, req, req.param("goods_id"));
            if (g == null) return Route.fail("商品不存在");
            JsonObject changes = new JsonObject();
            String error = fill(state, req, changes, false);
            if (error != null) return Route.fail(error);
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) g.add(e.getKey(), e.getValue());
            return Route.ok("修改成功", "");
        });

        routes.put(APP + "goods.change-goods-status", req -> {
            JsonObject g = goods(state, req, req.param("goods_id"));
            if (g == null) return Route.fail("商品不存在");
            String status = req.param("status");
            if (!status.equals("0") && !status.equals("1")) return Route.fail("状态错误");
            g.addProperty("status", Integer.parseInt(status));
            return Route.ok(status.equals("1") ? "上架成功" : "下架成功", "");
        });

        routes.put(APP + "goods.destroy-goods", req -> {
            JsonObject g = goods(state, req, req.param("goods_id"));
            if (g == null) return Route.fail("商品不存在");
            state.domain(DOMAIN).getAsJsonArray("goods").remove(g);
            return Route.ok("删除成功", "");
        });

        // ---- categories ----

        routes.put(APP + "goods-category.getCategory", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : categoriesOf(state, req)) list.add(c.deepCopy());
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Route.ok(data);
        });

        // level "1..." makes a first-level category, "2..." a second-level one under parent_id.
        routes.put(APP + "goods-category.addCategory", req -> {
            String name = req.param("name");
            if (name.isEmpty()) return Route.fail("请输入分类名称");
            String enabled = req.param("enabled", "1");
            if (!enabled.equals("0") && !enabled.equals("1")) return Route.fail("显示状态错误");
            JsonObject c = new JsonObject();
            if (req.param("level").startsWith("2")) {
                JsonObject parent = category(state, req, req.intParam("parent_id", -1));
                if (parent == null) return Route.fail("上级分类不存在");
                if (named(parent.getAsJsonArray("childrens"), name, -1)) return Route.fail("分类名称已存在");
                c.addProperty("id", state.nextId());
                c.addProperty("name", name);
                c.addProperty("enabled", Integer.parseInt(enabled));
                parent.getAsJsonArray("childrens").add(c);
            } else if (req.param("level").startsWith("1")) {
                JsonArray mine = new JsonArray();
                for (JsonObject o : categoriesOf(state, req)) mine.add(o);
                if (named(mine, name, -1)) return Route.fail("分类名称已存在");
                c.addProperty("id", state.nextId());
                c.addProperty("store_id", storeId(state, req));
                c.addProperty("name", name);
                c.addProperty("enabled", Integer.parseInt(enabled));
                c.add("childrens", new JsonArray());
                state.domain(DOMAIN).getAsJsonArray("categories").add(c);
            } else {
                return Route.fail("分类级别错误");
            }
            return Route.ok("添加成功", "");
        });

        routes.put(APP + "goods-category.editCategory", req -> {
            int id = req.intParam("id", -1);
            String name = req.param("name");
            if (name.isEmpty()) return Route.fail("请输入分类名称");
            String enabled = req.param("enabled", "1");
            if (!enabled.equals("0") && !enabled.equals("1")) return Route.fail("显示状态错误");
            JsonArray siblings = new JsonArray();
            JsonObject c = category(state, req, id);
            if (c != null) {
                for (JsonObject o : categoriesOf(state, req)) siblings.add(o);
            } else {
                JsonObject parent = parentOf(state, req, id);
                if (parent == null) return Route.fail("分类不存在");
                c = child(parent, id);
                siblings = parent.getAsJsonArray("childrens");
            }
            if (named(siblings, name, id)) return Route.fail("分类名称已存在");
            c.addProperty("name", name);
            c.addProperty("enabled", Integer.parseInt(enabled));
            return Route.ok("修改成功", "");
        });

        // A category that goods still belong to is kept; a first-level one goes with its children.
        routes.put(APP + "goods-category.delCategory", req -> {
            int id = req.intParam("id", -1);
            JsonObject c = category(state, req, id);
            JsonObject parent = c == null ? parentOf(state, req, id) : null;
            if (c == null && parent == null) return Route.fail("分类不存在");
            for (JsonObject g : goodsOf(state, req)) {
                if (g.get("category_pid").getAsInt() == id || g.get("category_cid").getAsInt() == id) {
                    return Route.fail("该分类下还有商品，不能删除");
                }
            }
            if (c != null) state.domain(DOMAIN).getAsJsonArray("categories").remove(c);
            else parent.getAsJsonArray("childrens").remove(child(parent, id));
            return Route.ok("删除成功", "");
        });
    }

    /** The logged-in store's goods as {id, title} rows, in list order (the coupon pickers search them). */
    public static JsonArray goodsRows(State state, Request req) {
        JsonArray rows = new JsonArray();
        for (JsonObject g : goodsOf(state, req)) rows.add(idAnd(g, "title"));
        return rows;
    }

    /** The logged-in store's categories of both levels as flat {id, name} rows, each parent before its children. */
    public static JsonArray categoryRows(State state, Request req) {
        JsonArray rows = new JsonArray();
        for (JsonObject c : categoriesOf(state, req)) {
            rows.add(idAnd(c, "name"));
            for (JsonElement e : c.getAsJsonArray("childrens")) rows.add(idAnd(e.getAsJsonObject(), "name"));
        }
        return rows;
    }

    private static JsonObject idAnd(JsonObject o, String field) {
        JsonObject row = new JsonObject();
        row.add("id", o.get("id"));
        row.add(field, o.get(field));
        return row;
    }

    /**
     * Checks the goods form and puts its fields into g; answers the first error or null. Image
     * lists are JSON arrays of URLs; on an edit a list that is not sent stays as it was.
     */
    private static String fill(State state, Request req, JsonObject g, boolean adding) {
        String title = req.param("title");
        if (title.isEmpty()) return "请输入商品名称";
        String sku = req.param("sku");
        if (sku.isEmpty()) return "请输入商品单位";
        JsonObject parent = category(state, req, req.intParam("category_pid", -1));
        int cid = req.intParam("category_cid", -1);
        if (parent == null || child(parent, cid) == null) return "请选择商品分类";
        String thumb = req.param("thumb");
        if (thumb.isEmpty()) return "请上传商品图片";
        JsonArray content = null;
        JsonArray others = null;
        try {
            if (req.has("good_content")) content = urlList(req.param("good_content"));
            if (req.has("thumb_url")) others = urlList(req.param("thumb_url"));
        } catch (RuntimeException e) {
            return "图片地址格式错误";
        }
        if (adding && (content == null || content.isEmpty())) return "请上传商品详情图片";
        if (adding && (others == null || others.isEmpty())) return "请上传商品其他图片";
        String price = money(req.param("price"));
        if (price == null) return "请输入正确的商品现价";
        String marketPrice = money(req.param("market_price"));
        if (marketPrice == null) return "请输入正确的商品原价";
        String costPrice = money(req.param("cost_price"));
        if (costPrice == null) return "请输入正确的商品成本";
        int stock;
        try {
            stock = Integer.parseInt(req.param("stock"));
        } catch (NumberFormatException e) {
            stock = -1;
        }
        if (stock < 0) return "请输入正确的商品库存";

        g.addProperty("title", title);
        g.addProperty("sku", sku);
        g.addProperty("category_pid", parent.get("id").getAsInt());
        g.addProperty("category_cid", cid);
        g.addProperty("thumb", thumb);
        if (others != null) g.add("thumb_url", others);
        if (content != null) g.add("good_content", content);
        g.addProperty("price", price);
        g.addProperty("market_price", marketPrice);
        g.addProperty("cost_price", costPrice);
        g.addProperty("stock", stock);
        return null;
    }

    /** A JSON array of non-empty strings; anything else throws. */
    private static JsonArray urlList(String json) {
        JsonArray a = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement e : a) {
            if (!e.isJsonPrimitive() || e.getAsString().isEmpty()) throw new IllegalArgumentException("bad url");
        }
        return a;
    }

    /** "12.5" -> "12.50"; null unless a number of at least 0. */
    private static String money(String s) {
        try {
            BigDecimal v = new BigDecimal(s);
            return v.signum() < 0 ? null : v.setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonArray urls(JsonArray paths) {
        JsonArray out = new JsonArray();
        if (paths != null) for (JsonElement e : paths) out.add(BackendServer.url(e.getAsString()));
        return out;
    }

    private static int storeId(State state, Request req) {
        JsonObject store = AccountRoutes.store(state, req.uid());
        return store == null ? -1 : store.get("store_id").getAsInt();
    }

    /** The store's goods (live objects), in list order. */
    private static Iterable<JsonObject> goodsOf(State state, Request req) {
        return ofStore(state.domain(DOMAIN).getAsJsonArray("goods"), storeId(state, req));
    }

    /** The store's first-level categories (live objects). */
    private static Iterable<JsonObject> categoriesOf(State state, Request req) {
        return ofStore(state.domain(DOMAIN).getAsJsonArray("categories"), storeId(state, req));
    }

    private static Iterable<JsonObject> ofStore(JsonArray all, int storeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("store_id").getAsInt() == storeId) out.add(o);
        }
        return out;
    }

    private static JsonObject goods(State state, Request req, String id) {
        for (JsonObject g : goodsOf(state, req)) {
            if (str(g, "id").equals(id)) return g;
        }
        return null;
    }

    /** The store's first-level category with this id, or null. */
    private static JsonObject category(State state, Request req, int id) {
        for (JsonObject c : categoriesOf(state, req)) {
            if (c.get("id").getAsInt() == id) return c;
        }
        return null;
    }

    /** The first-level category that holds the second-level one with this id, or null. */
    private static JsonObject parentOf(State state, Request req, int id) {
        for (JsonObject c : categoriesOf(state, req)) {
            if (child(c, id) != null) return c;
        }
        return null;
    }

    private static JsonObject child(JsonObject parent, int id) {
        for (JsonElement e : parent.getAsJsonArray("childrens")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Whether another category of the list (not the one with id except) has this name. */
    private static boolean named(JsonArray list, String name, int except) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() != except && name.equals(str(o, "name"))) return true;
        }
        return false;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
