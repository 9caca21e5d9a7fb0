/*
 * Drives the skin camera screen under Robolectric as a host app opens it: an Intent carrying a
 * ttConf JSON whose service_host is the base URL of a local server started by StandInServer. Tests
 * seed an unexpired token in the app's preferences and queue generated PNG frames with
 * CameraFrames.use before each shot. openAndChooseEarAndBelly walks the first-use guide and the
 * area picker with taps that must land on the tapped view. await then lets the main looper run
 * until the screen's background work reaches the checked state, and results come back as the
 * activity's result code and result Intent.
 */
package com.cyvizo.pet.activity.check;

import static com.cyvizo.pet.activity.check.Screen.assertReached;
import static com.cyvizo.pet.activity.check.Screen.assertTextsApart;
import static com.cyvizo.pet.activity.check.Screen.assertTextsReadable;
import static com.cyvizo.pet.activity.check.Screen.tap;
import static com.cyvizo.pet.activity.check.Screen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.camera.core.CameraFrames;
import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.Viewing;
import com.cyvizo.pet.activity.menu1.PinchSkinActivity;
import com.cyvizo.pet.standin.StandInServer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

/** The skin check as a host opens it: its Intent with the host's config, behind a seeded token. */
@RunWith(RobolectricTestRunner.class)
public class SkinCameraFlowTest {
    /**
     * Each test gets a fresh directory for its generated pictures, which is removed after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Started before each test and stopped after it; ttConf hands its base URL to the screen.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Robolectric does not start the manifest's providers, so Picasso's provider is registered
        // here under its authority before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.cyvizo.pet.com.squareup.picasso");
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted up front, so the screen's permission checks
        // pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Called with no pictures after each test, so no frame queued here carries over into the
        // next test.
        CameraFrames.use();
        server.stop();
    }

    /** The host's config, pointing at the stand-in service; built here, shipped nowhere. */
    private Intent hostIntent(JSONObject ttConf) {
        // ttConf travels as a JSON string extra; the pet type and pet name go in as plain extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinCameraActivity.class);
        intent.putExtra("ttConf", ttConf.toString());
        intent.putExtra("petType", "DOG");
        intent.putExtra("petName", "Bori");
        return intent;
    }

    private JSONObject ttConf() throws Exception {
        // All six keys are present here; aConfigWithoutItsKeyClosesTheScreen removes clientKey
        // from this object to reach the missing-key path.
        return new JSONObject().put("service_region", "KR").put("service_host", server.baseUrl())
                .put("clientId", "test-client").put("clientKeyId", "test-key-id")
                .put("clientKeySecret", "test-key-secret").put("clientKey", "test-key");
    }

    /** A token and its expiry, as the token service would have stored them. */
    private static void seedToken() {
        // The expiry is 3,600,000 ms, one hour, past the current time, so the token stays
        // unexpired for the whole test.
        RuntimeEnvironment.getApplication().getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).edit()
                .putString("access_token", "test-access-token")
                .putLong("AccessTokenExpirationTime", System.currentTimeMillis() + 3_600_000L)
                .commit();
    }

    /** A skin-like picture with detail and mid brightness, which the service accepts. */
    private File skinPicture(String name, int tint) throws Exception {
        // The 300x400 picture is a checkerboard of 10-pixel squares. For example, x 0..9, y 0..9
        // gives (0+0)%2 = 0 and grey 90, while x 10..19 gives 1 and grey 160.
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 300; x++) {
                int v = 90 + ((x / 10 + y / 10) % 2) * 70;
                // Only red is raised by the tint, capped at 255. With tint 60 the squares read
                // (150,90,90) and (220,160,160), so the two pictures differ.
                image.setRGB(x, y, (Math.min(255, v + tint) << 16) | (v << 8) | v);
            }
        }
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Waits up to 500 rounds of 50 ms of looper time plus 10 ms of real sleep, so that work on
     * other threads can post back. That is about 25 s of looper time, and the test fails with
     * "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Sends only an ACTION_UP at (10,10) straight to the capture button, with no hit test through
     * the window.
     */
    private static void shoot(SkinCameraActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.capture_button).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The host opens the screen; a finger walks the first-use guide page by page, then chooses ear and belly. */
    private SkinCameraActivity openAndChooseEarAndBelly() throws Exception {
        // setup() brings the screen to resumed, which is where the first-use guide shows.
        SkinCameraActivity activity = Robolectric.buildActivity(SkinCameraActivity.class, hostIntent(ttConf())).setup().get();

        // The first-use guide, page by page, then the area choice: ear and belly.
        for (int page : new int[]{R.id.activity_guide_skin1, R.id.activity_guide_skin2, R.id.activity_guide_skin3,
                R.id.activity_guide_skin4, R.id.activity_guide_skin5}) {
            // Each guide page must be visible before it is tapped, and tap asserts that no other
            // view covers the page's middle.
            assertEquals(View.VISIBLE, activity.findViewById(page).getVisibility());
            tap(activity, activity.findViewById(page));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pop_skin_selectview).getVisibility());
        assertEquals("Ear", words(activity, activity.findViewById(R.id.select_skin1)));
        tap(activity, activity.findViewById(R.id.select_skin1));
        tap(activity, activity.findViewById(R.id.select_skin2));
        // Ear and then belly are chosen before the choice is confirmed; the picker closes and
        // skin_menu3_parent stays hidden.
        tap(activity, activity.findViewById(R.id.pop_skin_select_yes));
        assertEquals(View.GONE, activity.findViewById(R.id.pop_skin_selectview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.skin_menu3_parent).getVisibility());

        // The camera binds and the ear is the area to shoot, with its guiding text.
        await(() -> activity.camera != null && !activity.isNotClick);
        // The string resource holds HTML tags, but the TextView shows the rendered text, so the
        // tags are stripped before comparing.
        assertEquals(activity.getString(R.string.focus_skin1).replaceAll("<[^>]*>", ""),
                ((android.widget.TextView) activity.findViewById(R.id.focus_ment)).getText().toString());

        return activity;
    }

    @Test
    public void twoSkinAreasShotAndUploadedReturnTheDiagnosisToTheHost() throws Exception {
        seedToken();
        File first = skinPicture("ear.png", 30);
        File second = skinPicture("belly.png", 60);
        // The ear picture is queued first because the ear is the first area to shoot.
        CameraFrames.use(first);

        // The models are awaited after the guide, so the model download runs while the guide is
        // being walked.
        SkinCameraActivity activity = openAndChooseEarAndBelly();

        // The skin settings: their thresholds read, both models downloaded, decrypted and loaded.
        await(() -> activity.classifierModel != null && activity.blurModel != null);
        // The download gauge fills in steps that stay within its card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.nowProgressCount <= 100);
        // Both thresholds come from the server's skin settings and must match exactly, so the
        // delta is 0.
        assertEquals(0.5, activity.CROP_BLUR_OK, 0);
        assertEquals(0.3, activity.DISTANCE, 0);
        assertNotNull(activity.classifierModel.interpreter);
        assertNotNull(activity.blurModel.interpreter);
        // The decrypted blur model is written under the files directory with this name.
        assertTrue(new File(activity.getFilesDir(), "skin_dog_blur").exists());

        shoot(activity);
        // The first shot sets PickModeImage_SKIN1 and moves the marker to the second slot,
        // skin_menu2_now.
        await(() -> activity.PickModeImage_SKIN1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skin_menu2_now).getVisibility());

        CameraFrames.use(second);
        // 1200 ms of looper time pass before the second shot is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        shoot(activity);
        await(() -> activity.PickModeImage_SKIN2);
        // The send button shows once every chosen area has a shot.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_btn).getVisibility());

        // A shot's thumbnail opens the zoom viewer over both shots, at the belly.
        activity.findViewById(R.id.skin_menu2).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinchSkinActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("imageCount", 0));
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertTrue(java.util.Arrays.equals(new boolean[]{true, true, false, false}, viewer.getBooleanArrayExtra("isfile")));
        // The viewer is built to check that its shown page decodes a drawable from the shots.
        PinchSkinActivity pinch = Robolectric.buildActivity(PinchSkinActivity.class, viewer).setup().get();
        ViewPager pager = pinch.findViewById(R.id.pager);
        await(() -> Viewing.shown(pager).getDrawable() != null);

        activity.findViewById(R.id.send_btn).performClick();
        // Send uploads both shots and finishes the screen, which is what this waits for.
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertNotNull(data);
        // The result JSON reports status OK and part SKIN, and lists the shots in shooting order:
        // EAR, then BELLY.
        JSONObject result = new JSONObject(data.getStringExtra("result"));
        assertEquals("OK", result.getString("status"));
        assertEquals("SKIN", result.getString("part"));
        JSONArray shots = result.getJSONArray("result");
        assertEquals(2, shots.length());
        assertEquals("EAR", shots.getJSONObject(0).getString("position"));
        assertEquals("BELLY", shots.getJSONObject(1).getString("position"));
    }

    /** A model whose name was stored but whose download never finished is fetched again. */
    @Test
    public void aModelWhoseDownloadNeverFinishedIsFetchedAgain() throws Exception {
        seedToken();
        // The model's name is stored but no file was written, so the screen must download the
        // model again before blurModel gets an interpreter.
        RuntimeEnvironment.getApplication().getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).edit()
                .putString("SKINDOGBLUR", "skin_dog_blur").commit();
        // No area is chosen here; the models load whatever the guide's state is.
        SkinCameraActivity activity = Robolectric.buildActivity(SkinCameraActivity.class, hostIntent(ttConf())).setup().get();

        await(() -> activity.classifierModel != null && activity.blurModel != null);
        assertNotNull(activity.blurModel.interpreter);
    }

    @Test
    public void aConfigWithoutItsKeyClosesTheScreen() throws Exception {
        JSONObject ttConf = ttConf();
        ttConf.remove("clientKey");
        // Only create() runs, because the missing key must end the screen before it starts.
        SkinCameraActivity activity = Robolectric.buildActivity(SkinCameraActivity.class, hostIntent(ttConf)).create().get();

        assertTrue(activity.isFinishing());
        assertEquals("The license key is missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShotWithoutDetailIsAskedAgainAndTheOtherIsKept() throws Exception {
        seedToken();
        // An even grey 0x808080 picture has no detail for the ear shot, while the belly still gets
        // a skin picture.
        File flat = folder.newFile("flat.png");
        BufferedImage grey = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 300; x++) {
                grey.setRGB(x, y, 0x808080);
            }
        }
        ImageIO.write(grey, "png", flat);
        CameraFrames.use(flat);
        SkinCameraActivity activity = openAndChooseEarAndBelly();
        shoot(activity);
        await(() -> activity.PickModeImage_SKIN1);
        CameraFrames.use(skinPicture("belly.png", 60));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        shoot(activity);
        await(() -> activity.PickModeImage_SKIN2);

        // On Robolectric's narrow default screen, each control shows its word where a finger reaches it.
        String[] expected = {"Close", "Guide", "Reset", "Flash", "Send", "Flip", "Ear", "Belly", "Again"};
        int[] controls = {R.id.close, R.id.guide_btn, R.id.refresh_btn, R.id.flash_btn, R.id.send_btn,
                R.id.front_change_btn, R.id.skin_menu1, R.id.skin_menu2, R.id.skin_menu_refresh};
        // Each control must be what a finger on its middle reaches, and must show its own word
        // inside its bounds.
        for (int i = 0; i < controls.length; i++) {
            View control = activity.findViewById(controls[i]);
            assertReached(activity, control);
            assertEquals(expected[i], words(activity, control));
        }
        // No two visible texts in the main container overlap.
        assertTextsApart(activity.findViewById(R.id.main_container));

        tap(activity, activity.findViewById(R.id.send_btn));
        // Sending with a picture that has no detail expands the error popup instead of finishing
        // the screen.
        await(() -> activity.sheetBehavior_error_diagpopup.getState() == BottomSheetBehavior.STATE_EXPANDED);
        assertTextsReadable(activity.findViewById(R.id.bottom_error_diagpopup));
        // The popup's pager holds one page and the loading view is hidden.
        assertEquals(1, activity.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingparentview).getVisibility());

        // Confirming the error clears the ear's flag and keeps the belly's. The marker returns to
        // the ear slot, the picking card shows again and send is hidden until the ear is shot
        // again.
        activity.findViewById(R.id.error_diag_confirm).performClick();
        assertFalse(activity.PickModeImage_SKIN1);
        assertTrue(activity.PickModeImage_SKIN2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.skin_menu1_now).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pickcardview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.send_btn).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
