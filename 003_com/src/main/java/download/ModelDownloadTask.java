package download;

import android.content.Context;

import common.DownloadListener;
import network.DownloadTask;

/**
 * network.DownloadTask under the name the demo launcher and the knee check use. The launcher runs
 * it as an AsyncTask, execute(url, fileName), and hears onDownloadResult(success, fileName).
 */
public class ModelDownloadTask extends DownloadTask {

    public ModelDownloadTask(Context context, DownloadListener listener) {
        super(context, null, null, listener);
    }

    public ModelDownloadTask(Context context, String url, String fileName, network.DownloadListener listener) {
        super(context, url, fileName, listener);
    }
}
