/*
 * Downloads a file over HTTP in the background with OkHttp, saves it in the app's private files
 * directory, and reports the result to a listener on the main thread. The caller passes the URL
 * and target file name as the first two execute arguments. doInBackground keeps the name in a
 * field so onPostExecute can pass it to the listener with the success flag. A non-success HTTP
 * status, an I/O error or a failed rename gives false.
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
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadFileTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "DownloadFileTask";

    private Context mContext;
    Handler mHandler = new Handler();

    private String fileName;
    private DownloadCompleteListener mListener; // Add a reference to the listener

    /**
     * The listener may be null, in which case the result is simply not delivered.
     */
    public DownloadFileTask(Context context, DownloadCompleteListener listener) {
        mContext = context;
        mListener = listener; // Set the listener
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // At least two parameters are required; with fewer, the array access throws on the
        // background thread.
        String fileUrl = params[0];
        fileName = params[1];

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("TT-Service", "HOSPITAL_US")
                .url(fileUrl)
                .build();

        // try-with-resources closes the response on every exit, including the early false returns.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                Log.e(TAG, "Failed to download file: " + response);
                return false;
            }

            // Lands in the app's private files directory; the body goes to a temporary file that
            // replaces any existing file with this name only once the copy completes.
            File file = new File(mContext.getFilesDir(), fileName);
            File tmpFile = new File(mContext.getFilesDir(), fileName + ".tmp");
            // requireNonNull throws NullPointerException when the body is absent, and that
            // exception is not caught by the IOException handler below.
            try (InputStream inputStream = ((ResponseBody) Objects.requireNonNull(response.body())).byteStream();
                 OutputStream outputStream = new FileOutputStream(tmpFile)) {

            long totalBytes = ((ResponseBody) Objects.requireNonNull(response.body())).contentLength();
            byte[] buffer = new byte[4096];
            int bytesRead;
            long bytesWritten = 0;
            // Progress offset per model file (currently not used)
            int initPro = 0;
            if(fileName.equals("encrypted_detect_vet.tflite")){
                initPro = 0;
            } else if(fileName.equals("encrypted_blur_cat_vet.tflite")){
                initPro = 25;
            } else if(fileName.equals("encrypted_blur_dog_vet.tflite")){
                initPro = 50;
            } else {
                initPro = 75;
            }

            // Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                bytesWritten += bytesRead;
                outputStream.write(buffer, 0, bytesRead);
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();
            }
            // renameTo reports failure by returning false rather than throwing, so the result must
            // be checked here.
            if (!tmpFile.renameTo(file)) {
                Log.e(TAG, "Failed to move downloaded file into place: " + fileName);
                return false;
            }

        } catch (IOException e) {
            Log.e(TAG, "Error while downloading and saving file: ", e);
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
            // Notify the listener that the download is complete.
            if (mListener != null) {
                // This runs on the main thread, so the listener can update UI directly.
                mListener.onDownloadComplete(success, fileName);
            }

    }
}
