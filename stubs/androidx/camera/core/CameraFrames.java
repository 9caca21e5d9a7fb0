// Stand-in for the camera device (CameraX, which no served package holds): the images that the
// stand-in camera "sees". A test names them with CameraFrames.use(file, ...); the start command
// with the system property camera.frames (paths joined by the path separator). The bound camera
// shows them one per frame, in turn, over and over. With none named the camera delivers no frames.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CameraFrames {
    public static final String PROPERTY = "camera.frames";

    private static List<File> files;
    private static final Map<File, Bitmap> decoded = new HashMap<>();

    private CameraFrames() {
    }

    /** The image files the camera sees from now on; no files, or null, goes back to the property. */
    public static synchronized void use(File... images) {
        files = images == null || images.length == 0 ? null : new ArrayList<>(Arrays.asList(images));
        decoded.clear();
    }

    static synchronized List<File> files() {
        if (files != null) {
            return files;
        }
        List<File> named = new ArrayList<>();
        String property = System.getProperty(PROPERTY, "");
        for (String path : property.split(File.pathSeparator)) {
            if (!path.trim().isEmpty()) {
                named.add(new File(path.trim()));
            }
        }
        return named;
    }

    /** The n-th frame (counting round the files), or null when no file is named or it can't be read. */
    static synchronized Bitmap frame(long n) {
        List<File> list = files();
        if (list.isEmpty()) {
            return null;
        }
        File file = list.get((int) (n % list.size()));
        Bitmap bitmap = decoded.get(file);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                return null;
            }
            decoded.put(file, bitmap);
        }
        return bitmap;
    }
}
