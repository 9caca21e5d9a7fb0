package download;

import com.cyvizo.pet.network.ApiClient;
import com.cyvizo.pet.network.ResponseListener;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * The client that the token and config callbacks of app.check are handed to. It posts through
 * ApiClient.postForm, so the answer comes back on an OkHttp worker thread.
 */
public final class NetworkClient {

    /**
     * The callbacks of network.DownloadCallback under the name app.check uses: onSuccess with the
     * body, onFailure for a transport error, onError for a status outside 2xx.
     */
    public interface NetworkCallback extends network.DownloadCallback {
    }

    public final ApiClient apiClient = new ApiClient();

    public void post(String url, FormBody body, NetworkCallback callback) {
        apiClient.postForm(url, body, new ResponseListener() {
            @Override
            public void onFailure(IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(int code) {
                callback.onError();
            }
        });
    }
}
