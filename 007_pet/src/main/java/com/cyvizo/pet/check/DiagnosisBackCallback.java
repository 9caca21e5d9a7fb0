package com.cyvizo.pet.check;

import androidx.activity.OnBackPressedCallback;

/**
 * 진단 결과 화면의 뒤로가기 처리를 Activity에 위임하는 콜백
 */
public final class DiagnosisBackCallback extends OnBackPressedCallback {
    public final DiagnosisResultActivity activity;

    /**
     * @param activity 뒤로가기를 처리할 진단 결과 Activity
     */
    public DiagnosisBackCallback(DiagnosisResultActivity activity) {
        // Enabled from the start, so every back press goes to cancelAndFinish instead of the
        // default finish.
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.cancelAndFinish();
    }
}
