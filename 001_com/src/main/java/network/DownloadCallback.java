package network;

import java.io.IOException;

/**
 * Answer of a token or config request: onSuccess with the body text, onFailure for a transport
 * error, onError for a status outside 2xx. It runs on an OkHttp worker thread.
 */
public interface DownloadCallback {
    void onSuccess(String result);

    void onFailure(IOException e);

    void onError();
}
