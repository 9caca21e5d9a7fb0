/*
 * Refreshes the knee screen's tokens and then shows its result. The JSON reply is parsed on the UI
 * thread into an access token, a refresh token and an expiration time, which are stored through
 * the activity's setters before activity.showResult is called. A network failure or an error
 * instead shows the error dialog tied to activity.dialogListener.
 */
package app.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.KneeActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import dialog.DialogHelper;
import download.NetworkClient.NetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class KneeTokenFinishCallback implements NetworkCallback {
    public final KneeActivity activity;

    public KneeTokenFinishCallback(KneeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final String token) {
        activity.runOnUiThread(() -> {
            try {
                final JSONObject jsonObject = new JSONObject(token);

                final String accessToken = jsonObject.getString("accessToken");
                final String refreshToken = jsonObject.getString("refreshToken");
                final long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                activity.setAccessToken(accessToken);
                activity.setAccessTokenExpirationTime(accessTokenExpirationTime);
                activity.setAccessRefreshToken(refreshToken);

                // showResult runs only after the new tokens are stored; a parse failure skips it.
                activity.showResult();
            } catch (JSONException | UnsupportedEncodingException e) {
                // An UnsupportedEncodingException from showResult is caught with the JSON errors
                // and only printed, which leaves the screen with neither a result nor a dialog.
                e.printStackTrace();
            }
        });
    }

    @Override
    public final void onFailure(IOException e) {
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.dialogListener));
    }

    @Override
    public final void onError() {
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.dialogListener));
    }
}
