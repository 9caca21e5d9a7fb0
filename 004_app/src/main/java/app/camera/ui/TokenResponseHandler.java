/*
 * Handles the token response for EyeCameraActivity. On success it parses the JSON body on the UI
 * thread, stores the access token, its expiration time and the refresh token on the activity, then
 * calls send2Server. A failure only prints a stack trace, so the activity's tokens stay unchanged.
 */
package app.camera.ui;

import com.cyvizo.pet.activity.check.EyeCameraActivity;

import api.ApiClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenResponseHandler implements ApiClient.ResponseCallback {
    
    public final EyeCameraActivity activity;
    
    public TokenResponseHandler(EyeCameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onComplete() {
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onSuccess(String jsonStr) {
        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // 액세스 토큰 값 추출
                String accessToken = jsonObject.getString("accessToken");

                // 리프레시 토큰 값 추출
                String refreshToken = jsonObject.getString("refreshToken");

                // 액세스 토큰 만료 시간 값 추출
                long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");
                // All three values are read before any setter runs, so a missing or mistyped key
                // throws JSONException and nothing is stored or sent; send2Server runs only after
                // all three are stored.
                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
                activity.set_AccessRefreshToken(refreshToken);
                activity.send2Server();
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
    }
}
