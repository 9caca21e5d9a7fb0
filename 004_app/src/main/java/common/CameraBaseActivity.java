package common;

import com.cyvizo.pet.vet.BaseActivity;

/**
 * The launcher's base (com.cyvizo.pet.vet.BaseActivity) under the name IntroActivity extends. A
 * wide screen is the stored "DeviceWidth" flag that the checks read to pick their layouts.
 */
public class CameraBaseActivity extends BaseActivity {

    public void setWideScreen(boolean wide) {
        setDeviceWidth(wide);
    }
}
