package network;

import com.cyvizo.pet.network.ResponseListener;

import java.io.IOException;

import okhttp3.FormBody;

/**
 * The client of the tooth and skin checks: com.cyvizo.pet.network.ApiClient with NetworkCallback
 * answers.
 */
public final class ApiClient {

    public final com.cyvizo.pet.network.ApiClient client = new com.cyvizo.pet.network.ApiClient();

    /**
     * Sends the token with the "sdk" scheme. As in ApiClient.get, a status outside 2xx reaches no
     * callback.
     */
    public void get(String url, String accessToken, NetworkCallback callback) {
        client.get(false, url, accessToken, listener(callback));
    }

    /**
     * Posts the form without an Authorization header.
     */
    public void post(String url, FormBody body, NetworkCallback callback) {
        client.postForm(url, body, listener(callback));
    }

    private static ResponseListener listener(NetworkCallback callback) {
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
                callback.onCancel();
            }
        };
    }
}
