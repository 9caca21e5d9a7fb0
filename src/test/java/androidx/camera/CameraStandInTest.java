/*
 * Checks that CameraFrames, once given an image file, feeds that image to CameraX use cases. A red
 * PNG is written, JointActivity serves as the lifecycle owner, and an RGBA ImageAnalysis and an
 * ImageCapture are bound to the back camera. The analyzer must get exactly one frame that matches
 * the file, and takePicture must save a JPEG with the same width and colour.
 */
package androidx.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraFrames;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.cyvizo.pet.activity.check.JointActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The camera stand-in shows an analyzer the image file it is given and takes a photo of it. */
@RunWith(RobolectricTestRunner.class)
public class CameraStandInTest {
    /**
     * Each channel has a different value, so a swapped channel order in either path changes the
     * colour and fails the checks.
     */
    private static final int RED = Color.rgb(200, 20, 30);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noFiles() {
        // Runs after every test and calls use with no arguments, in place of the test's
        // use(image).
        CameraFrames.use();
    }

    @Test
    public void analyzerGetsTheImageFileAsAFrameAndImageCaptureSavesIt() throws Exception {
        File image = folder.newFile("red.png");
        Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        red.eraseColor(RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            // PNG is lossless, so the analyzer's pixel can be compared with RED exactly.
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CameraFrames.use(image);
        JointActivity screen = Robolectric.buildActivity(JointActivity.class).setup().get();
        ProcessCameraProvider provider = ProcessCameraProvider.getInstance(screen).get();

        ImageAnalysis analysis = new ImageAnalysis.Builder()
                .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888).build();
        List<Bitmap> frames = new ArrayList<>();
        // Runnable::run runs the analyzer on the delivering thread, so frames is filled by the
        // time the looper has been idled.
        analysis.setAnalyzer(Runnable::run, frame -> {
            Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            // Copying plane 0 straight into an ARGB_8888 bitmap relies on the RGBA_8888 output
            // format and on rows with no padding, 64 × 4 = 256 bytes each.
            bitmap.copyPixelsFromBuffer(frame.getPlanes()[0].getBuffer());
            frames.add(bitmap);
            // Closing the frame hands it back, so the analysis can deliver the next one.
            frame.close();
        });
        ImageCapture capture = new ImageCapture.Builder().build();
        provider.bindToLifecycle(screen, CameraSelector.DEFAULT_BACK_CAMERA, analysis, capture);
        // Lets the work posted by binding, including frame delivery, run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, frames.size());
        assertEquals(64, frames.get(0).getWidth());
        assertEquals(RED, frames.get(0).getPixel(20, 20));

        File photo = new File(folder.getRoot(), "photo.jpg");
        AtomicBoolean saved = new AtomicBoolean();
        capture.takePicture(new ImageCapture.OutputFileOptions.Builder(photo).build(), Runnable::run,
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(@NonNull ImageCapture.OutputFileResults results) {
                        saved.set(true);
                    }

                    @Override
                    public void onError(@NonNull ImageCaptureException exception) {
                        fail(exception.getMessage());
                    }
                });
        provider.unbindAll();

        assertTrue(saved.get());
        Bitmap shot = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(64, shot.getWidth());
        int pixel = shot.getPixel(20, 20);
        // JPEG is lossy, so each channel only has to be within 7 of 200, 20 and 30.
        assertTrue(Math.abs(Color.red(pixel) - 200) < 8 && Math.abs(Color.green(pixel) - 20) < 8
                && Math.abs(Color.blue(pixel) - 30) < 8);
    }
}
