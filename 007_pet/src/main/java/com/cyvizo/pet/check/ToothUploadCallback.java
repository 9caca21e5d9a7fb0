/*
 * Handles the reply to a request for an image upload slot. The reply supplies a pre-signed URL and
 * a storage path. The local PNG named by fileName is sent to that URL, and on success
 * uploadDiagnosisImage is called with the same name and path. Each handled failure (network, HTTP
 * status, bad JSON or a failed upload) shows the network error dialog.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// ───────────────────────────────────────────────────────────────────────
// 이미지 업로드 ResponseListener
// ───────────────────────────────────────────────────────────────────────
public final class ToothUploadCallback implements ResponseListener {
    public final ToothCameraActivity activity;
    /**
     * Base name of the captured image, without extension; the _origin.png or .png suffix is
     * appended when choosing the file to send.
     */
    public final String fileName;
    public ToothUploadCallback(ToothCameraActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError));
        HashMap<String, String> params = new HashMap<>();
        params.put("response", "tokenFailure Http");
        params.put("message", e.getMessage());
        activity.mixpanelEvent("networkError", params);
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject responseJson = new JSONObject(responseBody);
            String signedUrl = responseJson.getString("preSignedUrl");
            String storeFilePath = responseJson.getString("storeFilePath");
            File sendFile = new File(activity.getFilesDir(), fileName + "_origin.png");
            // Prefers the _origin.png copy and falls back to the plain .png. If neither exists,
            // the fallback file is still passed to the upload.
            if(!sendFile.exists())  sendFile = new File(activity.getFilesDir(), fileName + ".png");
            // The upload runs synchronously on the thread that delivered onSuccess, and its
            // boolean result picks the branch below.
            boolean uploadSuccess = BaseActivity.uploadToSignedUrl(signedUrl, sendFile, "image/png", activity.get_AccessToken());
            if(uploadSuccess){
                activity.uploadDiagnosisImage(fileName, storeFilePath);
            }else{
                activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError));
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "signed url File send Error");
                params.put("message", "responseBody = "+responseBody);
                activity.mixpanelEvent("networkError", params);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError));
        }
    }

    @Override
    public void onFailure(int statusCode) {
        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError));
        HashMap<String, String> params = new HashMap<>();
        params.put("response", "tokenFailure Http");
        params.put("message", String.valueOf(statusCode));
        activity.mixpanelEvent("networkError", params);
    }
}
