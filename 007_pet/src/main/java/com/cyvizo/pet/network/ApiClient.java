/*
 * Sends GET, form POST and JSON POST requests asynchronously through one shared OkHttp client, and
 * hands each outcome to a ResponseListener through GetCallback, FormCallback or JsonCallback.
 * Every request carries os and sdkVersion headers. The GET and JSON calls also add an
 * Authorization header built from the given token.
 */
package com.cyvizo.pet.network;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class ApiClient {

    /**
     * Built once per ApiClient with one-minute connect, write and read timeouts, and reused for
     * every request it sends.
     */
    public final OkHttpClient client;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public ApiClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .build();
    }

    public void get(boolean isDefaultToken, String url, String accessToken, ResponseListener callback) {

        final Request request;

        // isDefaultToken picks the Authorization scheme: Bearer when true, sdk otherwise. The
        // other headers are the same in both cases.
        if(isDefaultToken) {

            request = new Request.Builder()
                    .addHeader("Authorization", "Bearer " + accessToken)
                    .addHeader("os", "ANDROID")
                    .addHeader("sdkVersion", "2.1.0")
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .build();
        } else {

            request = new Request.Builder()
                    .addHeader("Authorization", "sdk " + accessToken)
                    .addHeader("os", "ANDROID")
                    .addHeader("sdkVersion", "2.1.0")
                    .addHeader("Content-Type", "application/json")
                    .url(url)
                    .build();

        }

        // enqueue returns at once, and the callback runs later on an OkHttp background thread, so
        // listeners must move any UI work to the main thread themselves.
        final Call call = client.newCall(request);
        call.enqueue(new GetCallback(callback));

    }

    public void postForm(String url, FormBody body, ResponseListener callback) {

        // Form posts send no Authorization header.
        final Request request = new Request.Builder()
                .addHeader("os", "ANDROID")
                .addHeader("sdkVersion", "2.1.0")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(body)
                .url(url)
                .build();

        final Call call = client.newCall(request);
        call.enqueue(new FormCallback(callback));


    }

    public void postJson(String url, String json, String accessToken, ResponseListener callback) {

        final RequestBody body = RequestBody.create(json, JSON_MEDIA_TYPE);
        final Request request = new Request.Builder()
                .addHeader("os", "ANDROID")
                .addHeader("sdkVersion", "2.1.0")
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "Bearer " + accessToken)
                .post(body)
                .url(url)
                .build();

        final Call call = client.newCall(request);
        call.enqueue(new JsonCallback(callback));


    }

}
