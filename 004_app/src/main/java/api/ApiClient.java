package api;

import java.io.IOException;

/**
 * Holds the answer type of the token request that the demo launcher's timers send.
 */
public final class ApiClient {

    /**
     * onSuccess with the body, onFailure for a transport error, onComplete for an answer outside
     * 2xx.
     */
    public interface ResponseCallback {
        void onSuccess(String body);

        void onFailure(IOException e);

        void onComplete();
    }
}
