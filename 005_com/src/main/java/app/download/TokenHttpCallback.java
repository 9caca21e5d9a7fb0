/*
 * Does the same forwarding as the string callback, but is built from a ServerListener, which it
 * stores as its ResponseListener.
 */
package app.download;

import com.cyvizo.pet.check.ServerListener;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class TokenHttpCallback implements Callback {
  public final ResponseListener listener;

  public TokenHttpCallback(ServerListener serverListener) {
    this.listener = serverListener;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    // 실패 시 처리할 일
    this.listener.onError(e);
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    // Reading the whole body first means a read failure throws IOException out of onResponse
    // before either listener method is called.
    String resBody = Objects.requireNonNull(response.body()).string();

    if (!response.isSuccessful()) {
      // 에러 처리할 일
      this.listener.onHttpError(response.code());
    } else {
      // 성공적으로 받아온 응답을 처리할 일
      this.listener.onSuccess(resBody);
    }
  }
}
