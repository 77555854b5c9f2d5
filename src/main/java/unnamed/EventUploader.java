/*
 * Sends one batch of events as a gzip-compressed JSON POST. upload adds the common parameters and
 * the batch to the inherited params map. doPost then serialises the map with Gson and compresses
 * the bytes into a buffer to learn their size. It executes the call synchronously on the shared
 * client and turns the HTTP result into a boolean.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 实现批量上传
 *
 */
public final class EventUploader extends BaseHttpRequest {

    private Context mContext;

    public EventUploader(Context context) {
        mContext = context;
    }

    /**
     * Each call writes the same two keys, so a second call on one instance replaces the earlier
     * common and data values.
     */
    public final boolean upload(EventBatch batch) throws Exception {
        addParam("common", ParamsFactory.INSTANCE.buildBaseParams(mContext));
        addParam("data", batch);
        return doPost();
    }

    /**
     * Returns true only for a 2xx response; an IOException gives false, while any other exception,
     * such as one from serialisation, reaches the caller.
     */
    private boolean doPost() throws Exception {
        Headers headers = null;
        if (this.headers != null) {
            headers = Headers.of(this.headers);
        }

        RequestBody requestBody = null;

        MediaType mediaType = null;

        if (params != null) {
            //先将参数通过Gson序列化
            String content = new GsonHelper().toJson(this.params);
            // A null or empty JSON string leaves bytes null, and the body becomes an empty string
            // with the same media type.
            byte[] bytes = null;
            //再将参数转换为字节流再上传给后台
            if (!TextUtils.isEmpty(content)) {
                bytes = content.getBytes("UTF-8");
            }
            if (bytes != null) {
                mediaType = MediaType.parse(contentType);
                requestBody = RequestBody.create(mediaType, bytes);
            } else {
                mediaType = MediaType.parse(contentType);
                requestBody = RequestBody.create(mediaType, "");
            }
        } else {
            mediaType = MediaType.parse(contentType);
            requestBody = RequestBody.create(mediaType, "");
        }

        // The URL is the host set by BaseHttpRequest, with no query string added.
        StringBuilder urlBuilder = new StringBuilder(host);

        GzipRequestBody gzipBody = new GzipRequestBody(this, requestBody);

        Buffer buffer = new Buffer();
        // Compressing into a buffer first makes the final byte count known before sending, since
        // GzipRequestBody alone reports no length.
        gzipBody.writeTo(buffer);

        // Wraps the already compressed bytes so they can be written again without recompressing,
        // with contentLength equal to the buffer size.
        SizedRequestBody sizedBody = new SizedRequestBody(this, gzipBody, buffer);

        addHeader("Content-Length", String.valueOf(sizedBody.contentLength()));

        Request request = headers != null ? new Request.Builder().post(sizedBody).url(urlBuilder.toString()).headers(headers).build() : new Request.Builder().post(sizedBody).url(urlBuilder.toString()).build();

        Call call = ApiClient.InstanceHolder.INSTANCE.apiClient.newCall(request);
        // Runs the call synchronously through Firebase Performance Monitoring, blocking this
        // thread; the response is closed afterwards.
        try (Response response = FirebasePerfOkHttpClient.execute(call)) {
            // isSuccessful is true for status codes 200 to 299.
            return response != null && response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }
}
