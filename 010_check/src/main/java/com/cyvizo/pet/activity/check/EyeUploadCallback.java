/*
 * Runs a sequential model download-and-load chain over the activity's paired dlFile and dlFileName
 * lists. Each successful completion drops the head of both lists and advances the loading display.
 * It then submits a ModelLoadTask for the new head, with this same object as its listener. Once
 * the lists are empty, recreateDetector(4) is posted to the activity's handler instead.
 */
package com.cyvizo.pet.activity.check;

import android.os.Build;

import listener.ModelCheckListener;
import loader.ModelLoadTask;

public final class EyeUploadCallback implements ModelCheckListener {
    public final EyeCameraActivity activity;

    public EyeUploadCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadComplete(boolean success) {
        // A false result is ignored here, so the chain stops and the lists stay unchanged.
        if (success) {
            // Both lists lose index 0 together, so each file stays paired with its name.
            activity.dlFile.remove(0);
            activity.dlFileName.remove(0);

            if (activity.dlFile.size() == 0) {
                activity.mHandler.post(() -> activity.recreateDetector(4));
                return;
            }
            // number of progress steps per remaining model
            int steps = 100 / activity.dlFile.size();
            activity.mHandler.post(()-> {
                for (int i = 1; i < steps; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        activity.loading_progressbar.setProgress(activity.nowProgressCount * 100, true);
                    } else {
                        activity.loading_progressbar.setProgress(activity.nowProgressCount * 100);
                    }

                    int progress = activity.nowProgressCount + 1;
                    activity.nowProgressCount = progress;
                    if (progress >= 100) {
                        activity.loading_percent.setText(String.valueOf(100));
                    }
                    else {
                        activity.loading_percent.setText(String.valueOf(progress));

                    }
                }
            });

            //모델 읽기 수행
            ModelLoadTask loadTask = new ModelLoadTask(activity,
                    activity.dlFile.get(0)
                    , activity.dlFileName.get(0)
                    , this
            );

            // The new task reports back through this same callback, which is what continues the
            // chain.
            activity.executorService.submit(loadTask);
        }
    }
}
