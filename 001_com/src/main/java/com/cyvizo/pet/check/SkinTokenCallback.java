/*
 * Handles the token response for the skin camera. On success it saves the access token, refresh
 * token and expiry time through the activity, then requests the config with the new access token.
 * A malformed response, an I/O error or the failure callback each show the network error dialog.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.R;

import java.io.IOException;

import network.DownloadCallback;
import util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinTokenCallback implements DownloadCallback {
    public final SkinCameraActivity activity;


    public SkinTokenCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String responseData) {
        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                String accessToken = jsonObject.getString("accessToken");
                String refreshAccessToken = jsonObject.getString("refreshToken");
                // The expiry must be numeric; any missing or non-numeric field throws
                // JSONException and no token is saved.
                long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                // The tokens are saved before getConf is called, so they stay stored even if the
                // config request fails.
                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
                activity.set_AccessRefreshToken(refreshAccessToken);

                activity.getConf(accessToken);

            } catch (JSONException e) {
                // The catch already runs on the UI thread, so this post runs the dialog
                // immediately.
                activity.runOnUiThread(() -> {
                    DialogHelper.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
                });
            }
        });
    }

    @Override
    public void onError(IOException e) {
        e.printStackTrace();

        activity.runOnUiThread(() -> {
            DialogHelper.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });
    }

    @Override
    public void onFailure() {
        activity.runOnUiThread(() -> {
            DialogHelper.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });
    }
}
