package app.download;

/**
 * Told on the main thread whether DownloadFileTask saved its file.
 */
public interface DownloadCompleteListener {
    void onDownloadFinished(boolean isSuccess);
}
