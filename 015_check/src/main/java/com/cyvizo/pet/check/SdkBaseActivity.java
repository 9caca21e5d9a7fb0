package com.cyvizo.pet.check;

/**
 * The tooth camera's base under the name it extends: BaseActivity, with the helpers that the
 * tooth's smaller classes reach under the names of common.BaseCameraActivity,
 * common.DiagnosisHelper and camera.CameraBaseActivity.
 */
public abstract class SdkBaseActivity extends common.BaseCameraActivity {
}
