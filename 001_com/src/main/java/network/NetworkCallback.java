package network;

import java.io.IOException;

/**
 * Answer of an ApiClient request, on an OkHttp worker thread: onSuccess with the body text,
 * onFailure for a transport error, onCancel when the service answered with a status outside 2xx.
 */
public interface NetworkCallback {
    void onSuccess(String response);

    void onFailure(IOException e);

    void onCancel();
}
