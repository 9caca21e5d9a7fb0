package com.cyvizo.pet.check;

import android.os.CountDownTimer;
import android.view.View;

import com.cyvizo.pet.R;

import org.json.JSONException;

/**
 * 자동 촬영 타이머 콜백 클래스
 * 36초 동안 0.1초마다 진행률을 업데이트하며, 시간 초과 시 촬영을 중단
 */
public final class AutoShootingTimer extends CountDownTimer {

    // ToothCameraActivity 인스턴스 (UI 업데이트 및 로직 제어용)
    public final ToothCameraActivity activity;
    
    /**
     * 자동 촬영 타이머 생성자
     * @param activity ToothCameraActivity 인스턴스
     */
    public AutoShootingTimer(ToothCameraActivity activity) {
        // 36000 ms in total with a tick every 100 ms, which gives one tick per tenth of a second
        // and 360 ticks over a full run.
        super(36000L, 100);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 경과 시간 계산 (0.1초 단위)
        int elapsedTime = (int) ((36000L - millisUntilFinished) / 100L);
        
        // 진행률 계산 (0-360도)
        float percentage = elapsedTime / 360.0f * 360.0f;

        // The percentage equals the elapsed tenths, from 0 to 360. For example, with 18000 ms left
        // it is 180, which is half the ring.
        activity.progressView.setPercentage(percentage);
    }

    @Override
    public void onFinish() {
        activity.progressView.setPercentage(0);

        activity.capturing = false;
        activity.autoShooting = false;

        // The sound plays only while the timer view is hidden.
        if (activity.timerView.getVisibility() != View.VISIBLE) {
            activity.soundPlayer.play(3);
        }

        activity.statusText.setText(activity.getString(R.string.auto_camera_1));

        activity.guideView.setVisibility(View.VISIBLE);
        activity.loadingView.stopAnimation();
        activity.loadingView.setVisibility(View.GONE);
        activity.previewView.setVisibility(View.VISIBLE);
        activity.overlayView.setVisibility(View.VISIBLE);
        if(activity.cameraSession!=null) activity.retryButton.setVisibility(View.VISIBLE);

        try {
            // A JSONException is rethrown as a RuntimeException, so it propagates out of onFinish.
            activity.sendFailList(activity.httpHelper, activity.ttConfig.clientId, activity.ttConfig.vendorId, activity.petId, "TOOTH", false, activity.sendFailFlag);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
