/*
 * Handles the token request made before an eye diagnosis. On success it stores the access token,
 * refresh token and expiry on the activity, then starts the diagnosis for the session this
 * callback was built with. A network error and a failed request both show the same network alert.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import network.NetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

import util.DialogHelper;

public final class EyeTokenCallback implements NetworkCallback {

    public final String sessionId;
    public final EyeCameraActivity activity;
    public EyeTokenCallback(EyeCameraActivity activity, String sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
    }
    @Override
    public void onError(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.dialogCallback));
    }
    @Override
    public void onSuccess(String responseBody) {
        activity.runOnUiThread(() -> {
            try {
                // The three fields are all read before any setter runs, so if one is missing or
                // mistyped JSONException skips every setter and startDiagnosis, leaving only a
                // stack trace.
                JSONObject jsonResponse = new JSONObject(responseBody);
                String accessToken = jsonResponse.getString("accessToken");
                String refreshToken = jsonResponse.getString("refreshToken");
                long expirationTime = jsonResponse.getLong("accessTokenExpirationTime");
                // The tokens and expiry are stored before startDiagnosis is called, so they are
                // already set on the activity when it runs.
                activity.setAccessToken(accessToken);
                activity.setExpirationTime(expirationTime);
                activity.setRefreshToken(refreshToken);
                activity.startDiagnosis(sessionId);
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });

    }
    @Override
    public void onRequestFailed() {
        activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.dialogCallback));

    }
}
