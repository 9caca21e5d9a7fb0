/*
 * Handles the response to the eye-check configuration request for EyeCameraActivity. On success it
 * copies the thresholds into the activity's fields, works out which model files must be fetched,
 * and starts the first download. On failure it shows the network error dialog and logs a
 * networkError event. All results live on the shared activity: its modelUrls/modelNames lists hold
 * primary models to download, and its questionTexts/questionFileNames lists hold other missing
 * files; both pairs are rebuilt on each parse. The response has one of three shapes, chosen by
 * serviceConfig.apiMode and isV3Api. Saved model names are read and written through
 * get_ModelName/set_ModelName keys: EYEDETECT, EYECLASSIFICATION, and "EYE" + petType + "BLUR".
 */
package com.cyvizo.pet.check;

import android.app.Activity;
import android.content.SharedPreferences;

import com.cyvizo.pet.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.network.ModelDownloader;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

/**
 * EyeCameraActivity 설정 응답 콜백 클래스
 * API 호출 성공/실패 시 처리 담당
 */
public final class EyeConfigCallback implements ResponseListener {
    /**
     * The activity whose fields this callback reads and overwrites; every result of parsing is
     * written here rather than returned.
     */
    public final EyeCameraActivity eyeCameraActivity;
    public EyeConfigCallback(EyeCameraActivity eyeCameraActivity) {
        this.eyeCameraActivity = eyeCameraActivity;
    }

    /**
     * Parsing is posted to the UI thread, so when it is reached from a response, parseConfig and
     * its file checks, deletes and preference writes all run there.
     */
    @Override // com.cyvizo.pet.network.ResponseListener
    public final void onSuccess(final String result) {
        this.eyeCameraActivity.runOnUiThread(() -> { this.parseConfig(result); });
    }

    /**
     * Called with an HTTP status code. The dialog is posted to the UI thread, but the analytics
     * event is sent from the calling thread with the code as its message text.
     */
    @Override // com.cyvizo.pet.network.ResponseListener
    public final void onFailure(int errorCode) {
        this.eyeCameraActivity.runOnUiThread(() -> {
            DialogHelper.showConfirmDialog(EyeConfigCallback.this.eyeCameraActivity,
                    EyeConfigCallback.this.eyeCameraActivity.getString(R.string.diag_error1),
                    EyeConfigCallback.this.eyeCameraActivity.getString(R.string.network_error_tt),
                    EyeConfigCallback.this.eyeCameraActivity.networkError);
        });
        // The same "networkError" event name is used for HTTP, I/O and JSON failures; the
        // "response" field tells them apart.
        HashMap hashMap = new HashMap();
        hashMap.put("response", "confFailure Http");
        hashMap.put("message", String.valueOf(errorCode));
        this.eyeCameraActivity.mixpanelEvent("networkError", hashMap);
    }

    /**
     * Called when the request fails with an I/O error. It shows the same dialog and event as the
     * status-code variant, but the message is the exception's text, which may be null.
     */
    @Override // com.cyvizo.pet.network.ResponseListener
    public final void onFailure(final IOException exception) {
        exception.printStackTrace();
        this.eyeCameraActivity.runOnUiThread(() -> {
            DialogHelper.showConfirmDialog(EyeConfigCallback.this.eyeCameraActivity,
                EyeConfigCallback.this.eyeCameraActivity.getString(R.string.diag_error1),
                    EyeConfigCallback.this.eyeCameraActivity.getString(R.string.network_error_tt), EyeConfigCallback.this.eyeCameraActivity.networkError);
        });
        HashMap hashMap = new HashMap();
        hashMap.put("response", "confFailure Http");
        hashMap.put("message", exception.getMessage());
        this.eyeCameraActivity.mixpanelEvent("networkError", hashMap);
    }

    /**
     * Returns true only when the name resolves to a path strictly inside the cyvizoModel folder.
     * Names using "..", absolute paths or names resolving to the folder itself are rejected.
     * Canonicalisation errors count as outside.
     */
    private boolean isInModelFolder(String name) {
        // Both paths are canonicalised so that ".." segments and symbolic links are resolved
        // before the comparison. For example, "sub/m.tflite" becomes the folder path plus
        // "/sub/m.tflite" and is accepted.
        File modelDir = new File(eyeCameraActivity.getFilesDir(), "cyvizoModel");
        try {
            String dirPath = modelDir.getCanonicalPath();
            String filePath = new File(modelDir, name).getCanonicalPath();
            // The trailing separator stops a sibling folder whose name merely begins with
            // "cyvizoModel" from passing the prefix test.
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Expects configData as JSON text. A missing key or wrong type throws JSONException, which is
     * caught at the end. Thresholds, lists, saved names and deleted files already handled before
     * the failing key stay changed.
     */
    public final void parseConfig(String configData) {
        try {
            // apiMode 4 uses a wrapped response (statusCode plus data); every other mode reads the
            // config object at the top level.
            if (eyeCameraActivity.serviceConfig.apiMode != 4) {
                JSONObject configObject = new JSONObject(configData);
                // V3 sends thresholds as an array of code/value pairs, so any code that is absent
                // leaves the activity's current value in place. The older form is a single object
                // in which every key is required.
                if (eyeCameraActivity.isV3Api) {
                    JSONArray thresholdArray = configObject.getJSONArray("thresholds");
                    for (int i = 0; i < thresholdArray.length(); i++) {
                        JSONObject thresholdItem = thresholdArray.getJSONObject(i);
                        String styleCode = thresholdItem.getString("code");
                        double styleThreshold = thresholdItem.getDouble("value");
                        switch (styleCode) {
                            // These four codes are accepted but not stored in this branch.
                            case "CROP_BLUR_BLUR":
                            case "CROP_BLUR_CLOSE_EYE":
                            case "CROP_BLUR_FUR":
                            case "CROP_BLUR_RED":
                                break;
                            case "CROP_BLUR_OK":
                                eyeCameraActivity.detectBlurThreshold = styleThreshold;
                                break;
                            // DETECT_EYEL feeds classBlurThreshold and DETECT_EYER feeds
                            // classOkThreshold. Codes not listed match no case and are ignored.
                            case "DETECT_EYEL":
                                eyeCameraActivity.classBlurThreshold = styleThreshold;
                                break;
                            case "DETECT_EYER":
                                eyeCameraActivity.classOkThreshold = styleThreshold;
                                break;
                            case "BBOX_SIZE_MIN":
                                eyeCameraActivity.minBboxSize = styleThreshold;
                                break;
                            case "BBOX_SIZE_MAX":
                                eyeCameraActivity.maxBboxSize = styleThreshold;
                                break;
                            case "CLASSIFICATION_DOG":
                                eyeCameraActivity.dogConfidenceThreshold = styleThreshold;
                                break;
                            case "CLASSIFICATION_CAT":
                                eyeCameraActivity.catConfidenceThreshold = styleThreshold;
                                break;
                        }
                    }
                } else {
                    JSONObject thresholdObject = configObject.getJSONObject("threshold");
                    eyeCameraActivity.minBboxSize = thresholdObject.getDouble("BBOX_SIZE_MIN");
                    eyeCameraActivity.maxBboxSize = thresholdObject.getDouble("BBOX_SIZE_MAX");
                    // These four values must be present or getDouble throws, but they are only
                    // read into locals and not kept.
                    double blurGoodThreshold = thresholdObject.getDouble("CROP_BLUR_BLUR");
                    double blurCropCloseEye = thresholdObject.getDouble("CROP_BLUR_CLOSE_EYE");
                    double blurCropFurThreshold = thresholdObject.getDouble("CROP_BLUR_FUR");
                    double blurCropRedEyeThreshold = thresholdObject.getDouble("CROP_BLUR_RED");
                    eyeCameraActivity.detectBlurThreshold = thresholdObject.getDouble("CROP_BLUR_OK");
                    eyeCameraActivity.dogConfidenceThreshold = thresholdObject.getDouble("CLASSIFICATION_DOG");
                    eyeCameraActivity.catConfidenceThreshold = thresholdObject.getDouble("CLASSIFICATION_CAT");
                    eyeCameraActivity.classBlurThreshold = thresholdObject.getDouble("DETECT_EYEL");
                    eyeCameraActivity.classOkThreshold = thresholdObject.getDouble("DETECT_EYER");
                }
                // Primary models go into modelUrls/modelNames, which are downloaded at the end;
                // questionTexts/questionFileNames collect other missing files. All four lists are
                // replaced here, so entries from an earlier parse are dropped.
                JSONArray modelsArray = configObject.getJSONArray("models");
                eyeCameraActivity.modelUrls = new ArrayList<>();
                eyeCameraActivity.modelNames = new ArrayList<>();
                eyeCameraActivity.questionTexts = new ArrayList<>();
                eyeCameraActivity.questionFileNames = new ArrayList<>();
                // 모델 다운로드 체크
                for (int i = 0; i < modelsArray.length(); i++) {
                    JSONObject modelObject = modelsArray.getJSONObject(i);
                    String partString = modelObject.getString("part");
                    String modelType = modelObject.getString("modelType");
                    String modelName;
                    String modelUrl;
                    // V3 names the fields modelName/modelUrl; the older form uses name/path.
                    if (eyeCameraActivity.isV3Api) {
                        modelName = modelObject.getString("modelName");
                        modelUrl = modelObject.getString("modelUrl");
                    } else {
                        modelName = modelObject.getString("name");
                        modelUrl = modelObject.getString("path");
                    }
                    // An entry whose name would resolve outside cyvizoModel is skipped entirely,
                    // so neither its saved name nor any file is touched.
                    if (!isInModelFolder(modelName)) {
                        continue;
                    }
                    String downloadUrl = modelUrl;
                    String petTypeStr = modelObject.getString("petType");
                    // Only entries whose part is exactly "EYE" are examined further; other parts
                    // queue nothing.
                    boolean isEyeType = partString.equals("EYE");
                    if (isEyeType) {
                        // 눈 모델별 특수 처리 (분류, 탐지, 블러 모델 등)
                        switch (modelType.hashCode()) {
                            case -1798367258:
                                if (modelType.equals("CLASSIFICATION")) {
                                    // The model is queued when the saved name differs from the
                                    // server's or the saved file is missing. For example, saved
                                    // "a" with server "b" queues "b". The old file is deleted
                                    // first only if it exists and its saved name resolves inside
                                    // the folder. The new name is saved now, before any download
                                    // has run.
                                    String tmpClassifyName = this.eyeCameraActivity.get_ModelName("EYECLASSIFICATION");
                                    File tmpClassifyFile = new File(new File(eyeCameraActivity.getFilesDir(), "cyvizoModel"), tmpClassifyName);
                                    if (!tmpClassifyName.equals(modelName) || !tmpClassifyFile.exists()) {
                                        if (tmpClassifyFile.exists() && isInModelFolder(tmpClassifyName)) {
                                            tmpClassifyFile.delete();
                                        }
                                        eyeCameraActivity.modelUrls.add(downloadUrl);
                                        eyeCameraActivity.modelNames.add(modelName);
                                        this.eyeCameraActivity.set_ModelName("EYECLASSIFICATION", modelName);
                                    }
                                    // continue skips the basic file check, so a classification
                                    // model is never added to questionTexts.
                                    continue;
                                }
                                break;
                            case 2013076131:
                                if (modelType.equals("DETECT")) {
                                    // Detection models follow the same rule as classification,
                                    // tracked under the EYEDETECT key.
                                    String tmpDetName = this.eyeCameraActivity.get_ModelName("EYEDETECT");
                                    File tmpDetFile = new File(new File(eyeCameraActivity.getFilesDir(), "cyvizoModel"), tmpDetName);
                                    if (!tmpDetName.equals(modelName) || !tmpDetFile.exists()) {
                                        if (tmpDetFile.exists() && isInModelFolder(tmpDetName)) {
                                            tmpDetFile.delete();
                                        }
                                        eyeCameraActivity.modelUrls.add(downloadUrl);
                                        eyeCameraActivity.modelNames.add(modelName);
                                        this.eyeCameraActivity.set_ModelName("EYEDETECT", modelName);
                                    }
                                    continue;
                                }
                                break;
                            case 2041959:
                                if (modelType.equals("BLUR")) {
                                    // The key includes the entry's petType, so each pet type keeps
                                    // its own saved blur model; for example, petType DOG gives the
                                    // key EYEDOGBLUR.
                                    String dynamicKey = "EYE" + petTypeStr + "BLUR";
                                    String tmpBlurName = this.eyeCameraActivity.get_ModelName(dynamicKey);
                                    File tmpBlurFile = new File(new File(eyeCameraActivity.getFilesDir(), "cyvizoModel"), tmpBlurName);
                                    if (!tmpBlurName.equals(modelName) || !tmpBlurFile.exists()) {
                                        if (tmpBlurFile.exists() && isInModelFolder(tmpBlurName)) {
                                            tmpBlurFile.delete();
                                        }
                                        eyeCameraActivity.modelUrls.add(downloadUrl);
                                        eyeCameraActivity.modelNames.add(modelName);
                                        this.eyeCameraActivity.set_ModelName(dynamicKey, modelName);
                                    }
                                    continue;
                                }
                                break;
                        }
                        // 기본 모델 파일 체크
                        File filesDirM2 = new File(eyeCameraActivity.getFilesDir(), "cyvizoModel");
                        File mainModelFile = new File(filesDirM2, modelName);
                        if (!mainModelFile.exists()) {
                            eyeCameraActivity.questionTexts.add(downloadUrl);
                            eyeCameraActivity.questionFileNames.add(modelName);
                        }
                    }
                }
                // isNull is true for both a missing key and a JSON null, so in either case the
                // models2 block is skipped instead of throwing.
                JSONArray models2Array = null;
                if (!configObject.isNull("models2")) {
                    models2Array = configObject.getJSONArray("models2");
                }
                if (models2Array != null) {
                    // models2 배열 체크 및 버전 비교 처리
                    SharedPreferences modelVersionPrefs = eyeCameraActivity.getSharedPreferences("com.cyvizo.pet.modelversion", 0);
                    for (int i = 0; i < models2Array.length(); i++) {
                        JSONObject model2 = models2Array.getJSONObject(i);
                        String name2 = model2.getString("modelName");
                        String url2 = model2.getString("modelUrl");
                        if (!isInModelFolder(name2)) {
                            continue;
                        }
                        // A missing modelVersion reads as -1, which never counts as a new version;
                        // in that case only a missing file triggers a fetch.
                        int newVersion = model2.optInt("modelVersion", -1);
                        String tagKey = "MODEL2_" + name2 + "_version";
                        int currentVersion = modelVersionPrefs.getInt(tagKey, -1);
                        File checkFile = new File(new File(eyeCameraActivity.getFilesDir(), "cyvizoModel"), name2);
                        boolean isNewVersion = false;
                        // Worked case: server version 3 with stored 2 is a new version, so the
                        // existing file is deleted, the entry is queued and 3 is stored. Server 3
                        // with stored 3 and the file present does nothing.
                        if (newVersion != -1 && newVersion != currentVersion) {
                            isNewVersion = true;
                        }
                        if (isNewVersion || !checkFile.exists()) {
                            if (checkFile.exists()) {
                                checkFile.delete();
                            }
                            eyeCameraActivity.questionTexts.add(url2);
                            eyeCameraActivity.questionFileNames.add(name2);
                            // The version is stored when the file is queued, before it is
                            // downloaded; when the server sent no version, -1 is written.
                            modelVersionPrefs.edit().putInt(tagKey, newVersion).apply();
                        }
                    }
                }
                // parseQuestionFiles receives the whole config object after the secondary lists
                // are filled.
                eyeCameraActivity.parseQuestionFiles(configObject);
            } else {
                JSONObject responseObject = new JSONObject(configData);
                // Any statusCode other than 200 shows the network error dialog and returns before
                // models are examined or downloads start.
                if (responseObject.getInt("statusCode") == 200) {
                    JSONObject dataObj = responseObject.getJSONObject("data");
                    // This mode always uses the array form of thresholds, whatever isV3Api says.
                    // CROP_BLUR_BLUR is not listed here and falls to default like any unknown
                    // code.
                    JSONArray thresholdArray = dataObj.getJSONArray("thresholds");
                    for (int i = 0; i < thresholdArray.length(); i++) {
                        JSONObject thrObj = thresholdArray.getJSONObject(i);
                        String code = thrObj.getString("code");
                        double threshold = thrObj.getDouble("value");
                        switch (code) {
                            case "CROP_BLUR_CLOSE_EYE":
                            case "CROP_BLUR_FUR":
                            case "CROP_BLUR_RED":
                                break;
                            case "CROP_BLUR_OK":
                                this.eyeCameraActivity.detectBlurThreshold = threshold;
                                break;
                            case "DETECT_EYEL":
                                this.eyeCameraActivity.classBlurThreshold = threshold;
                                break;
                            case "DETECT_EYER":
                                this.eyeCameraActivity.classOkThreshold = threshold;
                                break;
                            case "BBOX_SIZE_MIN":
                                this.eyeCameraActivity.minBboxSize = threshold;
                                break;
                            case "BBOX_SIZE_MAX":
                                this.eyeCameraActivity.maxBboxSize = threshold;
                                break;
                            case "CLASSIFICATION_DOG":
                                this.eyeCameraActivity.dogConfidenceThreshold = threshold;
                                break;
                            case "CLASSIFICATION_CAT":
                                this.eyeCameraActivity.catConfidenceThreshold = threshold;
                                break;
                            default:
                                break;
                        }
                    }
                    // Only the primary lists are reset before this loop; the secondary lists are
                    // reset after it.
                    JSONArray modelsArray2 = dataObj.getJSONArray("models");
                    eyeCameraActivity.modelUrls = new ArrayList<>();
                    eyeCameraActivity.modelNames = new ArrayList<>();
                    for (int i = 0; i < modelsArray2.length(); i++) {
                        JSONObject singleModel4 = modelsArray2.getJSONObject(i);
                        String curModelType = singleModel4.getString("modelType");
                        String curModelName = singleModel4.getString("modelName");
                        String curModelUrl = singleModel4.getString("modelUrl");
                        String curPetType = singleModel4.getString("petType");
                        if (!isInModelFolder(curModelName)) {
                            continue;
                        }
                        // Unlike the other branch, part is not read here, and model types other
                        // than these three are ignored rather than checked as files.
                        switch (curModelType) {
                            case "DETECT": {
                                // Same rule as the other branch: queue when the saved name differs
                                // or its file is missing, delete the old file only when it exists
                                // inside the folder, then save the new name.
                                String savedDetName = this.eyeCameraActivity.get_ModelName("EYEDETECT");
                                File detLocalFile = new File(new File(eyeCameraActivity.getFilesDir(), "cyvizoModel"), savedDetName);
                                if (!savedDetName.equals(curModelName) || !detLocalFile.exists()) {
                                    if (detLocalFile.exists() && isInModelFolder(savedDetName)) {
                                        detLocalFile.delete();
                                    }
                                    eyeCameraActivity.modelUrls.add(curModelUrl);
                                    eyeCameraActivity.modelNames.add(curModelName);
                                    this.eyeCameraActivity.set_ModelName("EYEDETECT", curModelName);
                                }
                                break;
                            }
                            case "CLASSIFICATION": {
                                String savedClsName = this.eyeCameraActivity.get_ModelName("EYECLASSIFICATION");
                                File cltCheckFile = new File(new File(eyeCameraActivity.getFilesDir(), "cyvizoModel"), savedClsName);
                                if (!savedClsName.equals(curModelName) || !cltCheckFile.exists()) {
                                    if (cltCheckFile.exists() && isInModelFolder(savedClsName)) {
                                        cltCheckFile.delete();
                                    }
                                    eyeCameraActivity.modelUrls.add(curModelUrl);
                                    eyeCameraActivity.modelNames.add(curModelName);
                                    this.eyeCameraActivity.set_ModelName("EYECLASSIFICATION", curModelName);
                                }
                                break;
                            }
                            case "BLUR": {
                                // The blur key again combines "EYE", the entry's petType and
                                // "BLUR", matching the key the preload listener reads for the
                                // activity's petType.
                                String keyName = "EYE" + curPetType + "BLUR";
                                String savedBlurName = this.eyeCameraActivity.get_ModelName(keyName);
                                File blrLocalFile = new File(new File(eyeCameraActivity.getFilesDir(), "cyvizoModel"), savedBlurName);
                                if (!savedBlurName.equals(curModelName) || !blrLocalFile.exists()) {
                                    if (blrLocalFile.exists() && isInModelFolder(savedBlurName)) {
                                        blrLocalFile.delete();
                                    }
                                    eyeCameraActivity.modelUrls.add(curModelUrl);
                                    eyeCameraActivity.modelNames.add(curModelName);
                                    this.eyeCameraActivity.set_ModelName(keyName, curModelName);
                                }
                                break;
                            }
                        }
                    }
                    JSONArray models2Array2 = null;
                    // In this mode the secondary lists are filled only from models2.
                    eyeCameraActivity.questionTexts = new ArrayList<>();
                    eyeCameraActivity.questionFileNames = new ArrayList<>();
                    if (!dataObj.isNull("models2")) {
                        models2Array2 = dataObj.getJSONArray("models2");
                    }
                    if (models2Array2 != null) {
                        SharedPreferences modelVerPrefs = eyeCameraActivity.getSharedPreferences("com.cyvizo.pet.modelversion", 0);
                        for (int i = 0; i < models2Array2.length(); i++) {
                            JSONObject mdl2Obj = models2Array2.getJSONObject(i);
                            String mdlTitle = mdl2Obj.getString("modelName");
                            String mdlUrl = mdl2Obj.getString("modelUrl");
                            if (!isInModelFolder(mdlTitle)) {
                                continue;
                            }
                            // Same version rule as the other branch: fetch when the server version
                            // is known and differs from the stored one, or when the file is
                            // missing, and store the server's version, which may be -1.
                            int newVer = mdl2Obj.optInt("modelVersion", -1);
                            String verKey = "MODEL2_" + mdlTitle + "_version";
                            int curVer = modelVerPrefs.getInt(verKey, -1);
                            File fileCheck = new File(new File(eyeCameraActivity.getFilesDir(), "cyvizoModel"), mdlTitle);
                            boolean updateNeeded = false;
                            if (newVer != -1 && newVer != curVer) {
                                updateNeeded = true;
                            }
                            if (updateNeeded || !fileCheck.exists()) {
                                if (fileCheck.exists()) {
                                    fileCheck.delete();
                                }
                                eyeCameraActivity.questionTexts.add(mdlUrl);
                                eyeCameraActivity.questionFileNames.add(mdlTitle);
                                modelVerPrefs.edit().putInt(verKey, newVer).apply();
                            }
                        }
                    }
                    // In this mode parseQuestionFiles gets the data object rather than the outer
                    // response.
                    this.eyeCameraActivity.parseQuestionFiles(dataObj);
                } else {
                    ((Activity) this.eyeCameraActivity).runOnUiThread(() -> {
                        DialogHelper.showConfirmDialog(EyeConfigCallback.this.eyeCameraActivity,
                            EyeConfigCallback.this.eyeCameraActivity.getString(R.string.diag_error1),
                                EyeConfigCallback.this.eyeCameraActivity.getString(R.string.network_error_tt), EyeConfigCallback.this.eyeCameraActivity.networkError);
                    });
                    return;
                }
            }
            // When no primary model needs fetching, checkModelFiles takes over and no download is
            // started here.
            if (this.eyeCameraActivity.modelUrls.isEmpty()) {
                this.eyeCameraActivity.checkModelFiles();
                return;
            }
            // The counters are set before submitting; for example, two queued models give
            // totalDownloads 2 and completedDownloads 0.
            this.eyeCameraActivity.globalDownloadStartTime = System.currentTimeMillis();
            this.eyeCameraActivity.totalDownloads = this.eyeCameraActivity.modelUrls.size();
            this.eyeCameraActivity.completedDownloads = 0;
            // Any earlier task is flagged through its cancelled flag and dropped, so uploadTask
            // refers only to the task created below.
            if (this.eyeCameraActivity.uploadTask != null) {
                this.eyeCameraActivity.uploadTask.cancelled.set(true);
                this.eyeCameraActivity.uploadTask = null;
            }
            // Only the first queued URL and name are submitted here, with the activity's
            // downloadListener; the full lists stay on the activity.
            String url = this.eyeCameraActivity.modelUrls.get(0);
            String fileName = this.eyeCameraActivity.modelNames.get(0);
            this.eyeCameraActivity.uploadTask = new ModelDownloader(this.eyeCameraActivity.getApplicationContext(), url, fileName,
                    this.eyeCameraActivity.downloadListener);
            try {
                this.eyeCameraActivity.getExecutorService().submit(this.eyeCameraActivity.uploadTask);
            } catch (RejectedExecutionException e) {
                // If the executor rejects the task, the activity's executor is shut down and
                // cleared while holding the activity's lock, then the same task is submitted again
                // through getExecutorService(). This second submit is outside the inner try.
                synchronized (this.eyeCameraActivity) {
                    if (this.eyeCameraActivity.executor != null) {
                        this.eyeCameraActivity.executor.shutdownNow();
                        this.eyeCameraActivity.executor = null;
                    }
                }
                this.eyeCameraActivity.getExecutorService().submit(this.eyeCameraActivity.uploadTask);
            }
        } catch (org.json.JSONException exception) {
            // Catches JSON errors from every branch; it logs a "confFailure JSONException" event
            // and then posts the network error dialog.
            exception.printStackTrace();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("response", "confFailure JSONException");
            hashMap.put("message", exception.getMessage());
            this.eyeCameraActivity.mixpanelEvent("networkError", hashMap);
            this.eyeCameraActivity.runOnUiThread(() -> {
                DialogHelper.showConfirmDialog(EyeConfigCallback.this.eyeCameraActivity,
                        EyeConfigCallback.this.eyeCameraActivity.getString(R.string.diag_error1),
                        EyeConfigCallback.this.eyeCameraActivity.getString(R.string.network_error_tt),
                        EyeConfigCallback.this.eyeCameraActivity.networkError);
            });
        }
    }
}
