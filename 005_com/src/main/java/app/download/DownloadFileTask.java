/*
 * Downloads one URL into the app's private files directory, making up to three synchronous
 * attempts on whatever thread runs call(). Each attempt builds a fresh OkHttp client with body
 * logging and a progress interceptor bound to this task, then streams the response body to the
 * resolved file. Failures are logged and saved to a private error file. After the loop the result
 * is posted once to the listener on the main thread and also returned.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public final class DownloadFileTask implements Callable {
  public final Context context;
  public final DownloadCompleteListener listener;
  public final String url;
  public final String fileName;
  public final ProgressHelper progressHelper;
  public final Handler mainHandler;

  public DownloadFileTask(Context activity, String downloadURL, String fileName, DownloadCompleteListener listener) {
    this.context = activity;
    this.listener = listener;
    this.url = downloadURL;
    this.fileName = fileName;
    this.progressHelper = new ProgressHelper(this);
    // Bound to the main looper, so results reach the UI thread whichever thread builds or runs the
    // task.
    mainHandler = new Handler(Looper.getMainLooper());// 메인 스레드의 핸들러 초기화
  }

  @Override
  public final Boolean call() {
    boolean isFileDownloaded = false;
    // Attempts run back to back, with no delay between them.
    int maxRetries = 3;

    for (int attempt = 1; attempt <= maxRetries; attempt++) {
      if (isFileDownloaded) break;
      Log.d("DownloadFileTask", "Download attempt " + attempt + "/" + maxRetries);

      // 로그 세팅
      HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
      loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

      // OkHttpClient 설정
      OkHttpClient client = new OkHttpClient.Builder()
              .addInterceptor(loggingInterceptor)
              .addNetworkInterceptor(new ProgressInterceptor(this))
              .build();

      Request request = new Request.Builder().url(url).build();

      //==========파일다운+저장=================================================================
      try (Response response = client.newCall(request).execute()) {
        if (response.isSuccessful()) {
          // A rejected name throws IOException into the catch below, so it counts as a failed
          // attempt and every retry fails the same way.
          File dlFile = resolveInFilesDir(fileName);
          InputStream input = Objects.requireNonNull(response.body()).byteStream();
          try (OutputStream output = new java.io.FileOutputStream(dlFile)) {
          byte[] buffer = new byte[4096];
          int bytesRead;

          // Copies 4 KB at a time until read returns -1 at the end of the stream.
          while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
          }
          input.close();
          output.flush();
          output.close();
          }

          isFileDownloaded = true;
        } else {
          Log.e("DownloadFileTask", "Failed to download file: " + response);
          saveErrorLog("Failed to download file: " + response, "fail" + System.currentTimeMillis());
          isFileDownloaded = false;
        }
      } catch (IOException e) {
        Log.e("DownloadFileTask", "Error while downloading and saving file: ", e);
        saveErrorLog("Error while downloading and saving file: " + e, "fail" + System.currentTimeMillis());
        isFileDownloaded = false;
      }
      if (!isFileDownloaded && attempt < maxRetries) {
        Log.w("DownloadFileTask", "Download failed on attempt " + attempt + ". Retrying...");
      }
    }

    final boolean finalIsFileDownloaded = isFileDownloaded;
    // Posted once, after all attempts. With a null listener nothing is called, but the result is
    // still returned.
    mainHandler.post(()->{
      if (listener != null) {
        listener.onDownloadFinished(finalIsFileDownloaded);
      }
    });
    return isFileDownloaded;
  }
  /**
   * Canonicalizing both paths resolves ".." and symlinks, and the target must lie strictly inside
   * the directory. For example, "model.bin" maps to files/model.bin and passes, while "../x"
   * resolves beside the directory and throws.
   */
  private File resolveInFilesDir(String name) throws IOException {
    File base = context.getFilesDir().getCanonicalFile();
    File target = new File(base, name).getCanonicalFile();
    if (!target.getPath().startsWith(base.getPath() + File.separator)) {
      throw new IOException("Invalid file name: " + name);
    }
    return target;
  }

  /**
   * Write errors are only printed, never rethrown, so saving a failure record cannot stop the
   * retry loop.
   */
  public final void saveErrorLog(String errorMessage, String fileName) {
    try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
      fos.write(errorMessage.getBytes());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
