package download;

/**
 * Told the bytes read so far and the body's total length (-1 when unknown) after every read.
 */
public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength);
}
