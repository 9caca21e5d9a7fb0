/*
 * Handles a token refresh reply for EyeCameraActivity. A parsed reply stores the new access token,
 * its expiration time and the refresh token, then calls getConf to continue. A transport failure,
 * onError and unparseable JSON all show the network error dialog with networkError as its action.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.R;

import network.DownloadCallback;
import ui.DialogHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenRefreshCallback implements DownloadCallback {
    public final EyeCameraActivity activity;

    public TokenRefreshCallback(EyeCameraActivity activity) {
        this.activity = activity;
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
                // All three keys are read before anything is stored, so a reply missing any of
                // them changes no saved token. getLong also accepts a numeric string.
                long expirationTime = tmpObj.getLong("accessTokenExpirationTime");

                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(expirationTime);
                activity.set_AccessRefreshToken(refreshToken);

                // getConf is called only after the new tokens are saved.
                activity.getConf();

            } catch (JSONException e) {
                // A missing key or malformed body shows the same dialog as a network failure.
                activity.runOnUiThread(() -> DialogHelper.showDialog(this.activity, activity.getString(R.string.diag_error1),
                        this.activity.getString(R.string.network_error_tt),
                        activity.networkError));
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
