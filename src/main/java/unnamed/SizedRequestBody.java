/*
 * Request body that replays bytes already written to a buffer, reporting the buffer's size as its
 * length and the wrapped body's media type.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

/**
 * 计算body长度
 */
final class SizedRequestBody extends RequestBody {

    final BaseHttpRequest owner;
    final RequestBody body;
    final Buffer buffer;

    SizedRequestBody(BaseHttpRequest owner, RequestBody body, Buffer buffer) {
        this.owner = owner;
        this.body = body;
        this.buffer = buffer;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        // An exact byte count lets OkHttp send a fixed length instead of chunked encoding.
        return buffer.size();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // snapshot copies the content without consuming the buffer, so the body can be written
        // more than once, for example on a retry.
        sink.write(buffer.snapshot());
    }
}
