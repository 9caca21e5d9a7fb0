/*
 * Handles the reply to a token request for the eye camera screen. On success it moves to the UI
 * thread, parses the JSON body and stores the access token, its expiration time and the refresh
 * token on the activity. On a network failure or an error it shows the error dialog wired to
 * activity.networkError.
 */
package app.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

import java.io.IOException;

import dialog.DialogHelper;
import download.NetworkClient.NetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class EyeCameraTokenCallback implements NetworkCallback {
    public final EyeCameraActivity activity;

    public EyeCameraTokenCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final String result) {
        // Parsing and the setters run together on the UI thread. All three keys are read before
        // any setter runs, so a body missing any key throws JSONException before anything is
        // stored, and no dialog appears.
        activity.runOnUiThread(() -> {
            try {
                final JSONObject jsonObject = new JSONObject(result);

                final String accessToken = jsonObject.getString("accessToken");
                final String refreshToken = jsonObject.getString("refreshToken");
                final long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
                activity.set_AccessRefreshToken(refreshToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public final void onFailure(IOException e) {
        e.printStackTrace();

        // Only this path prints the exception; the dialog itself is the same one onError shows.
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.networkError));
    }

    @Override
    public final void onError() {
        // onError has no exception to report, so it only shows the dialog.
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.networkError));
    }
}
