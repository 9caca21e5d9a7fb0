/*
 * OkHttp interceptor that sends each request on and then finishes the given BaseActivity when the
 * reply code is 503 or 401.
 */
package com.cyvizo.pet.check;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 503 / 401 응답 시 호출자(Activity) 를 finish.
 */
public final class ActivityFinishingInterceptor implements Interceptor {

    public final BaseActivity activity;

    public ActivityFinishingInterceptor(BaseActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.code() == 503) {
            this.activity.finish();
        } else if (response.code() == 401) {
            this.activity.finish();
        }
        // The response goes back unchanged in every case, so the caller's own callback still
        // receives the 503 or 401 after finish() has been requested.
        return response;
    }
}
