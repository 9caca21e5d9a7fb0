/*
 * Handles the token response for the skin camera screen. On success it parses the access token,
 * refresh token and expiry time, stores all three through the activity, and only then requests the
 * diagnosis configuration with the new access token. Transport, HTTP and parsing failures each
 * show the same network error dialog and record a networkError event tagged with the kind of
 * failure.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.app.Activity;

import com.cyvizo.pet.R;

import app.download.ResponseListener;
import app.util.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenResponseListener implements ResponseListener {
  public final SkinCameraActivity activity;

  public TokenResponseListener(SkinCameraActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onError(IOException e) {
    e.printStackTrace();

    this.activity.runOnUiThread(() -> DialogHelper.showDialog(
            this.activity,
            this.activity.getString(R.string.diag_error1),
            this.activity.getString(R.string.network_error_tt),
            this.activity.networkError));

    Map<String, String> map = new HashMap<>();
    map.put("response", "tokenFailure Http");
    map.put("message", e.getMessage());
    this.activity.mixpanelEvent("networkError", map);
  }

  @Override
  public void onSuccess(String resBody) {
    // All three values are read before any is stored, so a missing key or a wrong type raises
    // JSONException before any token is saved.
    this.activity.runOnUiThread(() -> {
      try {
        JSONObject res = new JSONObject(resBody);
        // Access accessToken, refreshToken, accessTokenExpirationTime from the root
        String accessToken = res.getString("accessToken");
        String refreshToken = res.getString("refreshToken");
        long accessTokenExpirationTime = res.getLong("accessTokenExpirationTime");
        this.activity.set_AccessToken(accessToken);
        this.activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
        this.activity.set_AccessRefreshToken(refreshToken);
        // Called last, so the configuration request starts only after the tokens are saved.
        this.activity.requestDiagnosisConfig(accessToken);
      } catch (JSONException e) {
        // This already runs on the UI thread, so runOnUiThread shows the dialog at once.
        this.activity.runOnUiThread(() -> DialogHelper.showDialog(
                this.activity,
                this.activity.getString(R.string.diag_error1),
                this.activity.getString(R.string.network_error_tt),
                this.activity.networkError));

        Map<String, String> map = new HashMap<>();
        map.put("response", "tokenFailure JSONException");
        map.put("message", e.getMessage());
        this.activity.mixpanelEvent("networkError", map);
      }
    });
  }

  @Override
  public void onHttpError(int code) {
    this.activity.runOnUiThread(() -> DialogHelper.showDialog(
            this.activity,
            this.activity.getString(R.string.diag_error1),
            this.activity.getString(R.string.network_error_tt),
            this.activity.networkError));

    Map<String, String> map = new HashMap<>();
    map.put("response", "tokenFailure Http");
    // The status code is sent as the message, where onError sends the exception's message.
    map.put("message", String.valueOf(code));
    this.activity.mixpanelEvent("networkError", map);
  }
}
