/*
 * Adapts an OkHttp asynchronous callback to a ResponseListener. Transport failures go to onError,
 * and completed responses are split by status.
 */
package app.download;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class StringHttpCallback implements Callback {
  public final ResponseListener listener;

  public StringHttpCallback(ResponseListener listener) {
    this.listener = listener;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    this.listener.onError(e);
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    // The body is read to a string before the status check, so it is consumed for error codes too
    // but passed on only for success.
    String resBody = Objects.requireNonNull(response.body()).string();

    if (!response.isSuccessful()) {
      this.listener.onHttpError(response.code());
    } else {
      this.listener.onSuccess(resBody);
    }
  }
}
