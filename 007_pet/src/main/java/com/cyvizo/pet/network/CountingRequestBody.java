package com.cyvizo.pet.network;

import okhttp3.RequestBody;

/**
 * The upload body of the eye and skin diagnosis requests: ProgressRequestBody under the name those
 * screens use, reporting the bytes written so far and the total to its Listener.
 */
public final class CountingRequestBody extends ProgressRequestBody {

    /**
     * Called after every write, on the uploading thread. The total is -1 when it is not known.
     */
    public interface Listener extends UploadProgressListener {
    }

    public CountingRequestBody(RequestBody body, Listener listener) {
        super(body, listener);
    }
}
