// Stand-in for the afinal HTTP client's request parameters: an ordered map of string form fields.
package net.tsz.afinal.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /** A null key or value is left out, so it is never sent. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** The fields in the order they were first put; read by FinalHttp. */
    public Map<String, String> getParams() {
        return Collections.unmodifiableMap(params);
    }
}
