package network;

import java.io.IOException;

/**
 * Answer of a config request: onSuccess with the body, onFailure for a transport error,
 * showNetworkError when the service answered with an error.
 */
public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(IOException e);

    void showNetworkError();
}
