/*
 * Handles the token reply received before an eye upload is sent. A parsed reply stores the access
 * token, its expiration time and the refresh token, then calls send2Server. Transport failure and
 * onError show the network error dialog on the UI thread.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.R;

import network.DownloadCallback;
import ui.DialogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenSendCallback2 implements DownloadCallback {
    public final EyeCameraActivity activity;
    public final String sendPayload;

    public TokenSendCallback2(EyeCameraActivity activity, String payload) {
        this.activity = activity;
        this.sendPayload = payload;
    }

    @Override
    public final void onFailure(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.showDialog(this.activity, activity.getString(R.string.diag_error1),
                this.activity.getString(R.string.network_error_tt),
                activity.networkError));
    }

    @Override
    public final void onSuccess(String responseString) {
        activity.runOnUiThread(() -> {
            try {
                JSONObject tmpObj = new JSONObject(responseString);

                String accessToken = tmpObj.getString("accessToken");
                String refreshToken = tmpObj.getString("refreshToken");
                // All values are read before any setter runs, so a reply missing a key stores
                // nothing.
                long expirationTime = tmpObj.getLong("accessTokenExpirationTime");

                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(expirationTime);
                activity.set_AccessRefreshToken(refreshToken);

                // send2Server runs only after the tokens are saved. Its
                // UnsupportedEncodingException is caught below together with JSON errors.
                activity.send2Server();

            } catch (JSONException | UnsupportedEncodingException e) {
                // Either exception is printed and the method returns; no dialog is shown and
                // send2Server is not retried.
                e.printStackTrace();
            }
        });
    }

    @Override
    public final void onError() {
        activity.runOnUiThread(() -> DialogHelper.showDialog(this.activity, activity.getString(R.string.diag_error1),
                this.activity.getString(R.string.network_error_tt),
                activity.networkError));
    }
}
