package network;

/**
 * Told on the main thread when one queued model download has ended.
 */
public interface DownloadListener {
    void onDownloadComplete(boolean isSuccess);
}
