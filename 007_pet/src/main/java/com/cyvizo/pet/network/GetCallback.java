package com.cyvizo.pet.network;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sends GET results to a ResponseListener. A transport error goes to onFailure(IOException), a
 * status outside 2xx to onFailure(int), and a successful body to onSuccess.
 */
public final class GetCallback implements Callback {

    public final ResponseListener callback;

    public GetCallback(ResponseListener callback) {
        this.callback = callback;
    }

    @Override public void onFailure(Call call, IOException e) {
        callback.onFailure(e);
    }

    @Override public void onResponse(Call call, Response response) throws IOException {

        if (response.isSuccessful()) {
            final String result = Objects.requireNonNull(response.body()).string();
            callback.onSuccess(result);
        } else {

            // A non-success status is passed to onFailure(int) after the response is closed.
            response.close();
            callback.onFailure(response.code());
        }
    }
}
