/*
 * Wraps a request body so that each write made while OkHttp sends it passes through an
 * UploadProgressSink, which reports the running count to the listener. Content type and length
 * come from the wrapped body.
 */
package com.cyvizo.pet.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {
  public final RequestBody body;
  public final UploadProgressListener listener;

  public ProgressRequestBody(RequestBody body, UploadProgressListener listener) {
    this.body = body;
    this.listener = listener;
  }

  @Override 
  public MediaType contentType() {
    return body.contentType();
  }

  @Override 
  public long contentLength() {
    // An IOException from the wrapped body is logged and reported as -1, which OkHttp treats as an
    // unknown length.
    try {
      return body.contentLength();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return -1L;
  }

  @Override
  public void writeTo(BufferedSink sink) throws IOException {
    BufferedSink buffered = Okio.buffer(new UploadProgressSink(this, sink));
    body.writeTo(buffered);
    // The flush pushes bytes still held in the Okio buffer through the counting sink before
    // writeTo returns.
    buffered.flush();
  }
}
