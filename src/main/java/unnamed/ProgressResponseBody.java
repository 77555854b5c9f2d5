/*
 * Wraps an OkHttp response body so that reading it reports download progress to the RequestTask's
 * callback. Content type and length come straight from the wrapped body. source builds one
 * buffered ProgressSource over the wrapped source on first use and returns that same instance
 * afterwards.
 */
package unnamed;

import com.quadetec.sticker.base.api.task.Callback.ProgressCallback;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

public final class ProgressResponseBody<T extends BaseRequest> extends ResponseBody {

    final ResponseBody wrapped;
    ProgressCallback listener;
    T request;
    private BufferedSource bodySource;

    public ProgressResponseBody(ResponseBody responseBody, RequestTask task) {
        this.wrapped = responseBody;
        this.listener = task.callback;
        this.request = (T) task.request;
    }

    @Override public final MediaType contentType() { return wrapped.contentType(); }

    @Override public final long contentLength() { return wrapped.contentLength(); }

    @Override public final BufferedSource source() {
        // Reusing one ProgressSource keeps a single running count; a new wrapper on each call
        // would restart progress at zero.
        if (bodySource == null) {
            BufferedSource source = wrapped.source();
            ProgressSource progressSource = new ProgressSource(this, source);
            bodySource = Okio.buffer(progressSource);
        }
        return bodySource;
    }
}
