/*
 * Receives the token response for the eye camera. On success it reads the access token, refresh
 * token and expiry, stores them on the EyeCameraActivity, and then sends either a presigned-URL
 * request or a diagnosis request for the request key it was built with. An I/O error and an error
 * status both show the same network error dialog. Every activity call is posted to the UI thread.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EyeTokenCallback implements ResponseListener {

    public final String requestKey;
    public final EyeCameraActivity activity;

    public EyeTokenCallback(EyeCameraActivity activity, String requestKey) {
        this.activity = activity;
        this.requestKey = requestKey;
    }

    @Override
    public final void onFailure(IOException e) {
        e.printStackTrace();

        activity.runOnUiThread(() -> {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });
    }

    @Override
    public final void onSuccess(String responseBody) {
        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                // A missing field throws JSONException, which is only printed below. No dialog
                // appears and neither follow-up request is sent.
                String accessToken = jsonObject.getString("accessToken");
                String refreshToken = jsonObject.getString("refreshToken");
                long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                // The tokens are stored first, so they are set before either follow-up request is
                // made.
                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
                activity.set_AccessRefreshToken(refreshToken);

                if (activity.isV3Api) {
                    activity.requestPresignedUrl(requestKey);
                } else {
                    activity.sendDiagnosisRequest(requestKey, "");
                }
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public final void onFailure(int statusCode) {
        activity.runOnUiThread(() -> {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });
    }
}
