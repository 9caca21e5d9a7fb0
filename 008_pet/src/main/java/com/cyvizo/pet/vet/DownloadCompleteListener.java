package com.cyvizo.pet.vet;

/**
 * Called when a download ends, with its outcome and the file path.
 */
public interface DownloadCompleteListener {
    void onDownloadComplete(boolean success, String filePath);
}
