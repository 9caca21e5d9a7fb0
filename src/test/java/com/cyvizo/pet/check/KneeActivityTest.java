package com.cyvizo.pet.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.camera.core.CameraFrames;

import com.cyvizo.pet.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class KneeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<KneeActivity> controller;
    private KneeActivity activity;

    @Before
    public void openFromHost() throws Exception {
        CameraFrames.use(frame(Color.RED), frame(Color.BLUE));
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(KneeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KneeActivity.class)).setup();
        activity = controller.get();
        // Frames that reached the analyzer before the test starts recording are done with first.
        drain(activity.analysisExecutor);
    }

    @After
    public void closeCamera() {
        CameraFrames.use();
    }

    @Test
    public void recordsVideoAndAddsOneThumbnailPerPolledFrame() throws Exception {
        // The views that only the view bindings name stay out of sight, over the preview or anywhere.
        assertFalse(activity.findViewById(R.id.input_confirm).isShown());
        activity.findViewById(R.id.btnStart).performClick();
        run(15);
        // A second tap during the take is ignored; the recorder holds one recording at a time.
        activity.findViewById(R.id.btnStart).performClick();
        activity.findViewById(R.id.btnStop).performClick();
        run(3);

        File video = new File(activity.getExternalFilesDir(null), "knee_capture.mp4");
        int recorded = mp4SampleCount(video);
        int thumbnails = activity.thumbContainer.getChildCount();
        // Each analysed frame is queued once; the dispatcher turns one queued frame per tick into
        // a thumbnail and leaves the rest in the queue when recording stops.
        assertTrue(thumbnails > 0);
        assertEquals(recorded, thumbnails + activity.frameQueue.size());

        // The camera alternates a red and a blue picture; the RGBA frames come back as they were.
        int previous = 0;
        for (int i = 0; i < thumbnails; i++) {
            Bitmap thumb = ((BitmapDrawable) ((ImageView) activity.thumbContainer.getChildAt(i)).getDrawable()).getBitmap();
            assertEquals((int) (40 * activity.getResources().getDisplayMetrics().density), thumb.getHeight());
            int color = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
            assertTrue(color == Color.RED || color == Color.BLUE);
            assertTrue(color != previous);
            previous = color;
        }
    }

    @Test
    public void pauseEndsTheRecordingAndReleasesTheCamera() throws Exception {
        activity.findViewById(R.id.btnStart).performClick();
        run(5);
        controller.pause();
        run(1);
        int thumbnails = activity.thumbContainer.getChildCount();

        assertFalse(activity.isRecording);
        File video = new File(activity.getExternalFilesDir(null), "knee_capture.mp4");
        assertTrue(mp4SampleCount(video) > 0);

        // Released: a recording started now gets no frame from the camera, so no file is kept.
        activity.startRecording();
        run(10);
        activity.stopRecording(null);
        run(1);
        assertFalse(video.exists());
        assertEquals(thumbnails, activity.thumbContainer.getChildCount());
    }

    @Test
    public void withoutPermissionsAsksForCameraAndMicrophoneThenStartsOnGrant() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        KneeActivity asking = Robolectric.buildActivity(KneeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertNull(asking.videoCapture);

        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(asking.videoCapture);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(asking.videoCapture);
    }

    /** Runs the main looper for the given number of 100 ms camera ticks, letting both workers finish. */
    private void run(int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drain(activity.analysisExecutor);
            drain(activity.recordExecutor);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void drain(ExecutorService executor) throws Exception {
        executor.submit(() -> { }).get();
    }

    private File frame(int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = folder.newFile(Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The sample count of the file's stsz box: the frames the video holds. */
    private static int mp4SampleCount(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(bytes);
        }
        for (int i = 4; i + 16 <= bytes.length; i++) {
            if (bytes[i] == 's' && bytes[i + 1] == 't' && bytes[i + 2] == 's' && bytes[i + 3] == 'z') {
                return java.nio.ByteBuffer.wrap(bytes, i + 12, 4).getInt();
            }
        }
        throw new AssertionError("no stsz box in " + file);
    }
}
