/*
 * Receives the cumulative bytes written and the total request length, which is -1 when unknown.
 */
package com.cyvizo.pet.network;

public interface UploadProgressListener {
  void onProgress(long bytesWritten, long totalBytes);
}
