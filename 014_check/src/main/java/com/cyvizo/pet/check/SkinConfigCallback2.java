/*
 * Handles the reply to a token request on the skin camera screen. On success it stores the new
 * access token, refresh token and expiry on SkinCameraActivity. It then requests the dog skin
 * diagnosis config with that access token and hands the reply to SkinConfigCallback. Failure,
 * cancellation and an unparsable reply all end in the same error dialog, built from the activity's
 * strings and its networkError listener. Each callback moves to the UI thread before it touches
 * the activity.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import com.cyvizo.pet.R;

import java.io.IOException;

import network.ApiClient;
import network.NetworkCallback;
import util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinConfigCallback2
        implements NetworkCallback {

    public final SkinCameraActivity activity;

    public SkinConfigCallback2(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException iOException) {
        iOException.printStackTrace();
        // Posting to the UI thread keeps the dialog work off whatever thread delivers the network
        // callback; onCancel below does the same.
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
                () -> handleConfigResponse(response)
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

    /**
     * All three keys are read before any setter runs. A missing or mistyped key throws before
     * anything is stored, so the activity keeps its previous credentials and no config request is
     * sent.
     */
    public final void handleConfigResponse(String json) {
        try {
            JSONObject responseJson = new JSONObject(json);
            String accessToken = responseJson.getString("accessToken");
            String refreshToken = responseJson.getString("refreshToken");
            long expiration = responseJson.getLong("accessTokenExpirationTime");

            activity.set_AccessToken(accessToken);
            activity.set_AccessTokenExpirationTime(expiration);
            activity.set_AccessRefreshToken(refreshToken);

            SkinCameraActivity currentActivity = activity;
            String url = currentActivity.ttConf.getService_host() + "/sdk/v2/diagnosis/config?petType=DOG&part=SKIN";

            // Fetch model configuration
            ApiClient client = currentActivity.apiClient;
            SkinConfigCallback configCallback = new SkinConfigCallback(currentActivity);
            // The freshly parsed access token, not one read back from the activity, authorizes the
            // config request, and SkinConfigCallback receives its reply.
            client.get(url, accessToken, configCallback);

        } catch (JSONException e) {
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
}
