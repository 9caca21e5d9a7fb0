/*
 * Turns the server's reply to an eye diagnosis upload into one of three outcomes: a result
 * returned to the caller, a retry popup, or an error dialog. A network failure shows a toast and
 * closes the activity instead. onResponse reads the body on the calling thread. It then jumps the
 * progress counter to its last 95→100 stretch on the UI thread and runs handleResponse 100 ms
 * later, so the 100 is on screen before the outcome appears. Every path logs the same analytics
 * event, and its "response" field tells success, retry, error and parsing error apart.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import util.DialogHelper;

public final class EyeDiagnosisCallback implements Callback { // 서버에서 진단 요청 시 콜백
    public final EyeCameraActivity activity;
    public EyeDiagnosisCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls this off the UI thread, so only the toast is posted to the UI thread;
        // finish is called directly from here.
        HashMap<String, String> mixpanelData = new HashMap<>();
        mixpanelData.put("response", "error");
        mixpanelData.put("onFailure", e.getMessage());
        activity.mixpanelEvent("EventSuccess_EyeShootingDone", mixpanelData);

        activity.runOnUiThread(() -> Toast.makeText(activity, activity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show());
        activity.finish();
    }
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here, on the network thread, so the UI lambda only gets the finished
        // string; requireNonNull throws if the response carries no body.
        String res = Objects.requireNonNull(response.body()).string();
        activity.runOnUiThread(() -> {
            activity.analysisDots.stop();
            // The running animation is cancelled and replaced, so the counter restarts at 95 and
            // reaches 100 in 100 ms; the delayed handleResponse uses the same 100 ms so it runs
            // once the count ends.
            activity.progressAnimator.cancel();
            // 95 -> 100
            activity.progressAnimator = ValueAnimator.ofInt(95, 100);
            activity.progressAnimator.setDuration(100);
            activity.progressAnimator.addUpdateListener(animator -> {
                int value = (int) animator.getAnimatedValue();
                activity.percentValue.setText(String.valueOf(value));
            });
            activity.progressAnimator.start();
            // 0.1초 뒤에 결과 창 띄우기
            new Handler().postDelayed(() -> handleResponse(res), 100);
        });
    }
    public void handleResponse(String res) {
        // A plain substring check: a body without the text "status" anywhere is an error without
        // any parsing, while one that merely contains the word elsewhere still goes on to JSON
        // parsing and may end in the catch below.
        if (!res.contains("status")) {
            activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), activity.hideLoadingCallback));
            // mixpanel
            HashMap<String, String> mixpanelData = new HashMap<>();
            mixpanelData.put("response", "error");
            mixpanelData.put("onFailure", res);
            mixpanelData.put("userId", activity.userId);
            activity.mixpanelEvent("EventSuccess_EyeShootingDone", mixpanelData);
        }
        else {
            try {
                JSONObject resJSON = new JSONObject(res);
                String status = resJSON.getString("status");
                if (status.equals("OK")) {

                    HashMap<String, String> mixpanelData = new HashMap<>();
                    mixpanelData.put("response", "success");
                    // diagnosisId is optional; if present but not a number, getLong throws and the
                    // parsing-error branch runs instead.
                    if (resJSON.has("diagnosisId")) {
                        long diagnosisId = resJSON.getLong("diagnosisId");
                        mixpanelData.put("diagnosisId", String.valueOf(diagnosisId));
                    }
                    mixpanelData.put("vendorId", activity.licenseConfig.vendorId);
                    mixpanelData.put("fileStartTime", String.valueOf(activity.fileStartTime));
                    mixpanelData.put("fileEndTime", String.valueOf(activity.fileEndTime));
                    mixpanelData.put("endTime", String.valueOf(System.currentTimeMillis()));
                    activity.mixpanelEvent("EventSuccess_EyeShootingDone", mixpanelData);

                    // The launching intent is reused as the result, so its existing extras go back
                    // to the caller together with the raw response under "result".
                    Intent data = activity.getIntent();
                    data.putExtra("result", res);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
                else if(status.equals("RETRY")) {

                    HashMap<String, String> mixpanelData = new HashMap<>();
                    mixpanelData.put("response", "retry");
                    activity.mixpanelEvent("EventSuccess_EyeShootingDone", mixpanelData);
                    // The raw body goes to the retry popup, and the analysis dots popup is hidden
                    // so the retry prompt is what remains on screen.
                    activity.showRetryPopup(res);
                    activity.analysisDotsPopup.setVisibility(View.GONE);
                }
                else {
                    // ERROR
                    HashMap<String, String> mixpanelData = new HashMap<>();
                    // Any status besides "OK" and "RETRY", including values the app does not know,
                    // ends here; the whole parsed body is logged as the failure detail.
                    mixpanelData.put("response", "error");
                    mixpanelData.put("onFailure", resJSON.toString());
                    mixpanelData.put("userId", activity.userId);
                    activity.mixpanelEvent("EventSuccess_EyeShootingDone", mixpanelData);

                    activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), activity.hideLoadingCallback));
                }
            } catch (JSONException e) {
                // A malformed body or a non-string status is logged and reported, and the error
                // dialog is shown.
                e.printStackTrace();
                HashMap<String, String> mixpanelData = new HashMap<>();
                mixpanelData.put("response", "parsing error");
                activity.mixpanelEvent("EventSuccess_EyeShootingDone", mixpanelData);
                activity.runOnUiThread(() -> DialogHelper.showAlert(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), activity.hideLoadingCallback));
            }
        }
    }
}
