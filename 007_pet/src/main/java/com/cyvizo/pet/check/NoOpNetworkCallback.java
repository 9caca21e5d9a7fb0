/*
 * ResponseListener whose success callback and both failure callbacks do nothing, for calls whose
 * outcome can be ignored.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.network.ResponseListener;

import java.io.IOException;

/** 기본 no-op 응답 콜백. */
public final class NoOpNetworkCallback implements ResponseListener {
    @Override
    public void onFailure(IOException e) { }

    @Override
    public void onSuccess(String result) { }

    @Override
    public void onFailure(int code) { }
}
