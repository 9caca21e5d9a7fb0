/*
 * Reacts to the check of one model download on the tooth camera screen. It walks a queue of URLs
 * and file names kept on the activity in matching order. On an updated result it drops the head of
 * both lists. If the queue is then empty, it swaps the download view for the guide and tooth info,
 * sets up listeners and posts a one-time model load to the background handler. Otherwise it
 * advances the progress by one share and submits the next download to the executor.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import model.ModelCheckListener;
import network.ModelLoadTask;

public final class ModelCheckStepListener
        implements ModelCheckListener {

    public final ToothCameraActivity activity;

    public ModelCheckStepListener(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onModelChecked(boolean updated) {
        // A false result does nothing, leaving the queue and the progress untouched.
        if (updated) {

            // Both lists shrink together so that index 0 of each keeps naming the same model.
            activity.modelUrls.remove(0);
            activity.modelFileNames.remove(0);


            if (activity.modelUrls.size() == 0) {
                activity.mainHandler.post(() -> {
                    activity.downloadView.setVisibility(View.GONE);
                    activity.guideImage.setVisibility(View.VISIBLE);
                    activity.toothInfoView.setVisibility(View.VISIBLE);
                    activity.mainHandler.postDelayed(() -> {
                        if (activity.guideImage != null) {
                            activity.guideImage.setVisibility(View.INVISIBLE);
                        }
                    }, 3000);
                });
                activity.setupListeners();
                Runnable loadRunnable = () -> {
                    // The flag is tested and set inside the runnable, so loadModels runs once even
                    // if this path is reached again.
                    if (!activity.isLoadRequested) {
                        activity.isLoadRequested = true;
                        activity.loadModels();
                    }
                };
                // 핸들러가 아직 살아 있을 때만 모델 로딩을 요청
                synchronized (activity) {
                    Handler handler = activity.backgroundHandler;
                    if (handler != null) {
                        handler.post(loadRunnable);
                    }
                }
            } else {

                // This is the integer share of 100 for each remaining model; for example, 3 left
                // gives 33. The loop starts at 1, so it runs step - 1 times, here 32 increments.
                int step = 100 / activity.modelUrls.size();
                activity.mainHandler.post(() -> {
                    for (int i = 1; i < step; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The bar is set from the count before it is incremented, so it trails
                            // the text by one unit.
                            activity.toothProgressBar.setProgress(activity.progressCount * 100, true); // 애니메이션 포함
                        } else {
                            activity.toothProgressBar.setProgress(activity.progressCount * 100);
                        }
                        activity.progressCount++;
                        // The text is capped at 100 even if the accumulated count overshoots it.
                        if (activity.progressCount >= 100) {
                            activity.progressText.setText(String.valueOf(100));
                        } else {
                            activity.progressText.setText(String.valueOf(activity.progressCount));
                        }
                    }
                });
                // After the removal above, index 0 is the next model still to be fetched.
                ModelLoadTask task =
                        new ModelLoadTask(activity,
                                activity.modelUrls.get(0),
                                activity.modelFileNames.get(0),
                                activity.loadOptions);
                activity.executor.submit(task);
            }
        }

    }


}
