/*
 * Bundles the OkHttp client, request and Context for one call with a handler, listener and
 * progress callback. The progress bodies read the callback and request from it.
 */
package unnamed;

import android.content.Context;

import com.quadetec.sticker.base.api.task.Callback.ProgressCallback;
import okhttp3.OkHttpClient;

public final class RequestTask<Request extends BaseRequest, Result extends BaseResponse> {

    public CallState            state;
    Request            request;

    public RequestHandler          handler;
    public ResponseListener listener;
    public ProgressCallback     callback;
    Context               context;
    OkHttpClient client;

    {
        // Each task gets its own CallState, made before the constructor body runs.
        state = new CallState();
    }

    public RequestTask(OkHttpClient client,
                 Request request,
                 Context context) {
        this.client = client;
        this.request = request;
        this.context = context;
    }
}
