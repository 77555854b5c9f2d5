/*
 * Describes one HTTP exchange: the constructor fixes url, method and tag, while headers, params,
 * body, listener and progress callback are set afterwards through public fields.
 */
package unnamed;

import com.quadetec.sticker.base.api.task.Callback.ProgressCallback;
import java.util.Map;

public final class HttpRequest extends BaseRequest {

    public String url;

    public String method;

    public String tag;

    public RawResponse response;

    public Map<String, String> headers;

    public Map<String, String> params;

    public byte[] body;

    public ResponseListener listener;

    public ProgressCallback<HttpRequest> callback;

    public HttpRequest(String url, String method, String tag) {
        this.url = url;
        this.method = method;
        this.tag = tag;
        // The response slot stays null until other code assigns it.
        this.response = null;
    }

}
