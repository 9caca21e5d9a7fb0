/*
 * Turns the server's reply to a skin diagnosis upload into one of three outcomes: a result
 * returned to the caller, the activity's retry popup, or an error dialog. A network failure shows
 * a toast and closes the activity instead. onResponse reads the body on the network thread, then
 * stops the dot animation and runs the last 95→100 stretch of the percent label on the UI thread.
 * handleResponse runs 100 ms later. Every path logs one analytics event whose "response" field
 * marks success, retry, error or parsing error.
 */
package com.cyvizo.pet.check;

import com.cyvizo.pet.activity.check.SkinCameraActivity;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.cyvizo.pet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.DialogHelper;

public final class SkinDiagnosisCallback implements Callback {

    public final SkinCameraActivity activity;

    public SkinDiagnosisCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls this off the UI thread, so only the toast is posted to the UI thread;
        // finish is called directly.
        HashMap<String, String> mixpanelData = new HashMap<>();
        mixpanelData.put("response", "error");
        mixpanelData.put("onFailure", e.getMessage());
        activity.mixpanelEvent("EventSuccess_SkinShootingDone", mixpanelData);

        activity.runOnUiThread(() -> Toast.makeText(activity, activity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show());
        activity.finish();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // The body is read once here on the network thread; requireNonNull throws if the response
        // has no body.
        String res = Objects.requireNonNull(response.body()).string();

        activity.runOnUiThread(() -> {

            activity.dotAnimationView.cancelAnimations();

            // 모델링 애니메이션 95% -> 100%
            activity.progressAnimator.cancel();
            // Replacing the cancelled animator restarts the label at 95 and brings it to 100 in
            // 100 ms, the same delay used before handleResponse, so 100 shows before the outcome.
            activity.progressAnimator = ValueAnimator.ofInt(95, 100);
            activity.progressAnimator.setDuration(100);
            activity.progressAnimator.addUpdateListener(animator -> {
                int value = (int) animator.getAnimatedValue();
                activity.loading_percent.setText(String.valueOf(value));
            });
            activity.progressAnimator.start();

            // 0.1초 뒤에 결과 창 띄우기
            new Handler().postDelayed(() -> handleResponse(res), 100);

        });
    }

    public void handleResponse(String res) {
        // A substring check only: a body lacking the text "status" is an error without parsing,
        // while one holding the word anywhere still goes to JSON parsing and may fail below.
        if (!res.contains("status")) {
            activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), activity.callbackOk));
            // mixpanel
            HashMap<String, String> mixpanelData = new HashMap<>();
            mixpanelData.put("response", "error");
            mixpanelData.put("onFailure", res);
            mixpanelData.put("userId", activity.userId);
            activity.mixpanelEvent("EventSuccess_SkinShootingDone", mixpanelData);
        }
        else {
            try {
                JSONObject resJSON = new JSONObject(res);
                String status = resJSON.getString("status");
                if (status.equals("OK")) {

                    HashMap<String, String> mixpanelData = new HashMap<>();
                    mixpanelData.put("response", "success");
                    // diagnosisId is optional; a non-numeric value makes getLong throw, leading to
                    // the parsing-error branch.
                    if (resJSON.has("diagnosisId")) {
                        long diagnosisId = resJSON.getLong("diagnosisId");
                        mixpanelData.put("diagnosisId", String.valueOf(diagnosisId));
                    }
                    // The vendor comes from the service config's client id, and the file times are
                    // the upload start and last progress times kept by the activity.
                    mixpanelData.put("vendorId", activity.ttConf.getClientId());
                    mixpanelData.put("fileStartTime", String.valueOf(activity.uploadStartTime));
                    mixpanelData.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                    mixpanelData.put("endTime", String.valueOf(System.currentTimeMillis()));
                    activity.mixpanelEvent("EventSuccess_SkinShootingDone", mixpanelData);

                    // The launching intent is reused as the result, so its extras go back with the
                    // raw response under "result".
                    Intent data = activity.getIntent();
                    data.putExtra("result", res);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
                else if(status.equals("RETRY")) {

                    HashMap<String, String> mixpanelData = new HashMap<>();
                    mixpanelData.put("response", "retry");
                    activity.mixpanelEvent("EventSuccess_SkinShootingDone", mixpanelData);
                    // ErrorPop gets the raw body, and the loading view is hidden so the popup is
                    // what remains on screen.
                    activity.ErrorPop(res);
                    activity.loadingparentview.setVisibility(View.GONE);
                }
                else {
                    // ERROR
                    HashMap<String, String> mixpanelData = new HashMap<>();
                    // Any status besides "OK" and "RETRY" lands here, and the whole parsed body is
                    // logged as the failure.
                    mixpanelData.put("response", "error");
                    mixpanelData.put("onFailure", resJSON.toString());
                    mixpanelData.put("userId", activity.userId);
                    activity.mixpanelEvent("EventSuccess_SkinShootingDone", mixpanelData);

                    activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), activity.callbackOk));
                }
            } catch (JSONException e) {
                // Parse failures are logged and reported, then the error dialog is shown.
                e.printStackTrace();
                HashMap<String, String> mixpanelData = new HashMap<>();
                mixpanelData.put("response", "parsing error");
                activity.mixpanelEvent("EventSuccess_SkinShootingDone", mixpanelData);
                activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), activity.callbackOk));
            }
        }
    }

}
