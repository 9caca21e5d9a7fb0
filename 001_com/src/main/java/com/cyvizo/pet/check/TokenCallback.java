package com.cyvizo.pet.check;

import com.cyvizo.pet.R;

import network.DownloadCallback;
import util.DialogHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 액세스 토큰 콜백 클래스
 * API에서 받은 토큰 정보를 저장하고 모델 설정을 요청
 */
public final class TokenCallback implements DownloadCallback {
    
    // ToothCameraActivity 인스턴스 (콜백에서 UI 업데이트 및 설정값 저장용)
    public final ToothCameraActivity activity;
    
    /**
     * 토큰 콜백 생성자
     * @param activity ToothCameraActivity 인스턴스
     */
    public TokenCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }
    
    /**
     * getConf runs only after all three token values are parsed and stored.
     */
    @Override
    public void onSuccess(String json) {
        activity.runOnUiThread(() -> {
            try {
                // JSON 파싱 및 토큰 정보 저장
                JSONObject jObj = new JSONObject(json);
                String accessToken = jObj.getString("accessToken");
                String refreshToken = jObj.getString("refreshToken");
                // All three reads come before any setter, so a missing key stores nothing and
                // shows the network error dialog instead of requesting the config.
                long accessTokenExpirationTime = jObj.getLong("accessTokenExpirationTime");
                activity.set_AccessToken(accessToken);
                activity.set_AccessTokenExpirationTime(accessTokenExpirationTime);
                activity.set_AccessRefreshToken(refreshToken);
                
                // 모델 설정 정보 요청
                activity.getConf(accessToken);
                
            } catch (JSONException e) {
                // JSON 파싱 오류 시 오류 다이얼로그 표시
                activity.runOnUiThread(() -> DialogHelper.show(activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.network_error_tt),
                        activity.networkError));
            }
        });
    }
    
    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        // I/O failure and onError show the same dialog as a parse failure.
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
