/*
 * Downloads one file over HTTP on a background thread, saves it under the app's internal files
 * directory, and reports the outcome on the main thread. Callers pass the URL first and the file
 * name second. The name is stored in a field so that onPostExecute can hand the success flag and
 * the name to DownloadCompleteListener.
 */
package com.cyvizo.pet.vet.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.cyvizo.pet.vet.DownloadCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "DownloadFileTask";

    private Context mContext;
    private DownloadCompleteListener mListener;

    private String fileName;
    Handler mHandler = new Handler();

    public DownloadFileTask(Context context, DownloadCompleteListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected Boolean doInBackground(String... params) {
        // params[0] is the URL and params[1] is the target file name; passing fewer than two
        // arguments throws.
        String fileUrl = params[0];
        fileName = params[1];
        OkHttpClient client = new OkHttpClient();
        Request request =
                new Request.Builder().addHeader("TT-Service", "HOSPITAL_US").url(fileUrl).build();

        // execute blocks this worker thread. The try-with-resources block closes the response on
        // every exit path, including the early false return for a non-2xx status.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG, "Failed to download file: " + response);
                return false;
            }

            // An existing file with the same name is truncated and overwritten, since
            // FileOutputStream opens without append.
            File outputFile = new File(mContext.getFilesDir(), fileName);
            InputStream inputStream = response.body().byteStream();
            OutputStream outputStream = new FileOutputStream(outputFile);

            response.body().contentLength();
            long downloadedBytes = 0;
            byte[] data = new byte[4096];
            int count;

            int initPro = 0;

            if (fileName.equals("encrypted_detect_vet.tflite")) {
                initPro = 0;
            } else if (fileName.equals("encrypted_blur_cat_vet.tflite")) {
                initPro = 25;
            } else if (fileName.equals("encrypted_blur_dog_vet.tflite")) {
                initPro = 50;
            } else {
                initPro = 75;
            }

            try {
                // Copies in 4096-byte chunks until read returns -1, writing exactly count bytes
                // each time so a short final chunk adds no stale bytes.
                while ((count = inputStream.read(data)) != -1) {
                    downloadedBytes += count;

                    outputStream.write(data, 0, count);
                }

                inputStream.close();
                outputStream.flush();
            } finally {
                // Closes the file even when reading or writing throws; the IOException then
                // reaches the outer catch and yields false.
                outputStream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error while downloading and saving file: ", e);
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the main thread; with no listener, the result is dropped.
        if (mListener != null) {
            mListener.onDownloadComplete(success, fileName);
        }
    }
}
