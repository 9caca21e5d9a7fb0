/*
 * Response listener for the request that returns a pre-signed upload URL for one captured image.
 * On success it reads preSignedUrl and storeFilePath from the JSON body and uploads the PNG
 * through BaseActivity.uploadToSignedUrl. Only when that upload reports true does it pass fileName
 * and storeFilePath on to uploadSkinImage. Every failure shows the network error dialog, and HTTP
 * and upload failures also report a networkError event.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import com.cyvizo.pet.R;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서명된 URL 획득 후 실제 파일 업로드 콜백.
 * 업로드 성공 시 {@code activity.uploadSkinImage(...)} 호출.
 */
public final class SignedUrlUploadCallback implements ResponseListener {

    public final SkinCameraActivity activity;
    /**
     * Base name of the captured image; it is used to find the PNG and is passed on to
     * uploadSkinImage.
     */
    public final String fileName;

    public SignedUrlUploadCallback(SkinCameraActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(this.activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), this.activity.networkError));

        HashMap<String, String> params = new HashMap<>();
        params.put("response", "tokenFailure Http");
        // The message may be null, since not every IOException carries one.
        params.put("message", e.getMessage());
        this.activity.mixpanelEvent("networkError", params);
    }

    @Override
    public void onSuccess(String result) {
        // Both keys must be present. A missing key throws JSONException, which is printed
        // and reported with an error dialog.
        try {
            // The body is kept so an upload failure can report the signed URL response in its
            // event.
            String responseBody = result;
            JSONObject jsonObject = new JSONObject(result);
            String signedUrl = jsonObject.getString("preSignedUrl");
            String storeFilePath = jsonObject.getString("storeFilePath");

            // The _origin.png copy wins when it exists; otherwise fileName.png is used, so scan1
            // tries scan1_origin.png first, then scan1.png.
            File imageFile = new File(activity.getFilesDir(), fileName + "_origin.png");
            if (!imageFile.exists()) {
                imageFile = new File(activity.getFilesDir(), fileName + ".png");
            }

            // The upload runs on the thread that delivered onSuccess and holds it until the
            // boolean result returns.
            boolean uploaded = BaseActivity.uploadToSignedUrl(signedUrl, imageFile, "image/png", activity.get_AccessToken());
            if (uploaded) {
                activity.uploadSkinImage(fileName, storeFilePath);
            } else {
                activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(this.activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), this.activity.networkError));
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "signed url File send Error");
                params.put("message", "responseBody = " + responseBody);
                this.activity.mixpanelEvent("networkError", params);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(this.activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), this.activity.networkError));
        }
    }

    @Override
    public void onFailure(int code) {
        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(this.activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), this.activity.networkError));

        HashMap<String, String> params = new HashMap<>();
        params.put("response", "tokenFailure Http");
        params.put("message", String.valueOf(code));
        this.activity.mixpanelEvent("networkError", params);
    }
}
