package com.cyvizo.pet.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvizo.pet.activity.check.Screen.assertReached;
import static com.cyvizo.pet.activity.check.Screen.assertTextsApart;
import static com.cyvizo.pet.activity.check.Screen.assertTextsReadable;
import static com.cyvizo.pet.activity.check.Screen.onScreen;
import static com.cyvizo.pet.activity.check.Screen.tap;
import static com.cyvizo.pet.activity.check.Screen.words;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.CameraFrames;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.Viewing;
import com.cyvizo.pet.standin.StandInServer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The eye check as a host starts it: the Intent with its ttConf, the stand-in service and camera. */
@RunWith(RobolectricTestRunner.class)
public class EyeCameraActivityTest {
    private static final int RED = 0xFFFF0000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        Viewing.startPicasso();
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @After
    public void stopServer() {
        CameraFrames.use();
        server.stop();
    }

    /** The host's config, pointing at the stand-in service. */
    private JSONObject ttConf() throws Exception {
        return new JSONObject().put("service_region", "KR").put("service_host", server.baseUrl())
                .put("clientId", "test-client").put("clientKeyId", "test-key-id")
                .put("clientKeySecret", "test-key-secret").put("clientKey", "test-key");
    }

    /** An access token that the token service would have given, valid for an hour. */
    private void seedAccessToken() {
        app.getSharedPreferences("CyvizoHos", 0).edit()
                .putString("access_token", "test-access-token")
                .putLong("AccessTokenExpirationTime", System.currentTimeMillis() + 3600_000L).commit();
    }

    /**
     * A 640x640 frame as the stand-in models read it (blue, green, red channels): a bluish border,
     * lighter on the right, around a grey centre. The species model takes it for a dog, the detector
     * finds a right eye over the centre, and the eye model finds the grey centre clear.
     */
    private File eyeFrame() throws Exception {
        return frame(0xFF6060FF, 0xFF6C6CFF, 0xFF999999);
    }

    /** A square frame: left half, right half, and a centre square over both. */
    private File frame(int left, int right, int centre) throws Exception {
        int size = 640;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean inCentre = x >= size / 4 && x < size * 3 / 4 && y >= size / 4 && y < size * 3 / 4;
                bitmap.setPixel(x, y, inCentre ? centre : x < size / 2 ? left : right);
            }
        }
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the main looper in steps, letting the worker threads work, until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Starts the check from the host's Intent, waits for the settings and models, chooses one eye
     * and starts the auto mode on a red frame, which the species model turns down with its guiding
     * text; then the camera sees the eye.
     */
    private EyeCameraActivity shootOneEye(String petType, boolean rightEye, File eye) throws Exception {
        Intent intent = new Intent(app, EyeCameraActivity.class)
                .putExtra("ttConf", ttConf().toString()).putExtra("petType", petType);
        EyeCameraActivity activity = Robolectric.buildActivity(EyeCameraActivity.class, intent).setup().get();
        runUntil(() -> activity.pop_eye_selectview.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.loadingparentview.getVisibility());

        (rightEye ? activity.select_eye1 : activity.select_eye2).performClick();
        activity.pop_eye_select_yes.performClick();
        runUntil(() -> activity.camera != null);

        CameraFrames.use(frame(RED, RED, RED));
        activity.capture_button.performClick();
        String hint = Html.fromHtml(activity.getString(R.string.model_1_3), Html.FROM_HTML_MODE_LEGACY).toString();
        runUntil(() -> hint.equals(activity.auto_guideview.getText().toString()));

        CameraFrames.use(eye);
        return activity;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPersonTapsThroughTheGuideTheEyeChoiceTheAutoModeAndTheRetakeSheet() throws Exception {
        seedAccessToken();
        // Flat, so the service asks for a retake; the stand-in models see a cat's left eye in it.
        CameraFrames.use(frame(0xFFB3EC66, 0xFFB3E066, 0xFFB3E666));
        Intent intent = new Intent(app, EyeCameraActivity.class)
                .putExtra("ttConf", ttConf().toString()).putExtra("petType", "CAT");
        EyeCameraActivity activity = Robolectric.buildActivity(EyeCameraActivity.class, intent).setup().get();
        runUntil(() -> activity.pop_eye_selectview.getVisibility() == View.VISIBLE);

        for (int page : new int[]{R.id.activity_guide_eye1, R.id.activity_guide_eye2, R.id.activity_guide_eye3, R.id.activity_guide_eye6}) {
            tap(activity, activity.findViewById(page));
        }
        assertTextsApart(activity.pop_eye_selectview);
        tap(activity, activity.select_eye2);
        tap(activity, activity.pop_eye_select_yes);
        runUntil(() -> activity.camera != null);

        // The preview fills the screen, and each control shows where a finger reaches it.
        assertEquals(new Rect(0, 0, 720, 1280), onScreen(activity.findViewById(R.id.view_finder)));
        for (View control : new View[]{activity.close, activity.flash_btn, activity.guide_btn,
                activity.front_change_btn, activity.refresh_btn, activity.capture_button}) {
            assertReached(activity, control);
            assertFalse(words(activity, control).isEmpty());
        }
        assertTextsApart(activity.findViewById(R.id.main_container));

        // The shutter starts the auto mode; its ring stands around the pause button.
        tap(activity, activity.capture_button);
        Rect ring = onScreen(activity.lenz_progressBar_auto);
        Rect pause = onScreen(activity.pausecardview);
        assertTrue(ring + " around " + pause, ring.contains(pause) && ring.width() > pause.width());

        runUntil(() -> activity.sheetBehavior_error_diagpopup.getState() == BottomSheetBehavior.STATE_EXPANDED
                && activity.viewPager.getChildCount() == 1);
        assertTextsApart(activity.bottom_error_diagpopup);
        assertTextsReadable(activity.bottom_error_diagpopup);
        tap(activity, activity.error_diag_confirm);
        runUntil(() -> !activity.PickModeImage_Left);
    }

    @Test
    public void hostIntentRunsToTheDiagnosisResult() throws Exception {
        seedAccessToken();
        EyeCameraActivity activity = shootOneEye("DOG", true, eyeFrame());

        runUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals("OK", result.getString("status"));
        assertEquals("EYER", result.getJSONArray("result").getJSONObject(0).getString("position"));
        assertTrue(new File(activity.getFilesDir(), "eyer.png").length() > 0);
    }

    @Test
    public void retakeAnswerShowsItsPageAndClearsTheShot() throws Exception {
        seedAccessToken();
        // Flat, so the service asks for a retake; the stand-in models see a cat's left eye in it.
        EyeCameraActivity activity = shootOneEye("CAT", false, frame(0xFFB3EC66, 0xFFB3E066, 0xFFB3E666));

        runUntil(() -> activity.sheetBehavior_error_diagpopup.getState() == BottomSheetBehavior.STATE_EXPANDED
                && activity.viewPager.getChildCount() == 1);
        TextView reason = activity.viewPager.getChildAt(0).findViewById(R.id.row_error_text1);
        assertEquals("The photo shows no detail.", reason.getText().toString());
        assertTrue(activity.PickModeImage_Left);

        activity.error_diag_confirm.performClick();
        runUntil(() -> !activity.PickModeImage_Left);

        assertFalse(new File(activity.getFilesDir(), "eyel.png").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutATokenTheShotIsNotUploaded() throws Exception {
        EyeCameraActivity activity = shootOneEye("DOG", true, eyeFrame());

        // The token service refuses twice: after the settings, and when the shot is to be sent.
        runUntil(() -> activity.PickModeImage_Right && ShadowDialog.getShownDialogs().size() == 2);

        assertFalse(activity.sendStart);
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.loadingparentview.getVisibility());
    }

    @Test
    public void missingTtConfClosesWithTheLicenceMessage() {
        Intent intent = new Intent(app, EyeCameraActivity.class).putExtra("petType", "DOG");

        EyeCameraActivity activity = Robolectric.buildActivity(EyeCameraActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertEquals("The license key is missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incompleteTtConfClosesWithTheLicenceMessage() throws Exception {
        JSONObject ttConf = ttConf();
        ttConf.remove("clientKey");
        Intent intent = new Intent(app, EyeCameraActivity.class)
                .putExtra("ttConf", ttConf.toString()).putExtra("petType", "DOG");

        EyeCameraActivity activity = Robolectric.buildActivity(EyeCameraActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        assertEquals("The license key is missing", ShadowToast.getTextOfLatestToast());
        assertNull(activity.ttConf);
    }
}
