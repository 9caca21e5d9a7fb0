/*
 * Passes the body and listener straight to the superclass constructor; ProgressListener extends
 * UploadProgressListener, so no adapter is needed.
 */
package network;

import okhttp3.RequestBody;

/**
 * com.cyvizo.pet.network.ProgressRequestBody with the tooth check's ProgressListener.
 */
public final class ProgressRequestBody extends com.cyvizo.pet.network.ProgressRequestBody {
    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        super(body, listener);
    }
}
