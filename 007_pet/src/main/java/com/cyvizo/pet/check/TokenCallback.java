/*
 * Handles the access-token response. On success it stores the access token, its expiration time
 * and the refresh token on the activity, then requests the diagnosis configuration with the new
 * token. On any failure it shows the network error dialog and logs a networkError event. Success
 * handling runs on the activity's UI thread, so the saved values and the follow-up request happen
 * there.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenCallback implements ResponseListener {
    public final EyeCameraActivity eyeCameraActivity;
    public TokenCallback(EyeCameraActivity activity) {
        this.eyeCameraActivity = activity;
    }

    @Override
    public final void onSuccess(String responseBody) {
        eyeCameraActivity.runOnUiThread(() -> {
            try {
                JSONObject object = new JSONObject(responseBody);
                String tokenValue = object.getString("accessToken");
                String refreshTokenValue = object.getString("refreshToken");
                // All three keys are read before anything is stored, so a missing key throws first
                // and the saved values stay entirely old.
                long issuedAt = object.getLong("accessTokenExpirationTime");

                eyeCameraActivity.set_AccessToken(tokenValue);
                eyeCameraActivity.set_AccessTokenExpirationTime(issuedAt);
                eyeCameraActivity.set_AccessRefreshToken(refreshTokenValue);

                // The config request is made only after all three values are saved.
                eyeCameraActivity.requestDiagnosisConfig(tokenValue);
            } catch (JSONException exception) {
                // This code already runs on the UI thread, so this post is nested inside the outer
                // one.
                eyeCameraActivity.runOnUiThread(() -> {
                    DialogHelper.showConfirmDialog(
                        eyeCameraActivity,
                        eyeCameraActivity.getString(R.string.diag_error1),
                        eyeCameraActivity.getString(R.string.network_error_tt),
                        eyeCameraActivity.networkError
                    );
                });
                // The response field names the JSON case; both network-failure variants below use
                // "tokenFailure Http".
                HashMap<String, Object> errorEvent = new HashMap<>();
                errorEvent.put("response", "tokenFailure JSONException");
                errorEvent.put("message", exception.getMessage());
                eyeCameraActivity.mixpanelEvent("networkError", errorEvent);
            }
        });
    }

    /**
     * I/O failure: the dialog is posted to the UI thread, while the event is sent from the calling
     * thread with the exception's message.
     */
    @Override
    public final void onFailure(IOException error) {
        error.printStackTrace();
        eyeCameraActivity.runOnUiThread(() -> {
            DialogHelper.showConfirmDialog(
                eyeCameraActivity,
                eyeCameraActivity.getString(R.string.diag_error1),
                eyeCameraActivity.getString(R.string.network_error_tt),
                eyeCameraActivity.networkError
            );
        });
        HashMap<String, Object> errorEvent = new HashMap<>();
        errorEvent.put("response", "tokenFailure Http");
        errorEvent.put("message", error.getMessage());
        eyeCameraActivity.mixpanelEvent("networkError", errorEvent);
    }

    /**
     * Status-code failure: the same dialog, with the code converted to text as the event message.
     */
    @Override
    public final void onFailure(int responseCode) {
        eyeCameraActivity.runOnUiThread(() -> {
            DialogHelper.showConfirmDialog(
                eyeCameraActivity,
                eyeCameraActivity.getString(R.string.diag_error1),
                eyeCameraActivity.getString(R.string.network_error_tt),
                eyeCameraActivity.networkError
            );
        });
        HashMap<String, Object> errorEvent = new HashMap<>();
        errorEvent.put("response", "tokenFailure Http");
        errorEvent.put("message", String.valueOf(responseCode));
        eyeCameraActivity.mixpanelEvent("networkError", errorEvent);
    }
}
