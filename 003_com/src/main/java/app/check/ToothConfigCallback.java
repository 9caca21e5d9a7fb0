/*
 * Handles the configuration response for the tooth check. On success it reads the dog or cat
 * threshold set into activity fields. It then compares each known model's server version with the
 * version saved in the CyvizoHos preferences and with the local file. It either starts the check
 * at once or shows the download screen and submits the first queued download. After parsing,
 * whether or not it succeeded, it requests an access token, and TokenCallback handles that
 * response. Network failure and error both show a dialog wired to the activity's finishListener.
 */
package app.check;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.ToothCameraActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dialog.DialogHelper;
import download.DownloadFileTask;
import download.NetworkClient;
import prefs.PrefsWriter;
import prefs.TokenProvider;

/* class */
public final class ToothConfigCallback implements NetworkClient.NetworkCallback {

    public final ToothCameraActivity activity;
    // constructor
    public ToothConfigCallback(ToothCameraActivity activity) {

        this.activity = activity;
    }

    // onFailure
    @Override
    public void onFailure(final IOException e) {
        activity.runOnUiThread(() -> {
                    DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), 0, activity.finishListener);
                }
        );
    }

    // onSuccess
    @Override
    public void onSuccess(final String resultString) {
        activity.runOnUiThread(
                () -> {
                    // onSuccess runs parsing on the UI thread, so parseConfig can touch views
                    // directly, and its own runOnUiThread call below runs immediately.
                    parseConfig(resultString);
                }
        );
    }
    // onError
    @Override
    public void onError() {
        activity.runOnUiThread(() -> {
                    DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), 0, activity.finishListener);
                }
        );
    }
    // parseConfig
    private void parseConfig(final String resultString) {
        double RATIO_A_L;
        double BLUR_BLUR;
        double BLUR_CLOSE_MOUTH;
        double BLUR_DARK;
        double BLUR_FAR;
        double CLASSIFICATION_HUMAN;
        double CLASSIFICATION_ETC;

        try {
            Log.v("devuser", resultString);
            JSONObject jsonObj = new JSONObject(resultString);

            //tooth
            JSONObject eyeobj = jsonObj.getJSONObject("tooth");
            JSONObject temobj;
            // Only the exact string DOG selects the dog thresholds; every other petType reads the
            // cat block.
            if (activity.petType.equals("DOG")) {
                temobj = eyeobj.getJSONObject("dog");
            } else {
                temobj = eyeobj.getJSONObject("cat");
            }
            // Fields are assigned as they are read, so a JSONException partway through leaves the
            // earlier ones updated.
            activity.diagPhotoRatioHigh = temobj.getDouble("DIAG_PHOTO_RATIO_A_H");
            // Values held only in locals must still be present and numeric, because getDouble
            // otherwise throws JSONException and sends control to the error dialog.
            RATIO_A_L = temobj.getDouble("DIAG_PHOTO_RATIO_A_L");
            BLUR_BLUR = temobj.getDouble("BLUR_BLUR");
            BLUR_CLOSE_MOUTH = temobj.getDouble("BLUR_CLOSE_MOUTH");
            BLUR_DARK = temobj.getDouble("BLUR_DARK");
            BLUR_FAR = temobj.getDouble("BLUR_FAR");
            activity.blurOk = temobj.getDouble("BLUR_OK");
            activity.classificationDog = temobj.getDouble("CLASSIFICATION_DOG");
            activity.classificationCat = temobj.getDouble("CLASSIFICATION_CAT");
            CLASSIFICATION_HUMAN = temobj.getDouble("CLASSIFICATION_HUMAN");
            CLASSIFICATION_ETC = temobj.getDouble("CLASSIFICATION_ETC");
            activity.detectCenter = temobj.getDouble("DETECT_TCENTER");
            activity.detectRight = temobj.getDouble("DETECT_TRIGHT");
            activity.detectLeft = temobj.getDouble("DETECT_TLEFT");

            // modelUrls and modelFileNames are rebuilt as parallel lists: index i of one is the
            // download URL for the file name at index i of the other.
            JSONArray jarray = jsonObj.getJSONArray("models");
            activity.modelUrls = new ArrayList<>();
            activity.modelFileNames = new ArrayList<>();
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jObject = jarray.getJSONObject(i);
                String modelName = jObject.getString("name");
                int modelVersion = jObject.getInt("version");
                String modelUrl = jObject.getString("path2");
                // Each known model name maps to a fixed file in the app files directory and to its
                // own preference key; names not listed here are skipped.
                if (modelName.equals("tooth_blur_dog")) {
                    final String dirNmae = "EnDTBL.tflite";
                    File dir = new File(activity.getFilesDir(), dirNmae);
                    int prefsVer = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).getInt("ModelToothBD", 0);
                    // A model is queued when the saved version differs or the file is missing. The
                    // saved version defaults to 0, so a first run with server version 2 queues it.
                    // Saved 2, server 2 and the file present skips it.
                    if (prefsVer != modelVersion || !dir.exists()) {
                        // The old file is deleted and the new version saved before the download is
                        // queued, so from this point the preference holds the server version.
                        dir.delete();
                        new PrefsWriter(activity.context).putInt("ModelToothBD", modelVersion);
                        activity.modelUrls.add(modelUrl);
                        activity.modelFileNames.add(dirNmae);
                    }
                } else if (modelName.equals("tooth_blur_cat")) {
                    final String dirNmae = "EnDTBLC.tflite";
                    File dir = new File(activity.getFilesDir(), dirNmae);
                    int prefsVer = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).getInt("ModelToothBC", 0);
                    if (prefsVer != modelVersion || !dir.exists()) {
                        dir.delete();
                        new PrefsWriter(activity.context).putInt("ModelToothBC", modelVersion);
                        activity.modelUrls.add(modelUrl);
                        activity.modelFileNames.add(dirNmae);
                    }
                } else if (modelName.equals("tooth_classification")) {
                    final String dirNmae = "EnDTCL.tflite";
                    File dir = new File(activity.getFilesDir(), dirNmae);
                    int prefsVer = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).getInt("ModelToothCL", 0);
                    if (prefsVer != modelVersion || !dir.exists()){
                        dir.delete();
                        new PrefsWriter(activity.context).putInt("ModelToothCL", modelVersion);
                        activity.modelUrls.add(modelUrl);
                        activity.modelFileNames.add(dirNmae);
                    }
                } else if (modelName.equals("tooth_detect")) {
                    final String dirNmae = "EnDTDT.tflite";
                    File dir = new File(activity.getFilesDir(), dirNmae);
                    int prefsVer = activity.context.getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE).getInt("ModelToothDE", 0);
                    if (prefsVer != modelVersion || !dir.exists()) {
                        dir.delete();
                        new PrefsWriter(activity.context).putInt("ModelToothDE", modelVersion);
                        activity.modelUrls.add(modelUrl);
                        activity.modelFileNames.add(dirNmae);
                    }
                }
            }

            // An empty queue means every model is current, so the check can start without
            // downloading.
            if (activity.modelUrls.size() == 0) {
                activity.runTask(() -> {
                    // The stepStarted flag makes startStep(4) run at most once, even if this
                    // branch is reached again.
                    if (!activity.stepStarted) {
                        activity.stepStarted = true;
                        activity.startStep(4);
                    }
                });
                activity.guideImage.setVisibility(View.VISIBLE);
                // The guide image stays visible for 3000 ms; the null check guards the delayed
                // hide.
                activity.handler.postDelayed(() -> {
                    if (activity.guideImage != null) {
                        activity.guideImage.setVisibility(View.INVISIBLE);
                    }
                }, 3000L);
                activity.onModelsReady();
            } else { // download
                activity.runOnUiThread(() -> {
                    // Uses the same DOG test as above to pick the dog or cat loading animation,
                    // then swaps the content layout for the loading layout.
                    if (activity.petType.equals("DOG")) {
                        activity.dogLoadingAnimation.setVisibility(View.VISIBLE);
                        activity.catLoadingAnimation.setVisibility(View.GONE);
                        activity.dogLoadingAnimation.playAnimation();
                    } else {
                        activity.dogLoadingAnimation.setVisibility(View.GONE);
                        activity.catLoadingAnimation.setVisibility(View.VISIBLE);
                        activity.catLoadingAnimation.playAnimation();
                    }

                    activity.contentLayout.setVisibility(View.GONE);
                    activity.loadingLayout.setVisibility(View.VISIBLE);
                    activity.loadingTitleText.setText(activity.getResources().getString(R.string.tooth_download1));
                    activity.loadingMessageText.setText(activity.getResources().getString(R.string.tooth_download2));
                });

                // Gives each model its share of 100 percent by integer division: 4 models give 25,
                // 3 give 33 and 1 gives 100. The else branch guarantees the list is not empty.
                final int count = 100 / activity.modelUrls.size();
                activity.handler.post(() -> {
                    // All steps run inside one posted runnable, so only the last values are seen.
                    // From downloadProgress 0 with 4 models, the label ends at 25 and the bar at
                    // 2400.
                    for (int i = 0; i < count; i++) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            activity.loadingProgressBar.setProgress(activity.downloadProgress * 100, true);
                        } else {
                            ((ProgressBar) activity.loadingProgressBar).setProgress(activity.downloadProgress * 100);
                        }
                        activity.downloadProgress = activity.downloadProgress + 1;
                        activity.loadingPercentText.setText(String.valueOf(activity.downloadProgress));
                    }
                });

                // Only the first queued file is submitted to the executor here; both lists stay on
                // the activity along with downloadCallback.
                DownloadFileTask downloadFileTask = new DownloadFileTask(activity, activity.modelUrls.get(0), activity.modelFileNames.get(0), activity.downloadCallback);
                activity.executor.submit(downloadFileTask);
            }
        } catch (JSONException e) {
            // After a parse error the dialog is shown, but control still falls through to the
            // token request below.
            e.printStackTrace();
            DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), 0, activity.finishListener);
        }
        // Posts to baseUrl plus /sdk/v1/token as a form carrying the client key id, the key secret
        // and the client token.
        activity.networkClient.post(
                UrlUtils.concat(new StringBuilder(), activity.sdkConfig.baseUrl, "/sdk/v1/token"),
                new FormBody.Builder()
                        .add("clientKeyId", new String(activity.sdkConfig.clientKeyId))
                        .add("clientKeySecret", new String(activity.sdkConfig.clientKeySecret))
                        .add("clientToken", TokenProvider.getClientToken())
                        .build(),
                new TokenCallback(activity)
        );
    }
}
