package loader;

import android.content.Context;

import network.DownloadListener;
import network.DownloadTask;

/**
 * network.DownloadTask under the name the eye upload answer uses.
 */
public class ModelLoadTask extends DownloadTask {
    public ModelLoadTask(Context context, String url, String fileName, DownloadListener listener) {
        super(context, url, fileName, listener);
    }
}
