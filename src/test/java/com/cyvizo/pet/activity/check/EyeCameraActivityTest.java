package com.cyvizo.pet.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.CameraFrames;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.Viewing;
import com.cyvizo.pet.standin.StandInServer;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EyeCameraActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        Viewing.startPicasso();
    }

    @After
    public void stopServer() {
        CameraFrames.use();
        server.stop();
    }

    private String ttConf() throws Exception {
        return new JSONObject().put("service_region", "KR").put("service_host", server.baseUrl())
                .put("clientId", "test-client").put("clientKeyId", "test-key-id")
                .put("clientKeySecret", "test-key-secret").put("clientKey", "test-key").toString();
    }

    /** Runs the main looper in steps, letting the worker threads work, until the condition holds. */
    private static void runUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    @Test
    public void hostIntentRunsToTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        app.getSharedPreferences("CyvizoHos", 0).edit()
                .putString("AccessToken", "test-access-token")
                .putLong("AccessTokenExpirationTime", System.currentTimeMillis() + 3600_000L).commit();
        Intent intent = new Intent(app, EyeCameraActivity.class)
                .putExtra("ttConf", ttConf()).putExtra("petType", "DOG");

        ActivityController<EyeCameraActivity> controller = Robolectric.buildActivity(EyeCameraActivity.class, intent).setup();
        EyeCameraActivity activity = controller.get();
        runUntil(() -> activity.pop_eye_selectview.getVisibility() == View.VISIBLE, 30000);
        System.out.println("selection shown");

        activity.select_eye1.performClick();
        activity.pop_eye_select_yes.performClick();
        runUntil(() -> activity.camera != null, 10000);
        System.out.println("camera bound");

        CameraFrames.use(frame(0xFFFF0000, 0xFFFF0000, 0xFFFF0000));
        activity.capture_button.performClick();
        String redHint = android.text.Html.fromHtml(activity.getString(R.string.model_1_3), 0).toString();
        runUntil(() -> redHint.equals(activity.auto_guideview.getText().toString()), 20000);
        System.out.println("hint " + redHint);

        CameraFrames.use(frame(0xFF6060FF, 0xFF6C6CFF, 0xFF999999));
        runUntil(() -> activity.isFinishing(), 60000);
        Intent result = shadowOf(activity).getResultIntent();
        System.out.println("result " + shadowOf(activity).getResultCode() + " " + result.getStringExtra("result"));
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
}
