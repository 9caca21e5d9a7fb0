/*
 * Handles the reply to a token request for the skin camera. On success it parses the access token,
 * refresh token and expiry, stores them on the activity and requests the diagnosis configuration
 * with the new access token. A transport failure, a non-success code or malformed JSON shows the
 * same network-error confirm dialog. Each also logs a networkError event tagged with its cause.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import com.cyvizo.pet.R;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinTokenFailureListener implements ResponseListener {
   public final SkinCameraActivity activity;

   public SkinTokenFailureListener(SkinCameraActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onFailure(IOException e) {
      e.printStackTrace();
      // Only the dialog is posted to the UI thread; the event is logged on whichever thread
      // delivered the failure.
      this.activity.runOnUiThread(() -> {
         DialogHelper.showConfirmDialog(this.activity, this.activity.getString(R.string.diag_error1), this.activity.getString(R.string.network_error_tt), this.activity.networkError);
      });
      HashMap<String, String> hashMap = new HashMap();
      hashMap.put("response", "tokenFailure Http");
      hashMap.put("message", e.getMessage());
      this.activity.mixpanelEvent("networkError", hashMap);
   }

   @Override
   public final void onSuccess(String str) {
      // All parsing runs on the UI thread, so the set_ calls and requestDiagnosisConfig run there
      // too.
      this.activity.runOnUiThread(() -> {
         try {
            JSONObject jSONObject = new JSONObject(str);
            // getString and getLong throw JSONException when a key is missing or not convertible.
            // All three reads come before any set_ call, so a missing key stores nothing.
            String string = jSONObject.getString("accessToken");
            String string2 = jSONObject.getString("refreshToken");
            long j = jSONObject.getLong("accessTokenExpirationTime");
            this.activity.set_AccessToken(string);
            this.activity.set_AccessTokenExpirationTime(j);
            this.activity.set_AccessRefreshToken(string2);
            // Passes the freshly parsed access token directly rather than reading it back from the
            // activity.
            this.activity.requestDiagnosisConfig(string);
         } catch (JSONException e) {
            this.activity.runOnUiThread(() -> {
               DialogHelper.showConfirmDialog(this.activity, this.activity.getString(R.string.diag_error1), this.activity.getString(R.string.network_error_tt), this.activity.networkError);
            });
            HashMap<String, String> hashMap = new HashMap();
            // The tag separates parse failures from transport failures in the logged events.
            hashMap.put("response", "tokenFailure JSONException");
            hashMap.put("message", e.getMessage());
            this.activity.mixpanelEvent("networkError", hashMap);
         }
      });
   }

   @Override
   public final void onFailure(int i) {
      this.activity.runOnUiThread(() -> {
         DialogHelper.showConfirmDialog(this.activity, this.activity.getString(R.string.diag_error1), this.activity.getString(R.string.network_error_tt), this.activity.networkError);
      });
      HashMap<String, String> hashMap = new HashMap();
      hashMap.put("response", "tokenFailure Http");
      // The int code is stored as its decimal string, so 401 becomes "401". It shares the
      // tokenFailure Http tag with the IOException case.
      hashMap.put("message", String.valueOf(i));
      this.activity.mixpanelEvent("networkError", hashMap);
   }
}
