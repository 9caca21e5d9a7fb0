package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvizo.pet.vet.DownloadCompleteListener;
import com.cyvizo.pet.vet.util.DownloadFileTask;

import java.util.concurrent.Callable;

/**
 * DownloadFileTask for an executor: submitted, it downloads url into the app's files directory
 * under fileName and tells the listener on the main thread, as the AsyncTask does after
 * execute(url, fileName).
 */
public class DownloadTask extends DownloadFileTask implements Callable<Boolean> {
    public final String url;
    public final String fileName;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadTask(Context context, String url, String fileName, DownloadCompleteListener listener) {
        super(context, listener);
        this.url = url;
        this.fileName = fileName;
    }

    public DownloadTask(Context context, String url, String fileName, DownloadListener listener) {
        this(context, url, fileName, (success, filePath) -> listener.onDownloadComplete(success));
    }

    @Override
    public Boolean call() {
        Boolean success = doInBackground(url, fileName);
        mainHandler.post(() -> onPostExecute(success));
        return success;
    }
}
