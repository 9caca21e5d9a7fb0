/*
 * OkHttp callback for the skin image upload of SkinCameraActivity. A transport failure reports an
 * error event, shows a server error toast and finishes the activity. Every HTTP response, whatever
 * its code, has its body read and runs a 95 to 100 progress animation. About 100 ms later
 * handleResponse parses the JSON status: OK returns the result to the caller and finishes, RETRY
 * shows ErrorPop and hides the loading view, and anything else shows an error dialog. Every event
 * it reports is named EventSuccess_SkinShootingDone, and the response key tells success, retry,
 * error and parsing error apart.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 피부 이미지 업로드 결과 콜백.
 */
@SuppressWarnings("deprecation")
public final class SkinUploadCallback implements okhttp3.Callback {

    public final SkinCameraActivity activity;

    public SkinUploadCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull okhttp3.Call call, @NonNull IOException e) {
        HashMap<String, String> params = new HashMap<>();
        params.put("response", "error");
        params.put("onFailure", e.getMessage());
        this.activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);

        // The toast is posted to the UI thread because OkHttp delivers onFailure on its own
        // thread; finish() follows without waiting for the toast.
        this.activity.runOnUiThread(() ->
                Toast.makeText(
                        this.activity,
                        this.activity.getResources().getText(R.string.server_communication_error),
                        Toast.LENGTH_SHORT).show());
        this.activity.finish();
    }

    @Override
    public void onResponse(@NonNull okhttp3.Call call,
                           @NonNull okhttp3.Response response) throws IOException {
        // The body is read here, off the UI thread, and only once, since an OkHttp body can be
        // consumed a single time. A null body makes requireNonNull throw NullPointerException.
        String result = Objects.requireNonNull(response.body()).string();

        this.activity.runOnUiThread(() -> {
            this.activity.dotAnimationView.cancelAnimations();
            this.activity.progressAnimator.cancel();
            // Starts at 95, so the last stretch of the bar is animated to 100 before the result is
            // handled.
            this.activity.progressAnimator = ValueAnimator.ofInt(95, 100);
            this.activity.progressAnimator.setDuration(100);
            this.activity.progressAnimator.addUpdateListener(animation -> {
                int v = (int) animation.getAnimatedValue();
                this.activity.loading_percent.setText(String.valueOf(v));
            });
            this.activity.progressAnimator.start();

            // The Handler is built inside the UI runnable, so it is tied to the main looper and
            // handleResponse runs on the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(() -> this.handleResponse(result), 100);
        });
    }

    public void handleResponse(String result) {
        // Substring check only: a body that mentions status but lacks the key reaches getString,
        // which throws into the parsing error branch.
        if (!result.contains("status")) {
            this.activity.runOnUiThread(() ->
                    DialogHelper.showConfirmDialog(this.activity,
                            this.activity.getString(R.string.diag_error1),
                            this.activity.getString(R.string.diag_error2),
                            this.activity.callbackOk));

            HashMap<String, String> params = new HashMap<>();
            params.put("response", "error");
            params.put("onFailure", result);
            params.put("userId", this.activity.userId);
            this.activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);
            return;
        }

        try {
            JSONObject resultJson = new JSONObject(result);
            String status = resultJson.getString("status");
            Intent intent;

            // Status must equal OK exactly, since the comparison is case-sensitive.
            if (status.equals("OK")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "success");
                if (resultJson.has("diagnosisId")) {
                    long diagnosisId = resultJson.getLong("diagnosisId");
                    params.put("diagnosisId", String.valueOf(diagnosisId));
                }
                params.put("vendorId", this.activity.ttConf.getClientId());
                params.put("fileStartTime", String.valueOf(this.activity.uploadStartTime));
                params.put("fileEndTime", String.valueOf(this.activity.lastProgressTime));
                params.put("endTime", String.valueOf(System.currentTimeMillis()));
                this.activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);

                // Reuses the launching intent, so the caller gets its own extras back plus result.
                intent = this.activity.getIntent();
                intent.putExtra("result", result);
                // setResult comes before finish so that the result is delivered.
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
            } else if (status.equals("RETRY")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "retry");
                this.activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);

                this.activity.ErrorPop(result);
                this.activity.loadingparentview.setVisibility(View.GONE);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "error");
                params.put("onFailure", resultJson.toString());
                params.put("userId", this.activity.userId);
                this.activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);

                this.activity.runOnUiThread(() ->
                        DialogHelper.showConfirmDialog(this.activity,
                                this.activity.getString(R.string.diag_error1),
                                this.activity.getString(R.string.diag_error2),
                                this.activity.callbackOk));
            }

        } catch (JSONException e) {
            // A parse failure is logged and the error dialog is shown.
            e.printStackTrace();
            // Malformed JSON, a missing status key and a non-numeric diagnosisId all end up here.
            HashMap<String, String> params = new HashMap<>();
            params.put("response", "parsing error");
            this.activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);

            this.activity.runOnUiThread(() ->
                    DialogHelper.showConfirmDialog(this.activity,
                            this.activity.getString(R.string.diag_error1),
                            this.activity.getString(R.string.diag_error2),
                            this.activity.callbackOk));
        }
    }
}
