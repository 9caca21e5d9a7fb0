/*
 * Passes a form POST's outcome to a ResponseListener: a transport error, a non-2xx status code, or
 * the body text on success.
 */
package com.cyvizo.pet.network;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FormCallback implements Callback {

    public final ResponseListener callback;

    public FormCallback(ResponseListener callback) {
        this.callback = callback;
    }

    @Override public void onFailure(Call call, IOException e) {
        callback.onFailure(e);
    }

    @Override public void onResponse(Call call, Response response) throws IOException {

        // The body is read, and closed by string(), before the status check, so an error body is
        // drained and then discarded.
        final String result = Objects.requireNonNull(response.body()).string();

        if(!response.isSuccessful()) {
            callback.onFailure(response.code());
        } else {

            callback.onSuccess(result);

        }
    }
}
