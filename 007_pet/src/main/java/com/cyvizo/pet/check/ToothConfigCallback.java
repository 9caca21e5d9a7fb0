/*
 * Parses the tooth camera's configuration response and starts model downloads. Threshold values
 * are copied into fields of the ToothCameraActivity. Each model entry is compared with what is
 * recorded locally and stored under cyvizoModel, and entries that differ or are missing are queued
 * in two pairs of parallel lists on the activity: pendingItems with completedItems, and
 * contentTexts with contentFileNames. The layout read depends on sdkConfig.apiVersion and
 * newApiVersion. If pendingItems ends up empty, prepareModels is called; otherwise its first entry
 * goes to a ModelDownloader on the activity's executor.
 */
package com.cyvizo.pet.check;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ToothConfigCallback implements ResponseListener {

    public final ToothCameraActivity activity;

    public ToothConfigCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }

    /**
     * The dialog is posted to the UI thread, while the networkError event is logged on whichever
     * thread delivered the failure.
     */
    @Override
    public final void onFailure(IOException e) {
        e.printStackTrace();

        activity.runOnUiThread(() -> {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("response", "confFailure Http");
        // Throwable.getMessage can return null, in which case the map holds a null message.
        hashMap.put("message", e.getMessage());
        activity.mixpanelEvent("networkError", hashMap);
    }

    @Override
    public final void onSuccess(final String responseBody) {
        // Parsing is posted to the UI thread from here. Everything parseConfig does on this path
        // runs there, including file deletion and submitting the download.
        activity.runOnUiThread(() -> ToothConfigCallback.this.parseConfig(responseBody));
    }

    @Override
    public final void onFailure(int statusCode) {
        activity.runOnUiThread(() -> {
            DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
        });

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("response", "confFailure Http");
        // The status code is sent as text, so 500 becomes "500".
        hashMap.put("message", String.valueOf(statusCode));
        activity.mixpanelEvent("networkError", hashMap);
    }

    /**
     * Reads thresholds and models, fills the activity's download lists, and then either starts the
     * first download or calls prepareModels. A JSONException from any missing or mistyped field
     * stops parsing at that point and goes to the catch at the end.
     */
    public final void parseConfig(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            // Version 4 nests thresholds and models under "data" and carries its own statusCode.
            // Other versions read them from the top level.
            if (activity.sdkConfig.apiVersion == 4) {
                if (json.getInt("statusCode") == 200) {
                    JSONObject data = json.getJSONObject("data");
                    JSONArray thresholds = data.getJSONArray("thresholds");

                    // Codes are matched exactly. Unknown codes are ignored, and a repeated code
                    // overwrites the earlier value.
                    for (int i = 0; i < thresholds.length(); i++) {
                        JSONObject item = thresholds.getJSONObject(i);
                        String code = item.getString("code");
                        double value = item.getDouble("value");

                        switch (code) {
                            case "BBOX_SIZE_MIN":
                                activity.minBoxSize = value;
                                break;
                            case "BBOX_SIZE_MAX":
                                activity.maxBoxSize = value;
                                break;
                            // These three codes are recognised, but their values are not stored.
                            case "CROP_BLUR_BLUR":
                            case "CROP_BLUR_FUR":
                            case "CROP_BLUR_ETC":
                                break;
                            case "CROP_BLUR_OK":
                                activity.toothBlurThreshold = value;
                                break;
                            case "CLASSIFICATION_DOG":
                                activity.dogConfidenceThreshold = value;
                                break;
                            case "CLASSIFICATION_CAT":
                                activity.catConfidenceThreshold = value;
                                break;
                            case "DETECT_TLEFT":
                                activity.leftBlurThreshold = value;
                                break;
                            case "DETECT_TCENTER":
                                activity.centerBlurThreshold = value;
                                break;
                            case "DETECT_TRIGHT":
                                activity.rightBlurThreshold = value;
                                break;
                        }
                    }

                    JSONArray models = data.getJSONArray("models");
                    // Fresh lists replace any left from an earlier config. Index i in pendingItems
                    // and the same index in completedItems describe one model, so they are always
                    // appended together.
                    activity.pendingItems = new ArrayList<>();
                    activity.completedItems = new ArrayList<>();
                    
                    for (int i = 0; i < models.length(); i++) {
                        JSONObject item = models.getJSONObject(i);
                        String part = item.getString("part");
                        String modelType = item.getString("modelType");
                        String modelName = item.getString("modelName");
                        String modelUrl = item.getString("modelUrl");
                        String petType = item.getString("petType");

                        // Only TOOTH entries are considered, and in this branch an unknown
                        // modelType is skipped.
                        if (part.equals("TOOTH")) {
                            switch (modelType) {
                                case "DETECT":
                                    // The stored name locates the current file. A model is queued
                                    // when the server name differs or that file is gone; for
                                    // example, stored a.tflite with server b.tflite deletes
                                    // a.tflite and queues b.tflite. The new name is saved at once,
                                    // before any download. If the download never completes, the
                                    // next check finds no file under the new name and queues it
                                    // again.
                                    String currentToothDetect = activity.get_ModelName("TOOTHDETECT");
                                    File toothDetectFile = new File(new File(activity.getFilesDir(), "cyvizoModel"), currentToothDetect);
                                    if (!currentToothDetect.equals(modelName) || !toothDetectFile.exists()) {
                                        if (toothDetectFile.exists()) toothDetectFile.delete();
                                        activity.pendingItems.add(modelUrl);
                                        activity.completedItems.add(modelName);
                                        activity.set_ModelName("TOOTHDETECT", modelName);
                                        break;
                                    }
                                    break;
                                case "BLUR":
                                    // Blur models are tracked per pet type, so a petType of CAT
                                    // gives the key TOOTHCATBLUR.
                                    String toothBlurKey = "TOOTH" + petType + "BLUR";
                                    String currentToothBlur = activity.get_ModelName(toothBlurKey);
                                    File toothBlurFile = new File(new File(activity.getFilesDir(), "cyvizoModel"), currentToothBlur);
                                    if (!currentToothBlur.equals(modelName) || !toothBlurFile.exists()) {
                                        if (toothBlurFile.exists()) toothBlurFile.delete();
                                        activity.pendingItems.add(modelUrl);
                                        activity.completedItems.add(modelName);
                                        activity.set_ModelName(toothBlurKey, modelName);
                                        break;
                                    }
                                    break;
                                // Same check as DETECT, under its own key.
                                case "CLASSIFICATION":
                                    String currentToothClass = activity.get_ModelName("TOOTHCLASSIFICATION");
                                    File toothClassFile = new File(new File(activity.getFilesDir(), "cyvizoModel"), currentToothClass);
                                    if (!currentToothClass.equals(modelName) || !toothClassFile.exists()) {
                                        if (toothClassFile.exists()) toothClassFile.delete();
                                        activity.pendingItems.add(modelUrl);
                                        activity.completedItems.add(modelName);
                                        activity.set_ModelName("TOOTHCLASSIFICATION", modelName);
                                        break;
                                    }
                                    break;
                            }
                        }
                    }

                    // The second pair of lists is reset here, before models2 can add to it.
                    activity.contentTexts = new ArrayList<>();
                    activity.contentFileNames = new ArrayList<>();

                    // models2 entries inside "data"
                    JSONArray dataModels2 = null;
                    // isNull is true when the key is absent or JSON null, so models2 is optional.
                    if (!data.isNull("models2")) {
                        dataModels2 = data.getJSONArray("models2");
                    }
                    if (dataModels2 != null) {
                        SharedPreferences prefs = activity.getSharedPreferences("com.cyvizo.pet.modelversion", Context.MODE_PRIVATE);
                        for (int i = 0; i < dataModels2.length(); i++) {
                            JSONObject item = dataModels2.getJSONObject(i);
                            String modelName = item.getString("modelName");
                            String modelUrl = item.getString("modelUrl");
                            // A model is re-fetched when the server sends a version that differs
                            // from the stored one, or when its file is missing. For example,
                            // server 3 with stored 2 queues it, while no modelVersion (-1) with
                            // the file present skips it. A key never stored reads as -1.
                            int version = item.optInt("modelVersion", -1);
                            String key = "MODEL2_" + modelName + "_version";
                            int currentVersion = prefs.getInt(key, -1);

                            File modelFile = new File(new File(activity.getFilesDir(), "cyvizoModel"), modelName);
                            if ((version != -1 && version != currentVersion) || !modelFile.exists()) {
                                modelFile.exists();
                                if (modelFile.exists()) modelFile.delete();
                                activity.contentTexts.add(modelUrl);
                                activity.contentFileNames.add(modelName);
                                // The version is saved when the model is queued, not after it
                                // downloads; a missing server version stores -1.
                                prefs.edit().putInt(key, version).apply();
                            }
                        }
                    }

                    // queueQuestionFiles gets the "data" object here and the whole response again
                    // further down, so in version 4 it runs twice.
                    activity.queueQuestionFiles(data);
                } else {
                    // Only the dialog is shown here, and parsing stops.
                    activity.runOnUiThread(() -> {
                        DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
                    });
                    // Returning skips the top-level models2 pass, the extra model check and the
                    // download start. The lists are not reset on this path.
                    return;
                }
            } else {
                // Non-version-4 logic
                if (!activity.newApiVersion) {
                    // Older responses hold a single "threshold" object. The two BBOX values are
                    // optional; every other key is required, and a missing one throws
                    // JSONException.
                    JSONObject threshold = json.getJSONObject("threshold");
                    if (threshold.has("BBOX_SIZE_MIN")) {
                        activity.minBoxSize = threshold.getDouble("BBOX_SIZE_MIN");
                    }
                    if (threshold.has("BBOX_SIZE_MAX")) {
                        activity.maxBoxSize = threshold.getDouble("BBOX_SIZE_MAX");
                    }
                    
                    // These values are read and discarded, so the keys must still be present.
                    threshold.getDouble("CROP_BLUR_BLUR");
                    threshold.getDouble("CROP_BLUR_FUR");
                    threshold.getDouble("CROP_BLUR_ETC");
                    activity.toothBlurThreshold = threshold.getDouble("CROP_BLUR_OK");

                    activity.dogConfidenceThreshold = threshold.getDouble("CLASSIFICATION_DOG");
                    activity.catConfidenceThreshold = threshold.getDouble("CLASSIFICATION_CAT");
                    activity.leftBlurThreshold = threshold.getDouble("DETECT_TLEFT");
                    activity.centerBlurThreshold = threshold.getDouble("DETECT_TCENTER");
                    activity.rightBlurThreshold = threshold.getDouble("DETECT_TRIGHT");
                } else {
                    // Newer non-version-4 responses use the same code/value list as version 4, at
                    // the top level.
                    JSONArray thresholds = json.getJSONArray("thresholds");
                    for (int i = 0; i < thresholds.length(); i++) {
                        JSONObject item = thresholds.getJSONObject(i);
                        String code = item.getString("code");
                        double value = item.getDouble("value");
                        switch (code) {
                            case "BBOX_SIZE_MIN":
                                activity.minBoxSize = value;
                                break;
                            case "BBOX_SIZE_MAX":
                                activity.maxBoxSize = value;
                                break;
                            case "CROP_BLUR_BLUR":
                            case "CROP_BLUR_FUR":
                            case "CROP_BLUR_ETC":
                                break;
                            case "CROP_BLUR_OK":
                                activity.toothBlurThreshold = value;
                                break;
                            case "CLASSIFICATION_DOG":
                                activity.dogConfidenceThreshold = value;
                                break;
                            case "CLASSIFICATION_CAT":
                                activity.catConfidenceThreshold = value;
                                break;
                            case "DETECT_TLEFT":
                                activity.leftBlurThreshold = value;
                                break;
                            case "DETECT_TCENTER":
                                activity.centerBlurThreshold = value;
                                break;
                            case "DETECT_TRIGHT":
                                activity.rightBlurThreshold = value;
                                break;
                        }
                    }
                }

                // All four lists are reset before the top-level models are read.
                JSONArray models = json.getJSONArray("models");
                activity.pendingItems = new ArrayList<>();
                activity.completedItems = new ArrayList<>();
                activity.contentTexts = new ArrayList<>();
                activity.contentFileNames = new ArrayList<>();

                for (int i = 0; i < models.length(); i++) {
                    JSONObject item = models.getJSONObject(i);
                    String part = item.getString("part");
                    String modelType = item.getString("modelType");
                    String modelName, modelUrl;

                    // The field names for a model's name and URL depend on newApiVersion.
                    if (activity.newApiVersion) {
                        modelName = item.getString("modelName");
                        modelUrl = item.getString("modelUrl");
                    } else {
                        modelName = item.getString("name");
                        modelUrl = item.getString("path");
                    }

                    // petType is required on every entry, not only BLUR models.
                    String petType = item.getString("petType");

                    if (part.equals("TOOTH")) {
                        switch (modelType) {
                            case "DETECT":
                                // Same queue-and-record check as the version 4 DETECT case.
                                String currentToothDetect = activity.get_ModelName("TOOTHDETECT");
                                File toothDetectFile = new File(new File(activity.getFilesDir(), "cyvizoModel"), currentToothDetect);
                                if (!currentToothDetect.equals(modelName) || !toothDetectFile.exists()) {
                                    if (toothDetectFile.exists()) toothDetectFile.delete();
                                    activity.pendingItems.add(modelUrl);
                                    activity.completedItems.add(modelName);
                                    activity.set_ModelName("TOOTHDETECT", modelName);
                                    break;
                                }
                                break;
                            case "BLUR":
                                // The per-pet-type key is built the same way as in version 4.
                                String toothBlurKey = "TOOTH" + petType + "BLUR";
                                String currentToothBlur = activity.get_ModelName(toothBlurKey);
                                File toothBlurFile = new File(new File(activity.getFilesDir(), "cyvizoModel"), currentToothBlur);
                                if (!currentToothBlur.equals(modelName) || !toothBlurFile.exists()) {
                                    if (toothBlurFile.exists()) toothBlurFile.delete();
                                    activity.pendingItems.add(modelUrl);
                                    activity.completedItems.add(modelName);
                                    activity.set_ModelName(toothBlurKey, modelName);
                                    break;
                                }
                                break;
                            case "CLASSIFICATION":
                                String currentToothClass = activity.get_ModelName("TOOTHCLASSIFICATION");
                                File toothClassFile = new File(new File(activity.getFilesDir(), "cyvizoModel"), currentToothClass);
                                if (!currentToothClass.equals(modelName) || !toothClassFile.exists()) {
                                    if (toothClassFile.exists()) toothClassFile.delete();
                                    activity.pendingItems.add(modelUrl);
                                    activity.completedItems.add(modelName);
                                    activity.set_ModelName("TOOTHCLASSIFICATION", modelName);
                                    break;
                                }
                                break;
                            default:
                                // Other model types are only fetched when missing on disk
                                if (!new File(new File(activity.getFilesDir(), "cyvizoModel"), modelName).exists()) {
                                    activity.contentTexts.add(modelUrl);
                                    activity.contentFileNames.add(modelName);
                                }
                                break;
                        }
                    }
                }
            }

            // models2 entries at the top level of the response
            JSONArray models2 = null;
            // Top-level models2 is read for every API version. In version 4 its entries are added
            // after those already queued from data.models2.
            if (!json.isNull("models2")) {
                models2 = json.getJSONArray("models2");
            }
            if (models2 != null) {
                SharedPreferences prefs = activity.getSharedPreferences("com.cyvizo.pet.modelversion", Context.MODE_PRIVATE);
                for (int i = 0; i < models2.length(); i++) {
                    JSONObject item = models2.getJSONObject(i);
                    String modelName = item.getString("modelName");
                    String modelUrl = item.getString("modelUrl");
                    int version = item.optInt("modelVersion", -1);
                    String key = "MODEL2_" + modelName + "_version";
                    int currentVersion = prefs.getInt(key, -1);

                    File modelFile = new File(new File(activity.getFilesDir(), "cyvizoModel"), modelName);
                    // Same version-or-missing rule as data.models2 above.
                    if ((version != -1 && version != currentVersion) || !modelFile.exists()) {
                        modelFile.exists();
                        if (modelFile.exists()) modelFile.delete();
                        activity.contentTexts.add(modelUrl);
                        activity.contentFileNames.add(modelName);
                        prefs.edit().putInt(key, version).apply();
                    }
                }
            }

            activity.queueQuestionFiles(json);

            // A fixed extra model is queued whenever its file is missing. It is appended after all
            // server-listed models, so it sits last in pendingItems.
            File extraModelFile = new File(new File(activity.getFilesDir(), "cyvizoModel"), "zzzz1");
            if (!extraModelFile.exists()) {
                extraModelFile.getAbsolutePath();
                activity.pendingItems.add("https://models.cdn.example/sdk/m/d/zzzz1");
                activity.completedItems.add("zzzz1");
            } else {
                extraModelFile.getAbsolutePath();
            }

            activity.completedItems.size();
            String.valueOf(activity.completedItems);
            activity.contentFileNames.size();
            String.valueOf(activity.contentFileNames);

            // Only pendingItems decides this; entries in contentTexts alone do not start a
            // download here.
            if (activity.pendingItems.isEmpty()) {
                activity.prepareModels();
            } else {
                activity.globalDownloadStartTime = System.currentTimeMillis();
                // retryCount starts at the number of queued models (3 for three URLs), and
                // errorCount starts at zero.
                activity.retryCount = activity.pendingItems.size();
                activity.errorCount = 0;

                // A previous downloader is flagged as cancelled and dropped before the new one is
                // built.
                if (activity.uploadTask != null) {
                    activity.uploadTask.cancelled.set(true);
                    activity.uploadTask = null;
                }

                // Only index 0 is handed to the downloader, with initCallback; the other entries
                // stay in the lists.
                activity.uploadTask = new ModelDownloader(activity.getApplicationContext(), activity.pendingItems.get(0), activity.completedItems.get(0), activity.initCallback);
                String fileName = activity.completedItems.get(0);
                String url = activity.pendingItems.get(0);
                activity.pendingItems.size();

                try {
                    activity.getExecutor().submit(activity.uploadTask);
                } catch (RejectedExecutionException e) {
                    // On rejection, the executor is shut down and cleared under the activity's
                    // lock, and the task is then submitted again through getExecutor. A second
                    // rejection is not caught here and propagates out of parseConfig.
                    synchronized (activity) {
                        if (activity.executor != null) {
                            activity.executor.shutdownNow();
                            activity.executor = null;
                        }
                    }
                    activity.getExecutor().submit(activity.uploadTask);
                }
            }
        } catch (JSONException e) {
            // A malformed config shows the error dialog and is logged as an event. Fields
            // assigned before the failure keep their new values.
            e.printStackTrace();
            activity.runOnUiThread(() -> {
                DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError);
            });
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("response", "confFailure JSONException");
            hashMap.put("message", e.getMessage());
            // Uses the same event name as the HTTP failures and is told apart by its response
            // value.
            activity.mixpanelEvent("networkError", hashMap);
        }
    }
}
