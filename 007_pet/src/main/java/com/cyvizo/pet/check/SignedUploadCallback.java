/*
 * Handles the reply that supplies a pre-signed upload URL for an EyeCameraActivity image. On
 * success it uploads the saved PNG to that URL with the access token. If the upload reports
 * success, it starts the diagnosis request with the reply's stored file path. A bad reply, a
 * failed upload, a transport error and an HTTP error code each show the network error dialog wired
 * to activity.networkError.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.R;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SignedUploadCallback implements ResponseListener {
    public final EyeCameraActivity activity;
    public final String fileName;

    public SignedUploadCallback(EyeCameraActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(String responseBody) {
        try {
            JSONObject jsonResponse = new JSONObject(responseBody);
            // Both keys are required. If either is missing, a JSONException goes to the catch,
            // which shows the network error dialog.
            String signedUrl = jsonResponse.getString("preSignedUrl");
            String storeFilePath = jsonResponse.getString("storeFilePath");

            // signedUrl로 파일 전송
            File file = new File(activity.getFilesDir(), fileName + "_origin.png");
            if (!file.exists()) {
                file = new File(activity.getFilesDir(), fileName + ".png");
            }
            // The upload completes within this call, and its boolean result decides whether the
            // diagnosis request is sent.
            if (BaseActivity.uploadToSignedUrl(signedUrl, file, "image/png",
                    activity.get_AccessToken())) {
                // The diagnosis request receives both the local file name and the server-side
                // storeFilePath, and it is reached only after a successful upload.
                activity.sendDiagnosisRequest(fileName, storeFilePath);
            } else {
                activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.network_error_tt),
                        activity.networkError));
                // Only this upload-failure branch logs the full response body; the catch below
                // shows the dialog but logs no event.
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("response", "signed url File send Error");
                mapData.put("message", "responseBody = " + responseBody);
                activity.mixpanelEvent("networkError", mapData);
            }

        } catch (JSONException | UnsupportedEncodingException e) {
            // Shows the same network error dialog as the other failure paths.
            e.printStackTrace();
            activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                    activity.getString(R.string.diag_error1),
                    activity.getString(R.string.network_error_tt),
                    activity.networkError));
        }
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                activity.networkError));
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("response", "tokenFailure Http");
        mapData.put("message", e.getMessage());
        activity.mixpanelEvent("networkError", mapData);
    }

    @Override
    public void onFailure(int responseCode) {
        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                activity.networkError));
        // Both onFailure overloads log the label "tokenFailure Http", with the message set to the
        // status code here and to the exception text in the IOException overload.
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("response", "tokenFailure Http");
        mapData.put("message", String.valueOf(responseCode));
        activity.mixpanelEvent("networkError", mapData);
    }
}
