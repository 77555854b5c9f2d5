/*
 * Request body that gzip-compresses another body while writing it, keeping the inner body's media
 * type.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * 自定义gzip压缩数据
 */
final class GzipRequestBody extends RequestBody {

    final BaseHttpRequest owner;
    final RequestBody body;

    GzipRequestBody(BaseHttpRequest owner, RequestBody body) {
        this.owner = owner;
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // The RequestBody default returns -1, meaning unknown length; the compressed size is only
        // known after writing.
        return super.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(gzipSink);
        // Closing finishes the compressor and writes the gzip trailer, without which the output is
        // truncated; GzipSink also closes the sink it wraps.
        gzipSink.close();
    }
}
