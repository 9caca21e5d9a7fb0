/*
 * Handles the response of a token request whose success leads to send2Server. On success it saves
 * the new access token, refresh token and expiry through the activity and then calls send2Server.
 * I/O failure and the error callback show the network error dialog. A parse or encoding error in
 * the success path is only printed.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import com.cyvizo.pet.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import network.DownloadCallback;
import util.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinTokenRetryCallback implements DownloadCallback {

    public final SkinCameraActivity activity;
    public final String content;


    public SkinTokenRetryCallback(SkinCameraActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onSuccess(String responseData) {

        activity.runOnUiThread(() -> {
            try {
                JSONObject jsonObject = new JSONObject(responseData);
                String accessToken = jsonObject.getString("accessToken");
                String refreshAccessToken = jsonObject.getString("refreshToken");
                long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                // New tokens are saved before send2Server runs, and in the same order as the first
                // token response.
                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
                activity.set_AccessRefreshToken(refreshAccessToken);
                // send2Server can throw UnsupportedEncodingException, which is caught below
                // together with JSON errors.
                activity.send2Server();

            } catch (JSONException | UnsupportedEncodingException e) {
                // These errors only print a stack trace: no dialog is shown and the send is not
                // attempted again.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();

        activity.runOnUiThread(() -> {
            DialogHelper.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });
    }

    @Override
    public void onError() {
        activity.runOnUiThread(() -> {
            DialogHelper.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });
    }
}
