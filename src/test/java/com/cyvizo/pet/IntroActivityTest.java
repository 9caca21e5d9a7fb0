/*
 * Drives IntroActivity through two paths. Tapping the eye button must start EyeCameraActivity for
 * a result and then show the returned result text. A successful download callback for the vet
 * classification model must start SkinCameraActivity and hide the progress bar.
 */
package com.cyvizo.pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.activity.check.SkinCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void resultOfTheEyeCheckShowsInTheResultText() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.eyeBtn).performClick();

        ShadowActivity.IntentForResult request = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(EyeCameraActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(3000, request.requestCode);
        // The project ships no host config, so the check is handed none.
        assertNull(request.intent.getStringExtra("ttConf"));

        // Hands the eye screen's answer back as Android would, so the result extra must appear
        // unchanged in resultText.
        shadowOf(intro).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("result", "{\"left\":\"normal\"}"));
        assertEquals("{\"left\":\"normal\"}", intro.resultText.getText().toString());
    }

    @Test
    public void modelChainOpensTheSkinCameraAfterTheFourthFile() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Calls the download callback directly, with no network, passing success and this file
        // name.
        intro.callback.onDownloadResult(true, "encrypted_classification_vet.tflite");

        ShadowActivity.IntentForResult request = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(SkinCameraActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(6001, request.requestCode);
        // The progress bar must already be hidden once the camera screen has been requested.
        assertEquals(View.GONE, intro.progressBar.getVisibility());
    }
}
