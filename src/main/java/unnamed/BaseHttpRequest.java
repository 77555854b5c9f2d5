/*
 * Base for HTTP request objects: the constructor sets a gzip Content-Encoding header and the
 * target URL, and subclasses collect headers and body parameters into lazily created maps.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseHttpRequest {

    protected String host;
    protected Map<String, String> headers;
    protected Map<String, Object> params;
    protected String contentType = "application/json;charset=utf-8";

    public BaseHttpRequest() {
        addHeader("Content-Encoding", "gzip");
        host = ServerConfig.getCurrentHost() + "collection/was";
    }

    /**
     * An empty key or value is dropped without error, and a repeated key replaces the earlier
     * value.
     */
    protected final void addHeader(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    /**
     * Only the key is checked for emptiness, so any non-null value is kept, including an empty
     * string; the map stays null until the first accepted entry.
     */
    protected final void addParam(String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }
}
