/*
 * Counts bytes read through an Okio source and, after every read including the final end-of-stream
 * read, reports the running total and the wrapped body's declared length to the owning body's
 * listener.
 */
package download;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

public final class ProgressSource extends ForwardingSource {
    public final ProgressResponseBody body;
    public long bytesRead = 0L;

    @Override
    public final long read(Buffer sink, long byteCount) throws IOException {
        long bytesReadCount = super.read(sink, byteCount);
        long n = this.bytesRead;
        // End of stream returns -1, which adds nothing: reads of 4096, 1000 and then -1 report
        // totals of 4096, 5096 and 5096.
        this.bytesRead = n + (bytesReadCount != -1L ? bytesReadCount : 0L);

        ProgressResponseBody body = this.body;
        ProgressListener progressListener = body.listener;

        // With no listener the count still grows, but nothing is reported.
        if (progressListener != null)
            progressListener.onProgress(this.bytesRead, body.wrappedBody.contentLength());

        return bytesReadCount;
    }

    public ProgressSource(ProgressResponseBody body, Source delegate) {
        super(delegate);
        this.body = body;
    }
}
