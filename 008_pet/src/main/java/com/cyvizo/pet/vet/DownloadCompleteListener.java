package com.cyvizo.pet.vet;

/**
 * Called when a download ends, with its outcome and the file path.
 */
public interface DownloadCompleteListener {
    void onDownloadComplete(boolean success, String filePath);

    /**
     * Called with the download progress in percent, on the main thread. A listener that shows no
     * progress leaves it empty.
     */
    default void onDownloadLoading(float percentage) {
    }
}
