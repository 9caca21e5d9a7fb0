package com.cyvizo.pet.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvizo.pet.vet.DownloadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.concurrent.Callable;

import download.ProgressResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one model of the eye check into the app's files directory under fileName, for the
 * activity's single-thread executor. Progress and the result reach the listener on the main
 * thread: onDownloadLoading with the percent read, then onDownloadComplete once.
 */
public final class DownloadFileEyeTask implements Callable<Boolean> {

    private static final String TAG = "DownloadFileEyeTask";

    public final Context context;
    public final String url;
    public final String fileName;
    public final DownloadCompleteListener listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadFileEyeTask(Context context, String url, String fileName, DownloadCompleteListener listener) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public Boolean call() {
        // Each read through the wrapped body reports the running total, e.g. 512 of 2048 bytes
        // gives 25.0. An unknown length reports nothing.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), (read, total) -> {
                                if (total > 0) {
                                    float percentage = read * 100.0f / total;
                                    mainHandler.post(() -> listener.onDownloadLoading(percentage));
                                }
                            }))
                            .build();
                })
                .build();
        Request request = new Request.Builder().url(url).build();

        boolean success = false;
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                // An existing file with this name is replaced.
                File file = new File(context.getFilesDir(), fileName);
                try (InputStream input = Objects.requireNonNull(response.body()).byteStream();
                     OutputStream output = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                }
                success = true;
            } else {
                Log.e(TAG, "Failed to download file: " + response);
            }
        } catch (IOException e) {
            Log.e(TAG, "Error while downloading and saving file: ", e);
        }

        final boolean result = success;
        mainHandler.post(() -> listener.onDownloadComplete(result, fileName));
        return result;
    }
}
