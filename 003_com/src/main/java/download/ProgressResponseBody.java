/*
 * Wraps an OkHttp response body, passing its content type and length straight through. On the
 * first source() call it wraps the underlying source in a ProgressSource behind an Okio buffer, so
 * reads report to the listener. The buffered source is cached, so later calls share one stream and
 * one running byte count.
 */
package download;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody wrappedBody;
    public final ProgressListener listener;
    public BufferedSource bufferedSource;

    @Override
    public final MediaType contentType() {
        return this.wrappedBody.contentType();
    }

    @Override
    public final long contentLength() {
        // OkHttp uses -1 for an unknown length, and ProgressSource passes it to the listener
        // unchanged.
        return this.wrappedBody.contentLength();
    }

    @Override
    public final BufferedSource source() {
        if (this.bufferedSource == null) {
            BufferedSource source = this.wrappedBody.source();
            this.bufferedSource = Okio.buffer(new ProgressSource(this, source));
        }

        return this.bufferedSource;
    }

    public ProgressResponseBody(ResponseBody wrappedBody, ProgressListener listener) {
        this.wrappedBody = wrappedBody;
        this.listener = listener;
    }
}
