package com.cyvizo.pet.network;

/**
 * Callback interface for model download events.
 */
public interface DownloadListener {
    /**
     * Invoked with the download progress in percent.
     */
    void onProgress(float percent);

    /**
     * Invoked when the download flow has finished.
     *
     * @param isSuccess whether the download succeeded
     * @param modelPath the model file name
     */
    void onFinished(boolean isSuccess, String modelPath);
}
