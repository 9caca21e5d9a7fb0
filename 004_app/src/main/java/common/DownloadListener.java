package common;

import com.cyvizo.pet.vet.DownloadCompleteListener;

/**
 * The demo launcher's DownloadCompleteListener: onDownloadResult hears each finished download.
 */
public interface DownloadListener extends DownloadCompleteListener {
    void onComplete();

    void onDownloadResult(boolean isSuccess, String fileName);

    @Override
    default void onDownloadComplete(boolean success, String filePath) {
        onDownloadResult(success, filePath);
    }
}
