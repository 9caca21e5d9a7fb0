/*
 * Receives the token response requested by ToothConfigCallback and stores the access token, the
 * refresh token and the access-token expiry on the tooth activity. Both failure paths show the
 * same network-error dialog, wired to the activity's networkError listener. All work is posted to
 * the UI thread.
 */
package app.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.ToothCameraActivity;

import java.io.IOException;

import dialog.DialogHelper;
import download.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

/* class */
public final class TokenCallback implements NetworkClient.NetworkCallback {

    public final ToothCameraActivity activity;
    // constructor
    public TokenCallback(ToothCameraActivity activity) {

        this.activity = activity;
    }

    // onSuccess
    @Override
    public void onSuccess(final String resultString) {
        activity.runOnUiThread(() -> {
                try {
                    // All three values are read before any setter runs. A missing or mistyped key
                    // therefore throws JSONException and leaves the activity's stored tokens
                    // unchanged.
                    JSONObject jsonObj = new JSONObject(resultString);
                    String accessToken = jsonObj.getString("accessToken");
                    String accessRefreshToken = jsonObj.getString("refreshToken");
                    long accessTokenExpirationTime = jsonObj.getLong("accessTokenExpirationTime");
                    activity.set_AccessToken(accessToken);
                    activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
                    activity.set_AccessRefreshToken(accessRefreshToken);

                } catch (final JSONException e) {
                    // A parse failure is only logged; no dialog is shown, unlike the failure and
                    // error callbacks.
                    e.printStackTrace();
                }
        });
    }

    // onFailure
    @Override
    public void onFailure(final IOException e) {
        activity.runOnUiThread(() -> {
                        DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), 0, activity.networkError);
                }
        );
    }
    // onError
    @Override
    public void onError() {
        activity.runOnUiThread(() -> {
                    DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), 0, activity.networkError);
                }
        );
    }
}
