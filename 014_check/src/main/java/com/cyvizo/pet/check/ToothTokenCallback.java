/*
 * Handles a token reply on the tooth camera screen. It stores the returned access token, refresh
 * token and expiry on ToothCameraActivity, then calls send2Server with the token this callback was
 * built with. Network failure and cancellation show the error dialog tied to networkError. A parse
 * error, or an UnsupportedEncodingException from send2Server, is only printed, with no dialog.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import network.NetworkCallback;
import util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToothTokenCallback
        implements NetworkCallback {

    public final ToothCameraActivity activity;
    /**
     * Passed through unchanged to send2Server once the new credentials are stored.
     */
    public final String token;

    public ToothTokenCallback(ToothCameraActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void onFailure(IOException iOException) {
        iOException.printStackTrace();
        // Failure and cancellation post the same dialog, so it is shown on the UI thread whatever
        // thread delivers the callback.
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
                    try {
                        JSONObject responseJson = new JSONObject(response);
                        String accessToken = responseJson.getString("accessToken");
                        String refreshToken = responseJson.getString("refreshToken");
                        // All three reads come before the setters, so a reply missing any key
                        // stores nothing and send2Server is skipped.
                        long expiration = responseJson.getLong("accessTokenExpirationTime");

                        // Save credentials
                        activity.set_AccessToken(accessToken);
                        activity.set_AccessTokenExpirationTime(expiration);
                        activity.set_AccessRefreshToken(refreshToken);

                        // Proceed with the final step
                        activity.send2Server(token);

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
