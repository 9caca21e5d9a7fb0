/*
 * Turns byte counts into a percentage and posts it to the downloader's listener on the main
 * thread, unless the download is cancelled or the listener is gone.
 */
package com.cyvizo.pet.network;

public final class DownloadProgressReporter implements ProgressObserver {

    public final ModelDownloader downloader;

    public DownloadProgressReporter(ModelDownloader downloader) {
        this.downloader = downloader;
    }

    public final void reportProgress(long readLength, long contentLength) {
        float perc = 0;
        // An unknown (-1) or zero length leaves the value at 0 percent. For example, 512 of 2048
        // bytes gives 25.0.
        if (contentLength > 0) perc = readLength * 100.0F / contentLength;
        float progress = perc;
        DownloadListener callback = downloader.listener.get();
        if (!downloader.cancelled.get() && callback != null) {
            downloader.mainHandler.post(() -> callback.onProgress(progress));
        }

    }

}
