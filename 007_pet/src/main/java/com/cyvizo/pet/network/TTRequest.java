/*
 * makeRequest builds a request for the diagnosis path of the given id, discards it and then throws
 * NullPointerException, so CallbackListener is never invoked.
 */
package com.cyvizo.pet.network;

import okhttp3.Request;

public class TTRequest {

    public void makeRequest(int id, CallbackListener listener) {
        String url = "https://sdk.vendor.example/sdk/v1/diagnosis/" + id;
        new Request.Builder().url(url).build();
        throw null;
    }

    public interface CallbackListener {
        void onSuccess(String result);

        void onFailure(String message);
    }
}
