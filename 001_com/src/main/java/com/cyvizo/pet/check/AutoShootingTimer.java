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
        activity.innerFillView.setPercentage(percentage);
    }

    @Override
    public void onFinish() {
        activity.innerFillView.setPercentage(0);

        activity.capturing = false;
        activity.frameReady = false;

        // The sound plays only while the timer view is hidden.
        if (activity.diagAnalysis.getVisibility() != View.VISIBLE) {
            activity.shutterSound.play(3);
        }

        activity.guideText.setText(activity.getString(R.string.auto_camera_1));

        activity.popOverTime.setVisibility(View.VISIBLE);
        activity.dotAnimation.cancelAnimations();
        activity.dotAnimation.setVisibility(View.GONE);
        activity.flashIcon.setVisibility(View.VISIBLE);
        activity.cameraClose.setVisibility(View.VISIBLE);
        if(activity.guideUrl!=null) activity.autoGuide.setVisibility(View.VISIBLE);

        try {
            // A JSONException is rethrown as a RuntimeException, so it propagates out of onFinish.
            activity.sendFailList(activity.apiClient.client, activity.sdkConfig.host, activity.sdkConfig.clientId, activity.petType, "TOOTH", false, activity.logTags);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        activity.mixpanelScreen("EventFailed_AutoShootingOvertime");
    }
}
