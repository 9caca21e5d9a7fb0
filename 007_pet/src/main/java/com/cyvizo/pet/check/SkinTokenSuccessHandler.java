/*
 * Handles a token-refresh reply for the skin camera and then resumes the upload. It stores the new
 * access token, refresh token and expiry on the activity. It then calls requestPresignedUrl with
 * the constructor's token when useV4Api is set, and send2Server otherwise. Transport failures and
 * non-success codes show the network-error dialog and log no event.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import com.cyvizo.pet.R;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinTokenSuccessHandler implements ResponseListener {
   /**
    * The token given at construction. This, not the newly parsed access token, is what goes to
    * requestPresignedUrl.
    */
   public final String token;
   public final SkinCameraActivity activity;

   public SkinTokenSuccessHandler(SkinCameraActivity activity, String token) {
      this.activity = activity;
      this.token = token;
   }

   @Override
   public final void onFailure(IOException e) {
      e.printStackTrace();
      this.activity.runOnUiThread(() -> {
         DialogHelper.showConfirmDialog(this.activity, this.activity.getString(R.string.diag_error1), this.activity.getString(R.string.network_error_tt), this.activity.networkError);
      });
   }

   @Override
   public final void onSuccess(String str) {
      // Parsing, storing and the next request all run on the UI thread.
      this.activity.runOnUiThread(() -> {
         try {
            JSONObject jSONObject = new JSONObject(str);
            String string = jSONObject.getString("accessToken");
            String string2 = jSONObject.getString("refreshToken");
            long j = jSONObject.getLong("accessTokenExpirationTime");
            this.activity.set_AccessToken(string);
            this.activity.set_AccessTokenExpirationTime(j);
            this.activity.set_AccessRefreshToken(string2);
            // Chooses the upload path only after all three token values are stored.
            if (this.activity.useV4Api) {
               this.activity.requestPresignedUrl(this.token);
            } else {
               this.activity.send2Server();
            }
         } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      });
   }

   @Override
   public final void onFailure(int i) {
      this.activity.runOnUiThread(() -> {
         DialogHelper.showConfirmDialog(this.activity, this.activity.getString(R.string.diag_error1), this.activity.getString(R.string.network_error_tt), this.activity.networkError);
      });
   }
}
