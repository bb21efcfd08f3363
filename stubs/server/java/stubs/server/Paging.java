// Stand-in for the store's real backend (which is not available): Laravel-style paging of lists.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public final class Paging {

    public static final int PER_PAGE = 10;

    private Paging() {}

    /** Pages the list by the request's "page" param (1-based, default 1). */
    public static JsonObject page(JsonArray items, Request req) {
        return page(items, req.intParam("page", 1));
    }

    /** Same for a plain list; the items go through Gson. */
    public static JsonObject page(List<?> items, Request req) {
        return page(Route.GSON.toJsonTree(items).getAsJsonArray(), req);
    }

    /**
     * {"total":n,"per_page":10,"current_page":p,"last_page":m,"data":[...]}. A page past the end
     * has an empty data array; a page below 1 counts as 1.
     */
    public static JsonObject page(JsonArray items, int page) {
        int total = items.size();
        int current = Math.max(1, page);
        int last = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE);
        JsonArray data = new JsonArray();
        for (int i = (current - 1) * PER_PAGE; i < Math.min(total, current * PER_PAGE); i++) {
            data.add(items.get(i).deepCopy());
        }
        // Laravel's paginator also gives from, to and page URLs; this stub gives only these five
        // keys.
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("per_page", PER_PAGE);
        o.addProperty("current_page", current);
        o.addProperty("last_page", last);
        o.add("data", data);
        return o;
    }
}
