/*
 * Declares an activity that inherits all behavior from the camera base activity and adds none.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.activity.BaseCameraActivity;

public class JointActivity extends BaseCameraActivity {

}
