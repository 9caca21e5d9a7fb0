package callbacks;

/**
 * Callbacks of download.DownloadFileTask, both on the main thread.
 */
public interface DownloadCallback {
    /**
     * Another part of the body has been read.
     */
    void onProgressUpdate();

    /**
     * The download has ended: whether the file was saved, and its name.
     */
    void onComplete(boolean isSuccess, String fileName);
}
