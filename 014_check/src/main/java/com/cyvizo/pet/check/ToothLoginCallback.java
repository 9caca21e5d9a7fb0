/*
 * Handles the login reply on the tooth camera screen. It parses the access token, refresh token
 * and expiry, stores them on ToothCameraActivity, and then calls getConf with the new access token
 * to fetch the configuration. Network failure, cancellation and an unparsable reply each show the
 * same error dialog tied to the activity's networkError listener. All activity work is posted to
 * the UI thread.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.R;

import java.io.IOException;

import network.NetworkCallback;
import util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToothLoginCallback
        implements NetworkCallback {

    public final ToothCameraActivity activity;

    public ToothLoginCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException iOException) {
        iOException.printStackTrace();
        // Posting keeps the dialog on the UI thread, whatever thread delivers the failure;
        // onCancel behaves the same way.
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
                        // Every key is read before the setters run, so a missing one throws with
                        // nothing stored, and getConf is never called.
                        long expiration = responseJson.getLong("accessTokenExpirationTime");

                        // Save credentials
                        activity.set_AccessToken(accessToken);
                        activity.set_AccessTokenExpirationTime(expiration);
                        activity.set_AccessRefreshToken(refreshToken);

                        // Proceed with the next step
                        activity.getConf(accessToken);

                    } catch (JSONException e) {
                        // This handler already runs on the UI thread, so runOnUiThread executes
                        // the dialog action at once instead of queueing it.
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
