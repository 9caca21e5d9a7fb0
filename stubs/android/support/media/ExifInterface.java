// Stand-in for the support library's android.support.media.ExifInterface, which Picasso 2.71828
// reads a local file's orientation with and which no served package holds: the platform's own
// ExifInterface reads the file.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
