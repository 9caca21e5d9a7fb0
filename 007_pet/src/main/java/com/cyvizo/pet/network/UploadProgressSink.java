/*
 * Forwards request bytes to the real sink and, after each write, reports the running total and the
 * owner's content length.
 */
package com.cyvizo.pet.network;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;

public final class UploadProgressSink extends ForwardingSink {
  public final ProgressRequestBody owner;

  public long bytesWritten = 0L;

  public UploadProgressSink(ProgressRequestBody owner, BufferedSink delegate) {
    super(delegate);
    this.owner = owner;
  }

  @Override
  public void write(Buffer source, long byteCount) throws IOException {
    super.write(source, byteCount);
    // The total is kept per sink, and each writeTo makes a new sink, so every upload starts
    // counting from zero.
    bytesWritten += byteCount;
    ProgressRequestBody owner = this.owner;
    owner.listener.onProgress(bytesWritten, owner.contentLength());
  }
}
