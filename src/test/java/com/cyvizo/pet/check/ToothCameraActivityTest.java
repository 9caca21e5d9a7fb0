package com.cyvizo.pet.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.CameraFrames;

import com.cyvizo.pet.R;
import com.cyvizo.pet.standin.StandInServer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ToothCameraActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Frames of the screen's endless animations then run on the clock that the test moves, instead
        // of each one moving it on (which would end the 36 s shooting timer within a few idles).
        ShadowChoreographer.setPaused(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Behind the licence check: the token that the token service would have given, in test code alone.
        app.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).edit()
                .putString("access_token", "test-access-token")
                .putString("accessRefreshToken", "test-refresh-token")
                .putLong("AccessTokenExpirationTime", System.currentTimeMillis() + 3_600_000L)
                .commit();
    }

    @After
    public void tearDown() {
        CameraFrames.use();
        server.stop();
    }

    /** The Intent a host sends: its service config (built here, pointing at the stand-in) and the pet. */
    private Intent hostIntent() throws Exception {
        JSONObject ttConf = new JSONObject()
                .put("service_region", "KR")
                .put("service_host", server.baseUrl())
                .put("clientId", "test-client")
                .put("clientKeyId", "test-key-id")
                .put("clientKeySecret", "test-key-secret")
                .put("clientKey", "test-key");
        return new Intent(app, ToothCameraActivity.class)
                .putExtra("ttConf", ttConf.toString())
                .putExtra("petType", "DOG")
                .putExtra("petId", "pet-7")
                .putExtra("userId", "user-3")
                .putExtra("guideUrl", server.baseUrl() + "/guide/tooth");
    }

    /** A frame: a pink border round a dark yellow square of the given share of the side. */
    private File frame(String name, double share, int border, int centre) throws Exception {
        int size = 480;
        int lo = (int) Math.round(size * (1 - share) / 2), hi = size - lo;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, x >= lo && x < hi && y >= lo && y < hi ? centre : border);
            }
        }
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Starts the screen from the host's Intent and takes it past the token to its models and camera. */
    private ToothCameraActivity startAndLoad() throws Exception {
        ToothCameraActivity activity = Robolectric.buildActivity(ToothCameraActivity.class, hostIntent()).setup().get();
        // The token service refuses every key (the licence check); the seeded token stands for its answer.
        activity.getConf(activity.get_AccessToken());
        await(() -> activity.toothClassifier != null && activity.toothDetector != null
                && activity.blurDetector != null && activity.camera != null, 20_000);
        return activity;
    }

    private static void await(BooleanSupplier done, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    /** Frames from the camera go through the classifier, detector and blur models, then upload; the result goes back. */
    @Test
    public void shootingTimerJudgesFramesUploadsAndReturnsTheResult() throws Exception {
        CameraFrames.use(frame("tooth.png", 0.5, 0xFF4CE5, 0xBFBF00));
        ToothCameraActivity activity = startAndLoad();
        // The download gauge fills in steps that stay within its card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.frameCounter <= 100);
        assertEquals(List.of("tooth_detect", "tooth_classification", "v2_dog_crop_blur_tooth"),
                List.of(activity.get_ModelName("TOOTHDETECT"), activity.get_ModelName("TOOTHCLASSIFICATION"),
                        activity.get_ModelName("TOOTHDOGBLUR")));

        activity.findViewById(R.id.autoBtn).performClick();
        await(activity::isFinishing, 20_000);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("result"));
        assertEquals("OK", result.getString("status"));
        assertEquals("TOOTH", result.getString("part"));
        // The detector saw the left teeth (class 4), so the shot went up as TLEFT.png.
        assertEquals("TLEFT", result.getJSONArray("result").getJSONObject(0).getString("position"));
    }

    /** A model whose name was stored but whose download never finished is fetched again. */
    @Test
    public void modelWhoseDownloadNeverFinishedIsFetchedAgain() throws Exception {
        app.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).edit().putString("TOOTHDETECT", "tooth_detect").commit();
        ToothCameraActivity activity = startAndLoad();

        assertTrue(new File(activity.getFilesDir(), "tooth_detect").exists());
        assertTrue(activity.toothDetector != null);
    }

    /** A tap on the shutter before the camera and models are ready waits for them, then shoots. */
    @Test
    public void shutterTappedBeforeTheModelsLoadShootsOnceTheyAre() throws Exception {
        CameraFrames.use(frame("tooth.png", 0.5, 0xFF4CE5, 0xBFBF00));
        ToothCameraActivity activity = Robolectric.buildActivity(ToothCameraActivity.class, hostIntent()).setup().get();

        activity.findViewById(R.id.autoBtn).performClick();
        activity.getConf(activity.get_AccessToken());
        await(activity::isFinishing, 20_000);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Settings that fail, or answers that do not parse, end in the error dialog instead of a screen left loading. */
    @Test
    public void failedOrUnreadableAnswersShowTheErrorDialog() throws Exception {
        ToothCameraActivity activity = Robolectric.buildActivity(ToothCameraActivity.class, hostIntent()).setup().get();

        new network.ApiClient().get(server.baseUrl() + "/no-such-settings", activity.get_AccessToken(), new ModelConfigCallback(activity));
        await(() -> dialogMessage() != null, 10_000);
        assertEquals(activity.getString(R.string.network_error_tt), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        new ModelConfigCallback(activity).onSuccess("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.network_error_tt), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        new ServerResponseCallback(activity).handleResponse("{\"status\":");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.diag_error2), dialogMessage());
    }

    /** A screen that closes at once for want of a usable config is destroyed without a crash. */
    @Test
    public void screenClosedForAnUnusableConfigIsDestroyedCleanly() {
        Intent intent = new Intent(app, ToothCameraActivity.class).putExtra("ttConf", "").putExtra("petType", "DOG");
        ActivityController<ToothCameraActivity> controller = Robolectric.buildActivity(ToothCameraActivity.class, intent).create();

        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    /** The message of the dialog on screen, or null when none shows. */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A frame that the blur model judges not sharp (class 0) is dropped: no upload, a guide text, a log code. */
    @Test
    public void frameThatTheBlurModelRejectsIsNotUploaded() throws Exception {
        CameraFrames.use(frame("red.png", 0, 0xFF0000, 0xFF0000));
        ToothCameraActivity activity = startAndLoad();

        activity.findViewById(R.id.autoBtn).performClick();
        await(() -> activity.logTags.startsWith("m"), 10_000);

        assertTrue(activity.logTags, activity.logTags.matches("m\\d+(,m\\d+)*"));
        assertEquals(activity.getString(R.string.auto_tooth_1), ((TextView) activity.findViewById(R.id.guide_txt)).getText().toString());
        assertTrue(activity.capturing);
        assertFalse(activity.isFinishing());
        assertFalse(new File(activity.getFilesDir(), "TLEFT.png").exists());
    }

    /** A pinch on the tooth preview zooms the camera by the pinch's factor; a ratio under the camera's 1x is refused. */
    @Test
    public void pinchOnThePreviewZoomsTheCameraWithinItsBounds() throws Exception {
        CameraFrames.use(frame("tooth.png", 0.5, 0xFF4CE5, 0xBFBF00));
        ToothCameraActivity activity = startAndLoad();
        View preview = activity.findViewById(R.id.previewView);

        pinch(preview, 300, 340, 510);
        assertEquals(1.5f, activity.camera.getCameraInfo().getZoomState().getValue().getZoomRatio(), 0.01f);

        pinch(preview, 480, 440, 220);
        assertEquals(1.5f, activity.camera.getCameraInfo().getZoomState().getValue().getZoomRatio(), 0.01f);
    }

    /** Two fingers down at the first span, moved to the second (past the span slop, where the gesture starts), then to the last. */
    private static void pinch(View view, float... spans) {
        long down = SystemClock.uptimeMillis();
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 1, spans[0]));
        view.dispatchTouchEvent(touch(down, pointerDown, 2, spans[0]));
        for (int i = 1; i < spans.length; i++) {
            view.dispatchTouchEvent(touch(down + 20L * i, MotionEvent.ACTION_MOVE, 2, spans[i]));
        }
        view.dispatchTouchEvent(touch(down + 20L * spans.length, pointerUp, 2, spans[spans.length - 1]));
        view.dispatchTouchEvent(touch(down + 20L * spans.length, MotionEvent.ACTION_UP, 1, spans[spans.length - 1]));
    }

    private static MotionEvent touch(long time, int action, int fingers, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 500 + (i == 0 ? -span : span) / 2;
            coords[i].y = 500;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time - 20, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** The stand-in's settings answer, parsed by ModelConfigCallback: thresholds and the models to download. */
    @Test
    public void settingsAnswerGivesThresholdsAndDownloadList() throws Exception {
        ToothCameraActivity activity = Robolectric.buildActivity(ToothCameraActivity.class, hostIntent()).setup().get();
        String settings;
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/sdk/v2/diagnosis/config?petType=DOG&part=TOOTH").build()).execute()) {
            settings = response.body().string();
        }

        new ModelConfigCallback(activity).onSuccess(settings);

        assertEquals(0.5, activity.blurThreshold, 0);
        assertEquals(0.6, activity.dogConfidenceThreshold, 0);
        assertEquals(0.7, activity.catConfidenceThreshold, 0);
        assertEquals(0.45, activity.detectThreshold3, 0);
        assertEquals(0.45, activity.detectThreshold4, 0);
        assertEquals(0.45, activity.detectThreshold5, 0);
        String models = server.baseUrl() + "/models/";
        assertEquals(List.of(models + "tooth_detect.tflite", models + "tooth_classification.tflite",
                models + "v2_dog_crop_blur_tooth.tflite"), activity.pendingItems);
        assertEquals(List.of("tooth_detect", "tooth_classification", "v2_dog_crop_blur_tooth"), activity.resultItems);
    }
    /** The guide button opens the tooth guide page at the host's guide address. */
    @Test
    public void guideButtonOpensTheToothGuide() throws Exception {
        ToothCameraActivity activity = Robolectric.buildActivity(ToothCameraActivity.class, hostIntent()).setup().get();

        activity.findViewById(R.id.auto_guide).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/guide/tooth", started.getStringExtra("guideUrl"));
        assertEquals("TOOTH", started.getStringExtra("loadType"));
    }

    /** A RETRY answer to an upload (a flat shot) opens the retry sheet with its texts; nothing goes back. */
    @Test
    public void retryAnswerOpensTheRetrySheet() throws Exception {
        Viewing.startPicasso();
        ToothCameraActivity activity = Robolectric.buildActivity(ToothCameraActivity.class, hostIntent()).setup().get();
        String answer;
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/sdk/v2/diagnosis")
                .header("Authorization", "sdk" + activity.get_AccessToken())
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("part", "TOOTH")
                        .addFormDataPart("files", "TLEFT.png", RequestBody.create(
                                java.nio.file.Files.readAllBytes(frame("flat.png", 0, 0x808080, 0x808080).toPath()),
                                MediaType.parse("image/png")))
                        .build())
                .build()).execute()) {
            answer = response.body().string();
        }

        new ServerResponseCallback(activity).handleResponse(answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.retrySheet.getState());
        assertTrue(((TextView) activity.findViewById(R.id.bottom_retry_title)).getText().toString().startsWith("TLEFT"));
        assertEquals("The photo shows no detail.", ((TextView) activity.findViewById(R.id.right_txt)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
