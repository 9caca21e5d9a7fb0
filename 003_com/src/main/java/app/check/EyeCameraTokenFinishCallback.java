/*
 * Completes a token request for the eye camera screen and then sends the pending data. On the UI
 * thread it parses accessToken, refreshToken and accessTokenExpirationTime from the JSON reply,
 * stores them on the activity and calls send2Server. A network failure or an error instead shows
 * the error dialog bound to activity.networkError.
 */
package app.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import dialog.DialogHelper;
import download.NetworkClient.NetworkCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same parsing as EyeCameraTokenCallback, but after storing the tokens it calls
 * activity.send2Server().
 */
public final class EyeCameraTokenFinishCallback implements NetworkCallback {
    public final EyeCameraActivity activity;

    public EyeCameraTokenFinishCallback(EyeCameraActivity activity) {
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

                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
                activity.set_AccessRefreshToken(refreshToken);

                // send2Server runs only after all three setters, so it sees the new tokens; if
                // parsing fails it is never called.
                activity.send2Server();
            } catch (JSONException | UnsupportedEncodingException e) {
                // A JSON problem, or an UnsupportedEncodingException from send2Server, is only
                // printed: no dialog is shown and the send is not retried.
                e.printStackTrace();
            }
        });
    }

    @Override
    public final void onFailure(IOException e) {
        e.printStackTrace();

        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.networkError));
    }

    @Override
    public final void onError() {
        activity.runOnUiThread(() -> DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt), 0, activity.networkError));
    }
}
