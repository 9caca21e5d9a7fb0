/*
 * Once an animation ends, loads the saved eye models on a new background thread and, on the
 * calling thread, moves on to the camera permission check and the next download. Model file names
 * come from get_ModelName, using the same keys the config callback writes.
 */
package com.cyvizo.pet.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.check.diag.SegmentDumper;
import com.cyvizo.pet.check.model.TfliteModel;

/**
 * EyeCameraActivity 모델 로딩 리스너 클래스
 * 애니메이션 종료 시 모델을 백그라운드 스레드에서 미리 로드
 */
public final class EyeModelPreloadListener extends AnimatorListenerAdapter {
    public final EyeCameraActivity eyeCameraActivity;
    public EyeModelPreloadListener(EyeCameraActivity activity) {
        this.eyeCameraActivity = activity;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // The thread is started and never joined, so the steps below run while the models may
        // still be loading.
        new Thread(this::preloadModels).start();

        this.eyeCameraActivity.checkCameraPermission();
        
        // 애니메이션 종료 시 다운로드 팝업 숨김 처리
        if (eyeCameraActivity.popDownload != null) {
            eyeCameraActivity.popDownload.setVisibility(View.GONE);
        }

        // The ready flag is set right after the thread starts, not after the loads complete.
        this.eyeCameraActivity.isModelReady = true;

        // downloadNextFile runs only after the popup is hidden and the ready flag is set.
        this.eyeCameraActivity.downloadNextFile();
    }
    /**
     * Runs on the background thread. Each model is built only when its saved name is non-empty, so
     * an unset key leaves that field unchanged. The blur key uses the activity's current petType;
     * for example, CAT reads EYECATBLUR.
     */
    public final void preloadModels() {
        if (!this.eyeCameraActivity.get_ModelName("EYECLASSIFICATION").isEmpty()) {
            this.eyeCameraActivity.classifierModel = new TfliteModel(this.eyeCameraActivity, this.eyeCameraActivity.get_ModelName("EYECLASSIFICATION"));
        }

        if (!this.eyeCameraActivity.get_ModelName("EYEDETECT").isEmpty()) {
            this.eyeCameraActivity.detectorModel = new TfliteModel(this.eyeCameraActivity, this.eyeCameraActivity.get_ModelName("EYEDETECT"));
        }

        if (!this.eyeCameraActivity.get_ModelName("EYE"+ this.eyeCameraActivity.petType +"BLUR").isEmpty()) {
            this.eyeCameraActivity.blurModel = new TfliteModel(this.eyeCameraActivity, this.eyeCameraActivity.get_ModelName("EYE"+ this.eyeCameraActivity.petType +"BLUR"));
        }
        
        SegmentDumper.preloadOnnxSession(this.eyeCameraActivity, "xxxx1");
    }
}
