package app.download;

import java.io.IOException;

import download.ProgressResponseBody;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor: wraps the response body so each read reports to the task's ProgressHelper.
 */
public final class ProgressInterceptor implements Interceptor {
  public final DownloadFileTask task;

  public ProgressInterceptor(DownloadFileTask task) {
    this.task = task;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Response response = chain.proceed(chain.request());
    return response.newBuilder()
            .body(new ProgressResponseBody(response.body(), task.progressHelper))
            .build();
  }
}
