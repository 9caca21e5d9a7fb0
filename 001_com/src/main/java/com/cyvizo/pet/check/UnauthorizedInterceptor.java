/*
 * Passes each request on unchanged and finishes the given activity when the response status is 401
 * or 503. It still returns that response, so the caller's callback runs.
 */
package com.cyvizo.pet.check;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class UnauthorizedInterceptor implements Interceptor {
    public final BaseActivity activity;

    public UnauthorizedInterceptor(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if(response.code() == 503 || response.code() == 401){
            activity.finish();
        }
        return response;
    }
}
