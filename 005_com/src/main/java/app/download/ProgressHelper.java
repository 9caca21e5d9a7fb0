package app.download;

import android.util.Log;

import download.ProgressListener;

/**
 * Logs the progress of one DownloadFileTask in percent, e.g. 512 of 2048 bytes gives 25.0. An
 * unknown length logs nothing.
 */
public final class ProgressHelper implements ProgressListener {
  public final DownloadFileTask task;

  public ProgressHelper(DownloadFileTask task) {
    this.task = task;
  }

  @Override
  public void onProgress(long bytesRead, long contentLength) {
    if (contentLength > 0) {
      Log.d("DownloadFileTask", task.fileName + " " + (bytesRead * 100.0f / contentLength) + "%");
    }
  }
}
