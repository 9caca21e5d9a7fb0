package download;

import network.ApiClient;
import okhttp3.FormBody;

/**
 * network.ApiClient under the name app.check's screens hold, so the answer comes back on an OkHttp
 * worker thread.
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
        apiClient.post(url, body, callback);
    }
}
