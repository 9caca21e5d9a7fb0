package network;

import com.cyvizo.pet.network.ResponseListener;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * The client of the tooth and skin checks: com.cyvizo.pet.network.ApiClient with DownloadCallback
 * answers: onSuccess with the body, onFailure for a transport error, onError for a status outside
 * 2xx.
 */
public final class ApiClient {

    public final com.cyvizo.pet.network.ApiClient client = new com.cyvizo.pet.network.ApiClient();

    /**
     * Sends the token with the "sdk" scheme. A status outside 2xx reaches onError.
     */
    public void get(String url, String accessToken, DownloadCallback callback) {
        client.get(false, url, accessToken, listener(callback));
    }

    /**
     * Posts the form without an Authorization header.
     */
    public void post(String url, FormBody body, DownloadCallback callback) {
        client.postForm(url, body, listener(callback));
    }

    private static ResponseListener listener(DownloadCallback callback) {
        return new ResponseListener() {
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
        };
    }
}
