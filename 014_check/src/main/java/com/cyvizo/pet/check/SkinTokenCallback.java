/*
 * Receives the reply to a token request on the skin camera screen, stores the returned credentials
 * on SkinCameraActivity and then calls its send2Server to continue. Network failure and
 * cancellation show the error dialog wired to networkError. A reply that cannot be parsed is only
 * printed to the stack trace, and the screen gets no dialog.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import com.cyvizo.pet.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import network.NetworkCallback;
import util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinTokenCallback
        implements NetworkCallback {

    public final SkinCameraActivity activity;
    public final String token;

    public SkinTokenCallback(SkinCameraActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onFailure(IOException iOException) {
        iOException.printStackTrace();
        activity.runOnUiThread(
                () -> DialogHelper.showError(
                        activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.network_error_tt),
                        activity.networkError
                )
        );
    }

    @Override
    public void onSuccess(String response) {
        activity.runOnUiThread(
                () -> {
                    // The whole parse-and-store sequence runs on the UI thread, so the setters and
                    // send2Server run on the thread that owns the activity's views.
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        String accessToken = responseJson.getString("accessToken");
                        String refreshToken = responseJson.getString("refreshToken");
                        // A missing key throws JSONException here, before any credential is set,
                        // so either all three values are stored or none is.
                        long expiration = responseJson.getLong("accessTokenExpirationTime");

                        activity.set_AccessToken(accessToken);
                        activity.set_AccessTokenExpirationTime(expiration);
                        activity.set_AccessRefreshToken(refreshToken);

                        // send2Server is reached only after all three setters, so it runs with the
                        // new credentials. An UnsupportedEncodingException it raises is caught
                        // below and only printed.
                        activity.send2Server();
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
        );
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(
                () -> DialogHelper.showError(
                        activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.network_error_tt),
                        activity.networkError
                )
        );
    }
}
