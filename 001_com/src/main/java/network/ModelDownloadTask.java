package network;

import android.content.Context;

/**
 * DownloadTask under the name some check screens use.
 */
public class ModelDownloadTask extends DownloadTask {
    public ModelDownloadTask(Context context, String url, String fileName, DownloadListener listener) {
        super(context, url, fileName, listener);
    }
}
