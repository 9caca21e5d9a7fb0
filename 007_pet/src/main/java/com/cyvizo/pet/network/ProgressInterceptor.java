/*
 * Replaces each network response's body with a ProgressResponseBody tied to the downloader's
 * shared reporter. Status and headers are left as they were.
 */
package com.cyvizo.pet.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <h1>Network interceptor: wraps the response body to report download progress.</h1>
 */
public final class ProgressInterceptor implements Interceptor {

    public final ModelDownloader downloader;

    public ProgressInterceptor(ModelDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Response originalResponse = chain.proceed(chain.request());
        final ResponseBody originalBody = originalResponse.body();

        final ResponseBody progressResponseBody =
                new ProgressResponseBody(originalBody, downloader.progressReporter);

        // newBuilder copies the response, so only the body differs. The caller then reads through
        // the wrapper, and that is where the byte counts come from.
        return originalResponse.newBuilder()
                .body(progressResponseBody)
                .build();
    }

}
