/*
 * Stores fresh tokens for the knee screen from a token request's JSON reply. onSuccess parses
 * accessToken, refreshToken and accessTokenExpirationTime on the UI thread and passes them to the
 * activity's setters. onFailure and onError both show the error dialog tied to
 * activity.dialogListener.
 */
package app.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.KneeActivity;

import java.io.IOException;

import dialog.DialogHelper;
import download.NetworkClient.NetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class KneeTokenCallback implements NetworkCallback {
    public final KneeActivity activity;

    public KneeTokenCallback(KneeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final String result) {
        activity.runOnUiThread(() -> {
            try {
                // All three keys are read before any setter runs, so a missing key leaves the
                // stored tokens untouched; the JSONException is only printed.
                final JSONObject jsonObject = new JSONObject(result);

                final String accessToken = jsonObject.getString("accessToken");
                final String refreshToken = jsonObject.getString("refreshToken");
                final long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                activity.setAccessToken(accessToken);
                activity.setAccessTokenExpirationTime(accessTokenExpirationTime);
                activity.setAccessRefreshToken(refreshToken);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public final void onFailure(IOException e) {
        // The IOException is neither printed nor shown; the dialog is the only sign of the
        // failure.
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.dialogListener));
    }

    @Override
    public final void onError() {
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.dialogListener));
    }
}
