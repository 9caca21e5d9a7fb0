/*
 * Each test gets a fresh server from StandInServer.start() in @Before and stops it in @After. The
 * test runs DownloadFileEyeTask.call() directly on the test thread and then runs the main looper
 * so the listener has been heard. It then decrypts the saved file with CryptoUtils using the
 * ConstString arrays and compares the result with the bytes the server served for that name.
 */
package com.cyvizo.pet.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyvizo.pet.standin.StandInServer;
import com.cyvizo.pet.util.ConstString;
import com.cyvizo.pet.util.CryptoUtils;
import com.cyvizo.pet.vet.DownloadCompleteListener;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelDownloadTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The eye check's download task saves the served model, and its decryption gives the model back. */
    @Test
    public void downloadedModelDecryptsToTheServedBytes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = "v2_common_detect_eye.tflite";
        List<Object> heard = new ArrayList<>();
        // The listener records the success flag and then the file name, so the expected list is
        // [true, name].
        DownloadCompleteListener listener = (success, fileName) -> {
            heard.add(success);
            heard.add(fileName);
        };

        // call() runs the download on this thread and returns whether the file was saved.
        boolean saved = new DownloadFileEyeTask(context, server.baseUrl() + "/models/" + name, name, listener).call();
        // Running everything queued on the main looper means the listener's call has happened
        // before heard is checked, even if that call was posted there.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(saved);
        assertEquals(List.of(true, name), heard);
        // Opened the way InterpreterEncryptModel opens the eye models.
        MappedByteBuffer model = CryptoUtils.decryptFileToMappedByteBuffer(context, name, ConstString.nameAlphaArray, ConstString.nameArray);
        // remaining() is the number of bytes from the buffer's position to its limit, so the copy
        // takes the whole decrypted model.
        byte[] bytes = new byte[model.remaining()];
        model.get(bytes);
        assertArrayEquals(StandInServer.modelBytes(name), bytes);
    }
}
