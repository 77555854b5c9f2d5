/*
 * Forwarding source that keeps a running total of bytes read and reports it, with the wrapped
 * body's length, to the owner's listener.
 */
package unnamed;

import java.io.IOException;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

final class ProgressSource extends ForwardingSource {

    final ProgressResponseBody owner;
    private long bytesRead = 0;

    ProgressSource(ProgressResponseBody body, Source source) {
        super(source);
        owner = body;
    }

    @Override public final long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // A result of -1 marks end of stream and adds nothing, so the total never falls.
        this.bytesRead += bytesRead != -1 ? bytesRead : 0;
        if ( owner.listener != null && bytesRead != -1 && this.bytesRead != 0 ) {
            owner.listener.onProgress(this.bytesRead, owner.wrapped.contentLength());
        }
        return bytesRead;
    }
}
