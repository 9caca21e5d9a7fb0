/*
 * An OkHttp Callback that handles the reply to a tooth diagnosis request for ToothCameraActivity.
 * If the request itself fails, it records an analytics event, shows a toast and closes the
 * activity. A received reply is read on the callback's thread. On the UI thread, the progress
 * counter is then animated from 95 to 100 before handleDiagnosisResponse reads the reply. OK
 * returns the raw reply to the caller as the activity result and finishes; RETRY shows the
 * activity's retry popup; anything else, including text that cannot be parsed, shows an error
 * dialog and records the failure.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class ToothDiagnosisCallback implements Callback {
    public final ToothCameraActivity toothCameraActivity;

    public ToothDiagnosisCallback(ToothCameraActivity activity) {
        this.toothCameraActivity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HashMap<String, String> prop = new HashMap<>();
        prop.put("response", "error");
        prop.put("onFailure", e.getMessage());
        toothCameraActivity.mixpanelEvent("EventSuccess_ToothShootingDone", prop);
        toothCameraActivity.runOnUiThread(() ->
                Toast.makeText(toothCameraActivity, toothCameraActivity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show());
        // finish is called right away from the callback's thread; it does not wait for the toast
        // posted to the UI thread.
        toothCameraActivity.finish();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The whole body is read here, off the UI thread; requireNonNull turns a missing body into
        // a NullPointerException.
        final String responseString = Objects.requireNonNull(response.body()).string();
        toothCameraActivity.runOnUiThread(() -> {
            // The running animations are stopped before a new animator replaces progressAnimator.
            toothCameraActivity.analysisDotAnimation.cancelAnimations();
            toothCameraActivity.progressAnimator.cancel();

            toothCameraActivity.progressAnimator = ValueAnimator.ofInt(95, 100);
            toothCameraActivity.progressAnimator.setDuration(100);
            toothCameraActivity.progressAnimator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                toothCameraActivity.percentValue.setText(String.valueOf(value));
            });
            toothCameraActivity.progressAnimator.start();
            // The Handler is created on the UI thread, so the delayed call runs there too. Its 100
            // ms delay matches the animator's duration, so the reply is handled once the counter
            // shows 100.
            Handler handler = new Handler();
            handler.postDelayed(() -> handleDiagnosisResponse(responseString), 100);
        });
    }

    public void handleDiagnosisResponse(String responseString) {
        // A plain substring test sends replies that lack the word "status" straight to the error
        // branch, without parsing.
        if (responseString.contains("status")) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);

                String status = jsonObject.getString("status");
                if (status.equals("OK")) {
                    HashMap<String, String> prop = new HashMap<>();
                    prop.put("response", "success");
                    // When diagnosisId is present it must be numeric; otherwise getLong throws,
                    // the catch block runs, and no result is set.
                    if (jsonObject.has("diagnosisId"))
                        prop.put("diagnosisId", String.valueOf(jsonObject.getLong("diagnosisId")));
                    prop.put("vendorId", toothCameraActivity.sdkConfig.clientId);
                    prop.put("fileStartTime", String.valueOf(toothCameraActivity.requestStartTime));
                    prop.put("fileEndTime", String.valueOf(toothCameraActivity.lastProgressTime));
                    prop.put("endTime", String.valueOf(System.currentTimeMillis()));
                    toothCameraActivity.mixpanelEvent("EventSuccess_ToothShootingDone", prop);

                    // The caller receives the raw JSON text in the "result" extra of the
                    // activity's own launch intent.
                    Intent intent = toothCameraActivity.getIntent();
                    intent.putExtra("result", responseString);
                    toothCameraActivity.setResult(Activity.RESULT_OK, intent);
                    toothCameraActivity.finish();
                } else if (status.equals("RETRY")) {
                    HashMap<String, String> prop = new HashMap<>();
                    prop.put("response", "retry");
                    toothCameraActivity.mixpanelEvent("EventSuccess_ToothShootingDone", prop);

                    // On RETRY the activity stays open: its error popup is shown and the analysis
                    // view is hidden.
                    toothCameraActivity.ErrorPop(responseString);
                    toothCameraActivity.diagAnalysis.setVisibility(View.GONE);
                } else {
                    HashMap<String, String> prop = new HashMap<>();
                    prop.put("response", "error");
                    prop.put("onFailure", jsonObject.toString());
                    prop.put("userId", toothCameraActivity.userId);
                    toothCameraActivity.mixpanelEvent("EventSuccess_ToothShootingDone", prop);

                    // When reached from onResponse this already runs on the UI thread, so
                    // runOnUiThread shows the dialog immediately.
                    toothCameraActivity.runOnUiThread(() -> {
                        DialogHelper.showConfirmDialog(toothCameraActivity,
                                toothCameraActivity.getString(R.string.diag_error1),
                                toothCameraActivity.getString(R.string.diag_error2),
                                toothCameraActivity.analysisVisibilityCallback);
                    });
                }
            } catch (JSONException e) {
                // On a parse error the event is recorded and the error dialog is shown; the activity
                // is not finished.
                e.printStackTrace();
                DialogHelper.showConfirmDialog(toothCameraActivity,
                        toothCameraActivity.getString(R.string.diag_error1),
                        toothCameraActivity.getString(R.string.diag_error2),
                        toothCameraActivity.analysisVisibilityCallback);
                HashMap<String, String> prop = new HashMap<>();
                prop.put("response", "parsing error");
                toothCameraActivity.mixpanelEvent("EventSuccess_ToothShootingDone", prop);
            }
        } else {
            toothCameraActivity.runOnUiThread(() -> DialogHelper.showConfirmDialog(toothCameraActivity,
                    toothCameraActivity.getString(R.string.diag_error1),
                    toothCameraActivity.getString(R.string.diag_error2),
                    toothCameraActivity.analysisVisibilityCallback));

            // The full unparsed reply is recorded under "onFailure" together with the user id.
            HashMap<String, String> prop = new HashMap<>();
            prop.put("response", "error");
            prop.put("onFailure", responseString);
            prop.put("userId", toothCameraActivity.userId);
            toothCameraActivity.mixpanelEvent("EventSuccess_ToothShootingDone", prop);
        }
    }
}
