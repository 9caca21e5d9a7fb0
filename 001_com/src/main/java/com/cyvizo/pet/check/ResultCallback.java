/*
 * Has empty handlers for success, failure and error, so any request given this callback has its
 * outcome ignored.
 */
package com.cyvizo.pet.check;

import network.DownloadCallback;

import java.io.IOException;

public final class ResultCallback implements DownloadCallback {
    @Override
    public final void onFailure(IOException e) {
    }

    @Override
    public final void onSuccess(String result) {
    }

    @Override
    public final void onError() {
    }
}
