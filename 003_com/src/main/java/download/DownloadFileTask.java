/*
 * Downloads a URL into the app's internal files directory on whatever thread runs call(), and
 * reports progress and completion to a DownloadCallback on the main thread. A network interceptor
 * swaps each response body for a ProgressResponseBody, whose ProgressSource reports the running
 * byte count to this task's ProgressListener as the copy loop reads. The listener turns that count
 * into a percentage and posts to a Handler on the main looper. Completion is posted once after a
 * successful copy or an IOException, with a flag and the file name.
 */
package download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import callbacks.DownloadCallback;

public final class DownloadFileTask implements Callable<Boolean> {
    public DownloadCallback callback;
    public ProgressListener progressListener;
    public String url;
    public String fileName;
    public Context context;
    public Handler handler;

    public DownloadFileTask(Context context, String url, String fileName, DownloadCallback callback) {
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.fileName = fileName;
        this.progressListener = new ProgressListener() {
            private void notifyProgress(float progress) {
                DownloadFileTask.this.callback.onProgressUpdate();
            }

            public final void onProgress(long bytesRead, long contentLength) {
                // With 512 of 2048 bytes read this gives 25.0. A content length of -1, sent when
                // the server gives no length, yields a negative value, and a length of 0 yields
                // Infinity or NaN.
                float newProgress = (bytesRead * 100.0f) / contentLength;
                if (DownloadFileTask.this.callback != null) {
                    DownloadFileTask.this.handler.post(() -> notifyProgress(newProgress));
                }
            }
        };
        // Bound to the main looper so callbacks run on the UI thread whichever thread runs call();
        // the listener above only uses it during reads, after this assignment.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final Boolean call() {
        boolean flag;
        // A new client is built for each call. As a network interceptor it sees the body before
        // OkHttp's own gzip decoding, so counts and length refer to the bytes sent over the wire.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response.newBuilder().body(new ProgressResponseBody(response.body(), progressListener)).build();
            }
        }).build();
        Request request = new Request.Builder().url(this.url)
                .addHeader("TT-Service", "HOSPITAL_US")
                .build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // An existing file with the same name in getFilesDir() is overwritten.
                File file = new File(this.context.getFilesDir(), this.fileName);
                InputStream byteStream = Objects.requireNonNull(response.body()).byteStream();
                try (OutputStream outputStream = new FileOutputStream(file)) {
                // Each read pulls through the ProgressSource wrapper, so progress is reported as
                // the copy goes rather than at the end.
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = byteStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                byteStream.close();
                outputStream.flush();
                outputStream.close();
                }
                flag = true;
            } else {
                Log.e("DownloadFileTask", "Failed to download file: " + response);
                // An unsuccessful response returns without notifying the callback.
                return Boolean.FALSE;
            }
        } catch (IOException e) {
            // Unlike an unsuccessful response, an I/O failure still reaches the callback below,
            // which is told false.
            Log.e("DownloadFileTask", "Error while downloading and saving file: ", e);
            flag = false;
        }

        final boolean fileDownloaded = flag;
        // The callback gets the file name back so it can find the file under getFilesDir().
        this.handler.post(() -> {
            if (this.callback != null) {
                this.callback.onComplete(fileDownloaded, this.fileName);
            }
        });

        return fileDownloaded;
    }
}
