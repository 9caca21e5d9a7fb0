/*
 * Receives the token reply for the tooth camera. On success it stores the access token, its
 * expiration time and the refresh token on the activity, then calls proceedAfterToken. On failure
 * or cancel it shows a network error dialog whose listener is activity.finishListener.
 */
package app.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.ToothCameraActivity;

import dialog.DialogHelper;
import download.NetworkClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToothTokenCallback implements NetworkClient.NetworkCallback {
    public final ToothCameraActivity activity;

    public ToothTokenCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException e) {
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.finishListener));
    }

    @Override
    public void onSuccess(String response) {
        activity.runOnUiThread(() -> {
            try {
                // A missing key throws before any setter runs, so nothing is stored and
                // proceedAfterToken is not reached; the exception is only printed, and no dialog
                // appears.
                JSONObject jobj = new JSONObject(response);
                String accessToken = jobj.getString("accessToken");
                String refreshToken = jobj.getString("refreshToken");
                long accessTokenExpTime = jobj.getLong("accessTokenExpirationTime");
                activity.setAccessToken(accessToken);
                activity.setAccessTokenExpirationTime(accessTokenExpTime);
                activity.setAccessRefreshToken(refreshToken);

                activity.proceedAfterToken();
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.finishListener));
    }
}
