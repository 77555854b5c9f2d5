/*
 * Streams an InputStream to OkHttp as a request body with a fixed media type and declared length,
 * reporting upload progress. The constructor takes the progress callback and request from a
 * RequestTask. writeTo copies the stream into the sink in chunks, flushing after each and passing
 * the running byte count and the total to onProgress, then closes the source.
 */
package unnamed;

import com.quadetec.sticker.base.api.task.Callback.ProgressCallback;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class ProgressRequestBody<T extends BaseRequest> extends RequestBody {

    private ProgressCallback listener;
    private InputStream inputStream;
    private String contentType;
    private long contentLength;
    private T request;

    public ProgressRequestBody(InputStream inputStream, long totalBytes,
                               String media, RequestTask task) {
        this.inputStream = inputStream;
        this.contentType = media;
        this.contentLength = totalBytes;
        this.listener = task.callback;
        this.request = (T) task.request;
    }

    @Override
    public final MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public final long contentLength() throws IOException{
        return contentLength;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException{
        int BUFFER_SIZE = 2048;
        Source src = Okio.source(inputStream);
        long read = 0;
        // Copying stops at contentLength even if the stream holds more; a shorter stream ends the
        // loop when read returns -1.
        while(read < contentLength) {
            // Each step asks for at most 2048 bytes, so 5000 bytes could go as 2048, 2048 and 904.
            long toRead = Math.min(contentLength - read, BUFFER_SIZE);
            long readCount = src.read(sink.buffer(), toRead);
            if ( readCount == -1 ) break;
            read += readCount;
            // Flushing each chunk before onProgress means the reported count covers bytes already
            // handed to the sink.
            sink.flush();
            if (listener != null && read != 0) {
                listener.onProgress(read, contentLength);
            }
        }

        if (src != null) {
            src.close();
        }
    }
}
