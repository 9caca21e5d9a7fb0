package network;

import android.content.Context;

/**
 * DownloadTask under the name some check screens use.
 */
public class ModelTask extends DownloadTask {
    public ModelTask(Context context, String url, String fileName, DownloadListener listener) {
        super(context, url, fileName, listener);
    }
}
