// Stand-in for the store's real backend (which is not available): one route handler and the
// reply helpers. Every reply is {"result":1|0,"msg":"...","data":...}.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

@FunctionalInterface
public interface Route {

    Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Answers one request. An exception becomes result 0 with the exception text as msg. */
    JsonObject handle(Request req) throws Exception;

    static JsonObject ok(Object data) {
        return reply(1, "成功", data);
    }

    static JsonObject ok(String msg, Object data) {
        return reply(1, msg, data);
    }

    static JsonObject fail(String msg) {
        return reply(0, msg, "");
    }

    /** data: null becomes "", a JsonElement is used as it is, anything else goes through Gson. */
    static JsonObject reply(int result, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("msg", msg == null ? "" : msg);
        JsonElement d;
        if (data == null) d = new JsonPrimitive("");
        else if (data instanceof JsonElement) d = (JsonElement) data;
        else if (data instanceof String) d = new JsonPrimitive((String) data);
        else d = GSON.toJsonTree(data);
        o.add("data", d.isJsonNull() ? new JsonPrimitive("") : d);
        return o;
    }
}
