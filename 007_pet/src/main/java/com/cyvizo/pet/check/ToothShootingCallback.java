/*
 * Turns the server's answer to a tooth analysis request into the screen's next state. On success,
 * the progress display runs from 90 to 100 on the main thread. After 100 ms the body goes to
 * handleResult, which parses the JSON status and either returns the result and closes, shows a
 * retry popup, or shows an error dialog. Both failure callbacks show the network error dialog and
 * log a networkError event.
 */
package com.cyvizo.pet.check;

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

// ───────────────────────────────────────────────────────────────────────
// 촬영 완료 → 결과 분석 요청 ResponseListener
// ───────────────────────────────────────────────────────────────────────
public final class ToothShootingCallback implements ResponseListener {
    public final ToothCameraActivity activity;
    public ToothShootingCallback(ToothCameraActivity activity) { this.activity = activity; }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        // The dialog is posted with runOnUiThread, while the event below is logged on whichever
        // thread delivered the failure.
        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError));
        HashMap<String, String> params = new HashMap<>();
        params.put("response", "tokenFailure Http");
        params.put("message", e.getMessage());
        activity.mixpanelEvent("networkError", params);
    }

    @Override
    public void onSuccess(final String result) {
        activity.runOnUiThread(()->{
            activity.analysisDotAnimation.cancelAnimations();
            // 프로그레스 90 → 100 애니메이션
            activity.progressAnimator.cancel();
            activity.progressAnimator = ValueAnimator.ofInt(90, 100);
            activity.progressAnimator.setDuration(100);

            activity.progressAnimator.addUpdateListener(animation -> {
                int percent = (Integer) animation.getAnimatedValue();
                activity.percentValue.setText(String.valueOf(percent));
            });
            activity.progressAnimator.start();
            // new Handler() with no Looper binds to the current thread's looper, here the main
            // one, so handleResult runs on the main thread once the 100 ms animation has had time
            // to finish.
            Handler handler = new Handler();
            handler.postDelayed(()-> {
                handleResult(result);
            }, 100);
        });

    }

    @Override
    public void onFailure(int statusCode) {
        activity.runOnUiThread(() ->DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.network_error_tt), activity.networkError));
        HashMap<String, String> params = new HashMap<>();
        params.put("response", "tokenFailure Http");
        params.put("message", String.valueOf(statusCode));
        activity.mixpanelEvent("networkError", params);
    }

    public void handleResult(String result) {
        // A body without the text status cannot carry a status field, so it is treated as an
        // analysis error without any attempt to parse it.
        if (!result.contains("status")) {
            activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), activity.analysisVisibilityCallback));
            HashMap<String, String> params = new HashMap<>();
            params.put("response", "error");
            params.put("onFailure", result);
            params.put("userId", activity.userId);
            // Every outcome of handleResult logs this same event name; the response value (error,
            // success, retry, parsing error) tells them apart.
            activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            String status = json.getString("status");
            if (status.equals("OK")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "success");
                // diagnosisId is optional, but when present it must be numeric; otherwise getLong
                // throws a JSONException and control goes to the parsing-error branch.
                if (json.has("diagnosisId")) {
                    params.put("diagnosisId", String.valueOf(json.getLong("diagnosisId")));
                }
                params.put("vendorId", activity.sdkConfig.clientId);
                params.put("fileStartTime", String.valueOf(activity.requestStartTime));
                params.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                params.put("endTime", String.valueOf(System.currentTimeMillis()));
                activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
                Intent retIntent = new Intent();
                // The raw response string, not the parsed object, is handed back to the calling
                // activity under the result extra with RESULT_OK.
                retIntent.putExtra("result", result);
                activity.setResult(Activity.RESULT_OK, retIntent);
                activity.finish();
            } else if (status.equals("RETRY")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "retry");
                activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
                // When reached through onSuccess this runs on the main thread, so the retry popup
                // and hiding diagAnalysis touch views directly.
                activity.ErrorPop(result);
                activity.diagAnalysis.setVisibility(View.GONE);
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "error");
                params.put("onFailure", json.toString());
                params.put("userId", activity.userId);
                activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
                activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), activity.analysisVisibilityCallback));
            }
        } catch (JSONException e) {
            // Parsing failures are logged and tracked, and the error dialog is shown. The activity
            // stays open.
            e.printStackTrace();
            HashMap<String, String> params = new HashMap<>();
            params.put("response", "parsing error");
            activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
            activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), activity.analysisVisibilityCallback));
        }
    }
}
