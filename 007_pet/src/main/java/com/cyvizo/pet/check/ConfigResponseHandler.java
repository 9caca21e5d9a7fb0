/*
 * Turns the reply to the skin camera's configuration request into activity state: threshold
 * values, a list of model files to download, and a list of pending extra files. Network callbacks
 * may arrive on any thread, so onSuccess posts the parsing to the UI thread. Both failure paths
 * post the network error dialog and record a "networkError" analytics event. The parser reads one
 * of two reply layouts, chosen by ttConf.apiVersion, and compares each listed model with the name
 * or version stored locally, so only new or missing files are queued. If nothing is queued it
 * calls loadStart; otherwise it gives the first queued file to a ModelDownloader on the activity's
 * network executor.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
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
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigResponseHandler implements ResponseListener {
    /**
     * Every parsed value is written into this activity's fields; the handler keeps no state of its
     * own.
     */
    public final SkinCameraActivity skinCameraActivity;

    public ConfigResponseHandler(SkinCameraActivity activity) {
        this.skinCameraActivity = activity;
    }

    @Override
    public void onSuccess(String responseString) {
        // Parsing writes activity fields and may show dialogs or start downloads, so it runs on
        // the UI thread rather than on whichever thread delivered the reply.
        skinCameraActivity.runOnUiThread(() -> handleConfigResponse(responseString));
    }

    @Override
    public void onFailure(int responseCode) {
        // The activity's networkError callback is passed to the dialog as its confirm action.
        skinCameraActivity.runOnUiThread(() ->
                DialogHelper.showConfirmDialog(skinCameraActivity,
                        skinCameraActivity.getString(R.string.diag_error1),
                        skinCameraActivity.getString(R.string.network_error_tt),
                        skinCameraActivity.networkError));

        // The HTTP status travels as text in the event, e.g. 500 becomes "500".
        HashMap<String, String> prop = new HashMap<>();
        prop.put("response", "confFailure Http");
        prop.put("message", String.valueOf(responseCode));
        skinCameraActivity.mixpanelEvent("networkError", prop);
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        skinCameraActivity.runOnUiThread(() ->
                DialogHelper.showConfirmDialog(skinCameraActivity,
                        skinCameraActivity.getString(R.string.diag_error1),
                        skinCameraActivity.getString(R.string.network_error_tt),
                        skinCameraActivity.networkError));

        HashMap<String, String> prop = new HashMap<>();
        prop.put("response", "confFailure Http");
        // getMessage() may return null; HashMap accepts a null value, so the event is still built.
        prop.put("message", e.getMessage());
        skinCameraActivity.mixpanelEvent("networkError", prop);
    }

    /**
     * Runs on the UI thread when called from onSuccess. A missing key or a wrong type anywhere
     * throws JSONException, which skips every later step, including the download start. The catch
     * only logs it and records an analytics event, so no dialog is shown and steps that already
     * ran keep their effect.
     */
    public void handleConfigResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);

            // Any apiVersion other than 4 reads thresholds and models from the top level; version
            // 4 expects a statusCode and data envelope instead.
            if (skinCameraActivity.ttConf.apiVersion != 4) {
                // In the older layout, useV4Api chooses an array of code/value pairs for
                // thresholds and the modelName/modelUrl keys for models. Without it, the parser
                // reads a threshold object and the name/path keys.
                if (skinCameraActivity.useV4Api) {
                    JSONArray thresholds = jsonObject.getJSONArray("thresholds");
                    for (int i = 0; i < thresholds.length(); i++) {
                        JSONObject obj = thresholds.getJSONObject(i);
                        String code = obj.getString("code");
                        double value = obj.getDouble("value");

                        // Codes other than these two are ignored; if a code appears twice, the
                        // later value wins.
                        switch (code) {
                            case "CROP_BLUR_OK":
                                skinCameraActivity.CROP_BLUR_OK = value;
                                break;
                            case "CLASSIFICATION_DOG":
                                skinCameraActivity.CLASSIFICATION_DOG = value;
                                break;
                        }
                    }
                } else {
                    // Both keys are required here; if either is missing, JSONException is thrown.
                    JSONObject threshold = jsonObject.getJSONObject("threshold");
                    skinCameraActivity.CROP_BLUR_OK = threshold.getDouble("CROP_BLUR_OK");
                    skinCameraActivity.CLASSIFICATION_DOG = threshold.getDouble("CLASSIFICATION_DOG");
                }

                JSONArray models = jsonObject.getJSONArray("models");

                // These lists are replaced with new ones rather than cleared, so entries from an
                // earlier reply do not carry over.
                skinCameraActivity.dlFile = new ArrayList<>();
                skinCameraActivity.dlFileName = new ArrayList<>();

                skinCameraActivity.pendingTexts = new ArrayList<>();
                skinCameraActivity.pendingFileNames = new ArrayList<>();
                for (int i = 0; i < models.length(); i++) {
                    JSONObject obj = models.getJSONObject(i);
                    String part = obj.getString("part");
                    String modelType = obj.getString("modelType");
                    String name;
                    String path;
                    if (skinCameraActivity.useV4Api) {
                        name = obj.getString("modelName");
                        path = obj.getString("modelUrl");
                    } else {
                        name = obj.getString("name");
                        path = obj.getString("path");
                    }
                    String animalType = obj.getString("petType");

                    // Only SKIN entries count in this layout; models for other parts are skipped.
                    if (part.equals("SKIN")) {
                        switch (modelType) {
                            case "BLUR": {
                                // The stored-name key includes petType, e.g. "DOG" gives
                                // "SKINDOGBLUR", so each pet type keeps its own blur model.
                                // Classification uses a single shared key.
                                String key = "SKIN" + animalType + "BLUR";
                                String prevModelName = skinCameraActivity.get_ModelName(key);

                                // The file tested is the one named by the stored name. Example:
                                // stored "a", server "b": "a" is deleted if present, "b" is
                                // queued, and "b" is saved at once. Because the name is saved
                                // before the download finishes, a failed download is caught next
                                // time by the exists test and fetched again.
                                File file = new File(new File(skinCameraActivity.getFilesDir(), "cyvizoModel"), prevModelName);
                                if (!(prevModelName.equals(name) && file.exists())) {
                                    if (file.exists())
                                        file.delete();
                                    skinCameraActivity.dlFile.add(path);
                                    skinCameraActivity.dlFileName.add(name);
                                    skinCameraActivity.set_ModelName(key, name);
                                }
                                break;
                            }
                            case "CLASSIFICATION": {
                                String key = "SKINCLASSIFICATION";
                                String prevModelName = skinCameraActivity.get_ModelName(key);

                                File file = new File(new File(skinCameraActivity.getFilesDir(), "cyvizoModel"), prevModelName);
                                if (!(prevModelName.equals(name) && file.exists())) {
                                    if (file.exists())
                                        file.delete();
                                    skinCameraActivity.dlFile.add(path);
                                    skinCameraActivity.dlFileName.add(name);
                                    skinCameraActivity.set_ModelName(key, name);
                                }
                                break;
                            }
                            // Other SKIN model types are not tracked by name. One is queued only
                            // when no file of that name exists, and an existing file is never
                            // replaced.
                            default: {
                                File file = new File(new File(skinCameraActivity.getFilesDir(), "cyvizoModel"), name);
                                if (!file.exists()) {
                                    skinCameraActivity.pendingTexts.add(path);
                                    skinCameraActivity.pendingFileNames.add(name);
                                }
                                break;
                            }
                        }
                    }
                }
            } else if (jsonObject.getInt("statusCode") == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                /* ========== thresholds 파싱 ========== */
                JSONArray thresholds = data.getJSONArray("thresholds");
                for (int i = 0; i < thresholds.length(); i++) {
                    JSONObject obj = thresholds.getJSONObject(i);
                    String code = obj.getString("code");
                    double value = obj.getDouble("value");

                    switch (code) {
                        case "CROP_BLUR_OK":
                            skinCameraActivity.CROP_BLUR_OK = value;
                            break;
                        case "CLASSIFICATION_DOG":
                            skinCameraActivity.CLASSIFICATION_DOG = value;
                            break;
                    }
                }

                /* ========== models 파싱 ========== */
                JSONArray models = data.getJSONArray("models");

                skinCameraActivity.dlFile = new ArrayList<>();
                skinCameraActivity.dlFileName = new ArrayList<>();
                // Unlike the older layout there is no part filter, and model types other than BLUR
                // and CLASSIFICATION fall through the switch unused.
                for (int i = 0; i < models.length(); i++) {
                    JSONObject obj = models.getJSONObject(i);
                    String modelType = obj.getString("modelType");
                    String modelName = obj.getString("modelName");
                    String filePath = obj.getString("modelUrl");
                    String animalType = obj.getString("petType");

                    switch (modelType) {
                        case "BLUR": {
                            String key = "SKIN" + animalType + "BLUR";
                            String prevModelName = skinCameraActivity.get_ModelName(key);

                            File file = new File(new File(skinCameraActivity.getFilesDir(), "cyvizoModel"), prevModelName);
                            if (!(prevModelName.equals(modelName) && file.exists())) {
                                if (file.exists())
                                    file.delete();
                                skinCameraActivity.dlFile.add(filePath);
                                skinCameraActivity.dlFileName.add(modelName);
                                skinCameraActivity.set_ModelName(key, modelName);
                            }
                            break;
                        }
                        case "CLASSIFICATION": {
                            String key = "SKINCLASSIFICATION";
                            String prevModelName = skinCameraActivity.get_ModelName(key);

                            File file = new File(new File(skinCameraActivity.getFilesDir(), "cyvizoModel"), prevModelName);
                            if (!(prevModelName.equals(modelName) && file.exists())) {
                                if (file.exists())
                                    file.delete();
                                skinCameraActivity.dlFile.add(filePath);
                                skinCameraActivity.dlFileName.add(modelName);
                                skinCameraActivity.set_ModelName(key, modelName);
                            }
                            break;
                        }
                    }
                }

                JSONArray dataModels2 = null;
                skinCameraActivity.pendingTexts = new ArrayList<>();
                skinCameraActivity.pendingFileNames = new ArrayList<>();
                // models2 is optional; if it is absent or null, the pending lists stay empty here.
                if (!data.isNull("models2")) {
                    dataModels2 = data.getJSONArray("models2");
                }
                if (dataModels2 != null) {
                    SharedPreferences prefs = skinCameraActivity.getSharedPreferences("com.cyvizo.pet.modelversion", Context.MODE_PRIVATE);
                    for (int i = 0; i < dataModels2.length(); i++) {
                        JSONObject obj = dataModels2.getJSONObject(i);
                        String name = obj.getString("modelName");
                        String url = obj.getString("modelUrl");
                        // A missing modelVersion reads as -1, which means "keep the file already
                        // present".
                        int newVersion = obj.optInt("modelVersion", -1);
                        String key = "MODEL2_" + name + "_version";
                        int prevVersion = prefs.getInt(key, -1);

                        File difyFile = new File(new File(skinCameraActivity.getFilesDir(), "cyvizoModel"), name);
                        // Worked cases: stored 3, received 3, file present → skipped. Received 4 →
                        // old file deleted, URL queued, 4 stored. Received -1 with no file →
                        // queued and -1 stored. The version is stored before the download
                        // completes.
                        if (newVersion == -1 || newVersion == prevVersion) {
                            if (difyFile.exists()) continue;
                        }
                        if (difyFile.exists()) difyFile.delete();
                        skinCameraActivity.pendingTexts.add(url);
                        skinCameraActivity.pendingFileNames.add(name);
                        prefs.edit().putInt(key, newVersion).apply();
                    }
                }

                // In this layout, question files are cached from the data object.
                skinCameraActivity.cacheQuestionFiles(data);
            } else {
                // A non-200 status only shows the error dialog; execution then goes on with the
                // steps below.
                skinCameraActivity.runOnUiThread(() -> {
                    DialogHelper.showConfirmDialog(skinCameraActivity,
                            skinCameraActivity.getString(R.string.diag_error1),
                            skinCameraActivity.getString(R.string.network_error_tt),
                            skinCameraActivity.networkError);

                });
            }

            // For every layout, models2 and question files are also read from the top level of the
            // reply. Those entries are added to the pending lists set up above, using the same
            // version rules.
            JSONArray models2 = null;
            if (!jsonObject.isNull("models2")) {
                models2 = jsonObject.getJSONArray("models2");
            }
            if (models2 != null) {
                SharedPreferences prefs = skinCameraActivity.getSharedPreferences("com.cyvizo.pet.modelversion", Context.MODE_PRIVATE);
                for (int i = 0; i < models2.length(); i++) {
                    JSONObject obj = models2.getJSONObject(i);
                    String name = obj.getString("modelName");
                    String url = obj.getString("modelUrl");
                    int newVersion = obj.optInt("modelVersion", -1);
                    String key = "MODEL2_" + name + "_version";
                    int prevVersion = prefs.getInt(key, -1);

                    File difyFile = new File(new File(skinCameraActivity.getFilesDir(), "cyvizoModel"), name);
                    if (newVersion == -1 || newVersion == prevVersion) {
                        if (difyFile.exists()) continue;
                    }
                    if (difyFile.exists()) difyFile.delete();
                    skinCameraActivity.pendingTexts.add(url);
                    skinCameraActivity.pendingFileNames.add(name);
                    prefs.edit().putInt(key, newVersion).apply();
                }
            }

            skinCameraActivity.cacheQuestionFiles(jsonObject);

            // With no model to fetch, loading starts at once. Otherwise only the first file is
            // submitted here, with frameCallback passed to the downloader.
            if (skinCameraActivity.dlFile.isEmpty()) {
                skinCameraActivity.loadStart();
            } else {
                skinCameraActivity.globalDownloadStartTime = System.currentTimeMillis();
                // downloadIndex is set to the number of queued files, e.g. 3 when three models are
                // queued, and failCount starts again at zero.
                skinCameraActivity.downloadIndex = skinCameraActivity.dlFile.size();

                skinCameraActivity.failCount = 0;

                // 1) 이전 upload/download task 중단
                if (skinCameraActivity.uploadTask != null) {
                    // The earlier downloader is signalled through its cancelled flag, and the
                    // field is cleared so only the new task is tracked.
                    skinCameraActivity.uploadTask.cancelled.set(true);
                    skinCameraActivity.uploadTask = null;
                }

                // 2) 첫 번째 downloader 시작
                skinCameraActivity.uploadTask = new ModelDownloader(
                        skinCameraActivity.getApplicationContext(),
                        skinCameraActivity.dlFile.get(0),
                        skinCameraActivity.dlFileName.get(0),
                        skinCameraActivity.frameCallback
                );
                // If the executor rejects the task, its field is shut down and set to null under
                // the activity's lock, and getNetworkExecutor is asked once more. A second
                // rejection is not caught and leaves this method.
                try {
                    skinCameraActivity.getNetworkExecutor().submit(skinCameraActivity.uploadTask);
                } catch (RejectedExecutionException ex) {
                    synchronized (skinCameraActivity) {
                        if (skinCameraActivity.executorService != null) {
                            skinCameraActivity.executorService.shutdownNow();
                            skinCameraActivity.executorService = null;
                        }
                    }
                    skinCameraActivity.getNetworkExecutor().submit(skinCameraActivity.uploadTask);
                }
            }

        } catch (JSONException jsonException) {
            // Only logging and analytics happen here; no dialog appears and no loading or download
            // is started.
            jsonException.printStackTrace();

            HashMap<String, String> prop = new HashMap<>();
            prop.put("response", "confFailure JSONException");
            prop.put("message", jsonException.getMessage());
            skinCameraActivity.mixpanelEvent("networkError", prop);
        }
    }
}
