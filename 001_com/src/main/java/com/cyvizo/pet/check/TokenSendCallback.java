package com.cyvizo.pet.check;

import com.cyvizo.pet.R;

import network.DownloadCallback;
import util.DialogHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 토큰 전송 콜백 클래스
 * 토큰 정보를 전송하고 실제 데이터를 서버로 전송하는 역할
 */
public final class TokenSendCallback implements DownloadCallback {
    
    // 서버로 전송할 페이로드 데이터
    public final String payload;
    // ToothCameraActivity 인스턴스 (콜백에서 UI 업데이트 및 설정값 저장용)
    public final ToothCameraActivity activity;
    
    /**
     * 토큰 전송 콜백 생성자
     * @param activity ToothCameraActivity 인스턴스
     * @param payload 서버로 전송할 데이터 페이로드
     */
    public TokenSendCallback(ToothCameraActivity activity, String payload) {
        // The payload is held until the token refresh succeeds, then passed unchanged to
        // send2Server.
        this.activity = activity;
        this.payload = payload;
    }
    
    @Override
    public void onSuccess(String json) {
        activity.runOnUiThread(() -> {
            try {
                // JSON 파싱 및 토큰 정보 저장
                JSONObject jObj = new JSONObject(json);
                String accessToken = jObj.getString("accessToken");
                String refreshToken = jObj.getString("refreshToken");
                // All three reads come before any setter, so a partial response stores no tokens.
                long accessTokenExpirationTime = jObj.getLong("accessTokenExpirationTime");
                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
                activity.set_AccessRefreshToken(refreshToken);
                
                // 실제 데이터 서버 전송
                activity.send2Server(payload);
                
            } catch (JSONException | UnsupportedEncodingException e) {
                // A parse or encoding failure is only printed here. No dialog is shown and the
                // payload is not sent.
                e.printStackTrace();
            }
        });
    }
    
    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        // I/O failure and onError both show the network error dialog.
        activity.runOnUiThread(() -> DialogHelper.show(activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                activity.networkError));
    }
    
    @Override
    public void onError() {
        activity.runOnUiThread(() -> DialogHelper.show(activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                activity.networkError));
    }
}
