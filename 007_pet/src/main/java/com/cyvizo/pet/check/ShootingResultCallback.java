/*
 * Response listener for the final result request of SkinCameraActivity. Network failures show a
 * network error dialog with the networkError callback and report a networkError event. A reply
 * first runs a short 90 to 100 progress animation on the UI thread. About 100 ms later
 * handleResponse parses the JSON status: OK returns the raw body to the caller and finishes, RETRY
 * shows ErrorPop and hides the loading view, and anything else shows an error dialog with
 * callbackOk.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShootingResultCallback implements ResponseListener {

    public final SkinCameraActivity activity;

    public ShootingResultCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        this.activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(this.activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), this.activity.networkError));

        HashMap<String, String> params = new HashMap<>();
        params.put("response", "tokenFailure Http");
        // e.getMessage() may be null, and the HashMap stores that null as it is.
        params.put("message", e.getMessage());
        this.activity.mixpanelEvent("networkError", params);
    }

    @Override
    public void onSuccess(String result) {
        this.activity.runOnUiThread(() -> {
            this.activity.dotAnimationView.cancelAnimations();
            this.activity.progressAnimator.cancel();
            // A fresh animator replaces the cancelled one in the same field, so later cancel()
            // calls reach this one.
            this.activity.progressAnimator = ValueAnimator.ofInt(90, 100);
            this.activity.progressAnimator.setDuration(100);
            this.activity.progressAnimator.addUpdateListener(animation -> {
                int v = (int) animation.getAnimatedValue();
                this.activity.loading_percent.setText(String.valueOf(v));
            });
            this.activity.progressAnimator.start();
            // new Handler() binds to the looper of the thread that builds it, here the UI thread.
            // handleResponse therefore also runs there, after the 100 ms animation has had time to
            // finish.
            final Handler handler = new Handler();
            handler.postDelayed(() -> this.handleResponse(result), 100);
        });
    }

    @Override
    public void onFailure(int code) {
        this.activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(this.activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), this.activity.networkError));

        HashMap<String, String> params = new HashMap<>();
        params.put("response", "tokenFailure Http");
        params.put("message", String.valueOf(code));
        this.activity.mixpanelEvent("networkError", params);
    }

    public void handleResponse(String result) {
        // This is a plain substring test, so any body containing the text status passes, even
        // inside another key. If the status key itself is missing, getString throws and the catch
        // block handles it.
        if (!result.contains("status")) {
            this.activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(this.activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), this.activity.callbackOk));

            HashMap<String, String> params = new HashMap<>();
            params.put("response", "error");
            params.put("onFailure", result);
            params.put("userId", this.activity.userId);
            this.activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
            return;
        }

        try {
            JSONObject resultJson = new JSONObject(result);
            String status = resultJson.getString("status");
            Intent intent;

            // Status is compared case-sensitively, so ok or Retry fall into the error branch.
            if (status.equals("OK")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "success");
                // A diagnosisId that exists but is not a number makes getLong throw, which ends in
                // the parsing error branch.
                if (resultJson.has("diagnosisId")) {
                    long diagnosisId = resultJson.getLong("diagnosisId"); // 안전하게 가져오기
                    params.put("diagnosisId", String.valueOf(diagnosisId));
                }
                params.put("vendorId", this.activity.ttConf.getClientId());
                params.put("fileStartTime", String.valueOf(this.activity.uploadStartTime));
                params.put("fileEndTime", String.valueOf(this.activity.lastProgressTime));
                params.put("endTime", String.valueOf(System.currentTimeMillis()));
                this.activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);

                // A new Intent carries only the raw response body back, under result.
                intent = new Intent();
                intent.putExtra("result", result);
                // setResult must come before finish for the caller to receive RESULT_OK.
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            } else if (status.equals("RETRY")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "retry");
                this.activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);

                this.activity.ErrorPop(result);
                this.activity.loadingparentview.setVisibility(View.GONE);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "error");
                params.put("onFailure", resultJson.toString());
                params.put("userId", this.activity.userId);
                this.activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);

                // handleResponse already runs on the UI thread here, so runOnUiThread shows the
                // dialog at once rather than queueing it.
                this.activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(this.activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), this.activity.callbackOk));
            }

        } catch (JSONException e) {
            // Covers malformed JSON and a missing "status" key. It logs and shows the error dialog.
            e.printStackTrace();
            this.activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(this.activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), this.activity.callbackOk));
            HashMap<String, String> params = new HashMap<>();
            params.put("response", "parsing error");
            this.activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
        }
    }
}
