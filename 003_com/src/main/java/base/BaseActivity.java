package base;

import com.cyvizo.pet.activity.BaseCameraActivity;

/**
 * The name under which PetCheckActivity extends the camera screens' base: it is
 * com.cyvizo.pet.activity.BaseCameraActivity, whose handler and context PetCheckActivity uses as
 * mHandler and mContext.
 */
public class BaseActivity extends BaseCameraActivity {
}
