/*
 * Receives the result of a token request for EyeCameraActivity and does all its work on the UI
 * thread. On success it reads the access token, refresh token and expiry from the JSON body,
 * passes them to the activity's setters and then calls send2Server. A transport failure, a
 * cancellation or an unreadable body all show the same network error dialog, whose buttons go to
 * the activity's networkError listener.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import network.NetworkCallback;
import util.DialogUtil;

public final class AuthCallback implements NetworkCallback {
    public final EyeCameraActivity activity;

    public AuthCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException e) {
        // The trace is only printed; the user learns of the failure from the dialog.
        e.printStackTrace();

        this.activity.runOnUiThread(() -> {
            DialogUtil.showDialog(this.activity, this.activity.getString(R.string.diag_error1),
                    this.activity.getString(R.string.network_error_tt),
                    this.activity.networkError);
        });
    }

    @Override
    public void onSuccess(String responseBody) {
        this.activity.runOnUiThread(() -> {
            try {
                // A body that is not a JSON object, or one missing any of the three keys, throws
                // JSONException and ends in the error dialog; a throw before the setters leaves
                // the stored tokens unchanged.
                JSONObject jsonObject = new JSONObject(responseBody);

                String accessToken = jsonObject.getString("accessToken");
                String refreshToken = jsonObject.getString("refreshToken");
                long expirationTime = jsonObject.getLong("accessTokenExpirationTime");

                this.activity.set_AccessToken(accessToken);
                this.activity.set_AccessTokenExpirationTime(expirationTime);
                this.activity.set_AccessRefreshToken(refreshToken);

                // Called only after all three setters have run.
                this.activity.send2Server();
            } catch (JSONException | UnsupportedEncodingException e) {
                // This code already runs on the UI thread, so runOnUiThread shows the dialog at
                // once.
                this.activity.runOnUiThread(() -> {
                    DialogUtil.showDialog(this.activity, this.activity.getString(R.string.diag_error1),
                            this.activity.getString(R.string.network_error_tt),
                            this.activity.networkError);
                });
            }
        });
    }

    @Override
    public void onCancel() {
        this.activity.runOnUiThread(() -> {
            DialogUtil.showDialog(this.activity, this.activity.getString(R.string.diag_error1),
                    this.activity.getString(R.string.network_error_tt),
                    this.activity.networkError);
        });
    }
}
