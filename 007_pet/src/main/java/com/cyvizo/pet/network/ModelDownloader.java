/*
 * Downloads one file into the app's files directory on whichever thread runs call(). Progress and
 * the final outcome go to a weakly held listener on the main thread. Each attempt builds a client
 * whose network interceptor lets DownloadProgressReporter see byte counts; that reporter also
 * reads the shared cancelled flag and mainHandler. Data streams into a .tmp file, which takes the
 * target's name only after a complete read.
 */
package com.cyvizo.pet.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 모델 다운로더
 * - 시도(최대 3회)
 * - OkHttp 진행률 연동 (ProgressResponseBody, DownloadProgressReporter)
 * - 메인 스레드 콜백
 * - 취소 플래그
 */
public final class ModelDownloader implements Callable<Boolean> {

    /**
     * Holds only the application context, so a long download keeps no activity alive.
     */
    public final Context appContext;
    /**
     * Weak, so a dropped listener can be garbage-collected; progress and finish callbacks are
     * skipped once it is gone.
     */
    public final WeakReference<DownloadListener> listener;

    public final String url;
    public final String fileName;
    public final Handler mainHandler;

    /**
     * Read from both the download thread and the main thread, hence atomic. Once set, it stops the
     * read loop at its next chunk and suppresses further callbacks.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public final DownloadProgressReporter progressReporter;

    public ModelDownloader(final Context context, final String url, final String fileName,
                             final DownloadListener listener) {
        this.appContext = context.getApplicationContext();
        this.listener = new WeakReference<>(listener);

        this.url = url;
        this.fileName = fileName;

        // 콜백 메인 스레드 보장을 위한 메인 핸들러
        this.mainHandler = new Handler(Looper.getMainLooper());

        // Every field the reporter reads is assigned above this line.
        this.progressReporter = new DownloadProgressReporter(this);

    }

    @Override
    public Boolean call() {
        final long startTs = System.currentTimeMillis();

        boolean ok = false;
        int retry = 0;

        // 시도 루프 (최대 3회)
        while (retry < 3 && !ok ) {
            // A non-2xx response or an IOException leaves ok false and starts the next attempt, up
            // to three in all.
            retry++;

            // OkHttp 클라이언트에 진행률 인터셉터 부착
            final OkHttpClient client = new OkHttpClient.Builder()

                    .addNetworkInterceptor(new ProgressInterceptor(this))
                    .build();

            final Request request = new Request.Builder().url(url).build();

            OutputStream outputStream = null;
            // 응답은 try-with-resources로 닫음
            try (Response response = client.newCall(request).execute()) {
                // A non-successful response writes nothing and falls through to the next attempt.
                if (response.isSuccessful()) {

                    // 최종 저장 위치/임시 파일 경로 계산
                    File dir = new File(appContext.getFilesDir(), "cyvizoModel");
                    if (!dir.exists()) dir.mkdirs();

                    File outFile = new File(dir, fileName);
                    // Writing to a sibling .tmp file means a half-written download never carries
                    // the target's name.
                    File tmp = new File(dir, fileName + ".tmp");

                    // 스트리밍 저장 (임시파일 → 완료 후 rename)
                    InputStream inputStream = Objects.requireNonNull(response.body()).byteStream();
                    outputStream = new FileOutputStream(tmp);

                    // Cancellation is checked once per 4096-byte chunk, so up to one more chunk
                    // can be read after the flag is set.
                    byte[] buffer = new byte[4096];
                    boolean aborted = false;
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        if (cancelled.get()) {
                            // 소비 중 취소 → 입력 스트림을 닫고 종료
                            try {
                                inputStream.close();
                            } catch (IOException ignored) {
                            }
                            aborted = true;
                            break;
                        }
                        outputStream.write(buffer, 0, len);
                    }

                    if (aborted) {
                        // 취소된 경우 임시 파일 정리
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                        // The partial temp file is deleted so no truncated data remains.
                        if (tmp.exists()) tmp.delete();
                    } else {
                        inputStream.close();
                        outputStream.flush();
                        outputStream.close();

                        // 목적 파일로 교체
                        if (outFile.exists()) outFile.delete();
                        tmp.renameTo(outFile);


                        ok = true;
                        break;
                    }
                }
            } catch (IOException e) {
                // 임시 파일 정리 후 재시도
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                // The temp path is rebuilt here because the try block's locals are out of scope.
                // It is deleted so no partial data is left behind between attempts.
                File dir = new File(appContext.getFilesDir(), "cyvizoModel");
                File tmpFile = new File(dir, fileName + ".tmp");
                if (tmpFile.exists()) tmpFile.delete();
            }
        }

        final long elapsed = System.currentTimeMillis() - startTs;


        // ok 여부 최종 콜백
        final boolean finalOk = ok;

        // The outcome is posted to the main thread and dropped if the download was cancelled or
        // the listener was collected. The return value still lets an executor's Future see it.
        mainHandler.post(() -> {
            final DownloadListener callback = listener.get();
            if (!cancelled.get() && callback != null) {
                callback.onFinished(finalOk, fileName);
            }
        });

        return finalOk;
    }
}
