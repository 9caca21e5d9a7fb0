/*
 * Turns the OkHttp result of a tooth diagnosis upload into screen changes, analytics events and
 * the activity result. A network failure shows an error toast and restores the shooting preview. A
 * response body is read in onResponse and handled through runOnUiThread, where the loading display
 * is handed to ToothLoadingFinishTimer. The JSON status field then picks the path: ERROR shows an
 * alert, RETRY opens the retry guidance, and any other status returns the body to the caller as
 * the "result" extra and finishes.
 */
package com.cyvizo.pet.activity.check;

import com.cyvizo.pet.check.ToothCameraActivity;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyvizo.pet.R;

import dialog.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToothDiagnosisCallback implements Callback {

    public final ToothCameraActivity activity;

    public ToothDiagnosisCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // The failure event uses the same event name as the success event; the two are told apart
        // by the response property.
        final HashMap properties = new HashMap();
        properties.put("response", "error");
        properties.put("onFailure", e.getMessage());
        properties.put("petId", activity.petId);
        properties.put("userId", activity.userId);
        activity.mixpanelEvent("EventSuccess_ToothShootingDone", properties);

        // OkHttp callbacks do not run on the UI thread, so view changes are posted through the
        // activity's handler; re-enabling autoBtn lets the user shoot again.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, activity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();
                activity.diagAnalysis.setVisibility(View.GONE);
                activity.previewView.setVisibility(View.VISIBLE);
                activity.guideText.setVisibility(View.GONE);
                activity.subGuideView.setVisibility(View.GONE);
                activity.autoBtn.setEnabled(true);
            }
        });
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {

        // Set before the body is read, so it marks that the server answered even if reading the
        // body then throws.
        activity.responseReceived = true;
        // string() reads the whole body and can be called only once; requireNonNull throws if the
        // response has no body.
        final String body = Objects.requireNonNull(response.body()).string();

        activity.uploading = false;

        activity.runOnUiThread(() -> handleResponseBody(body));
    }

    public final void handleResponseBody(String responseBody) {
        
        // Whatever the status, any running progress is replaced by a fresh finish timer starting
        // from 9000; at +100 per tick, it reaches the 10000 full mark in about a second.
        if (activity.loadingTimer != null) {
            activity.loadingTimer.cancel();
        }
        if (activity.finishTimer != null) {
            activity.finishTimer.cancel();
        }
        activity.loadingProgress = 9000;
        activity.finishTimer = new ToothLoadingFinishTimer(activity);
        activity.finishTimer.start();

        try {
            JSONObject json = new JSONObject(responseBody);
            String status = json.getString("status");
            // Status is compared case-sensitively, and anything other than ERROR or RETRY is
            // treated as success.
            if (status.equals("ERROR")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showAlertDialog(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), 0, activity.analysisVisibilityCallback);
                    }
                });
                activity.autoBtn.setEnabled(true);
                activity.diagAnalysis.setVisibility(View.GONE);
                HashMap params = new HashMap();
                params.put("response", "error");
                params.put("onFailure", json.toString());
                params.put("petId", activity.petId);
                params.put("userId", activity.userId);
                activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
            } else if (status.equals("RETRY")) {
                // The raw body is passed unchanged to ErrorPop.
                activity.ErrorPop(responseBody);
                activity.diagAnalysis.setVisibility(View.GONE);

                HashMap params = new HashMap();
                params.put("response", "retry");
                activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
            } else {
                // The timing event is sent only when the body carries diagId; its file start and
                // end times come from requestStartTime and lastProgressTime on the activity.
                if (json.has("diagId")) {
                    long diagId = json.getLong("diagId");
                    HashMap timing = new HashMap();
                    timing.put("diagId", String.valueOf(diagId));
                    timing.put("vendorId", activity.sdkConfig.clientId);
                    timing.put("fileStartTime", String.valueOf(activity.requestStartTime));
                    timing.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                    timing.put("endTime", String.valueOf(System.currentTimeMillis()));
                    activity.mixpanelEvent("X-Request-Time", timing);
                }
                
                HashMap params = new HashMap();
                params.put("response", "success");
                activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
                // After 100 ms, the whole response body goes back to the caller in the activity's
                // own intent under "result", with RESULT_OK.
                activity.handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        Intent intent = activity.getIntent();
                        intent.putExtra("result", responseBody);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }, 100);
            }
        } catch (JSONException exception) {
            // Covers a malformed body or a missing status. It is logged and reported, and the
            // preview is restored so the user can shoot again.
            exception.printStackTrace();
            Toast.makeText(activity, activity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();
            activity.diagAnalysis.setVisibility(View.GONE);
            activity.previewView.setVisibility(View.VISIBLE);
            activity.guideText.setVisibility(View.GONE);
            activity.subGuideView.setVisibility(View.GONE);
            activity.autoBtn.setEnabled(true);
            HashMap params = new HashMap();
            params.put("response", "parsing error");
            params.put("petId", activity.petId);
            params.put("userId", activity.userId);
            activity.mixpanelEvent("EventSuccess_ToothShootingDone", params);
        }
    }
}
