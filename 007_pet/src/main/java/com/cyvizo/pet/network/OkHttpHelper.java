package com.cyvizo.pet.network;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The HTTP helper of the eye and skin screens. It sends through ApiClient's shared client, and
 * every answer comes back on an OkHttp worker thread: a transport error to onFailure(IOException),
 * a status outside 2xx to onFailure(int), anything else to onSuccess with the body text.
 */
public final class OkHttpHelper {

    /**
     * The same three callbacks as ResponseListener, under the name the screens use.
     */
    public interface OkHttpResponseCallback extends ResponseListener {
    }

    public final ApiClient apiClient = new ApiClient();

    /**
     * No Authorization header is sent.
     */
    public void fetchGetResponse(String url, OkHttpResponseCallback callback) {
        final Request request = new Request.Builder()
                .addHeader("os", "ANDROID")
                .addHeader("sdkVersion", "2.1.0")
                .url(url)
                .build();

        final Call call = apiClient.client.newCall(request);
        call.enqueue(new JsonCallback(callback));
    }

    /**
     * Posts the body as it is, without an Authorization header.
     */
    public void fetchPostResponse(String url, RequestBody body, OkHttpResponseCallback callback) {
        final Request request = new Request.Builder()
                .addHeader("os", "ANDROID")
                .addHeader("sdkVersion", "2.1.0")
                .post(body)
                .url(url)
                .build();

        final Call call = apiClient.client.newCall(request);
        call.enqueue(new FormCallback(callback));
    }

    /**
     * Posts JSON with the "Bearer" scheme, as ApiClient.postJson does.
     */
    public void fetchJsonPostResponse(String url, String json, String accessToken, OkHttpResponseCallback callback) {
        apiClient.postJson(url, json, accessToken, callback);
    }
}
