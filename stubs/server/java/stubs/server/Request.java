// Stand-in for the store's real backend (which is not available): one parsed request.
package stubs.server;

import java.util.Collections;
import java.util.Map;

public final class Request {

    /** One uploaded file of a multipart/form-data post. */
    public record Upload(String field, String fileName, String contentType, byte[] data) {}

    /** Route name, from the "route" query parameter. */
    public final String route;
    /** Query and form fields together (form fields win on a clash). */
    public final Map<String, String> params;
    /** Uploaded files by form field name (the app uses "file"). */
    public final Map<String, Upload> files;
    /** The client's login token, param yz_token ("" when missing). */
    public final String token;

    /** Account id behind the token; set by the server for routes that check the token. */
    Integer uid;

    Request(String route, Map<String, String> params, Map<String, Upload> files) {
        this.route = route == null ? "" : route;
        this.params = Collections.unmodifiableMap(params);
        this.files = Collections.unmodifiableMap(files);
        this.token = param("yz_token");
    }

    /** The trimmed value, or "" when missing. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public String param(String name, String def) {
        String v = param(name);
        return v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public Upload file(String field) {
        return files.get(field);
    }

    /** The logged-in account's uid; only valid in routes that check the token. */
    public int uid() {
        if (uid == null) throw new IllegalStateException("route " + route + " does not check the token");
        return uid;
    }
}
