/*
 * Handles the server's reply to a skin-check upload as an OkHttp callback. A transport failure
 * logs EventSuccess_SkinShootingDone with the error, shows a toast and finishes the activity. For
 * a reply, the body is read off the UI thread; then the dot animation stops, the percentage runs
 * from 95 to 100, and handleResult runs after 100 ms. The status field then decides the outcome:
 * OK hands the body back as the result, RETRY shows ErrorPop, and anything else shows an error
 * dialog.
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

import ui.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinResultCallback implements Callback {
    public final SkinCameraActivity activity;

    public SkinResultCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(
            Call call,
            IOException e
    ) {
        // A null message from e is stored as a null map value. finish() runs directly on this
        // thread, not inside the toast runnable.
        HashMap<String, String> params = new HashMap<>();
        params.put("response", "error");
        params.put("onFailure", e.getMessage());
        activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);

        activity.runOnUiThread(() -> {
            Toast.makeText(activity, activity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();
        });
        activity.finish();
    }

    @Override
    public final void onResponse(
            Call call,
            Response response
    ) throws IOException {
        // string() reads and consumes the whole body, so it is done once here, before the UI hop.
        // A missing body throws NullPointerException.
        String responseString = Objects.requireNonNull(response.body()).string();
        activity.runOnUiThread(() -> {
            activity.dotAnimationView.cancelAnimations();

            activity.progressAnimator.cancel();

            // A new animator replaces the cancelled one; from 95 it reaches 100 in 100 ms, the
            // same delay used for the handler below.
            activity.progressAnimator = ValueAnimator.ofInt(95, 100);
            activity.progressAnimator.setDuration(100);
            activity.progressAnimator.addUpdateListener(animation -> {
                int progress = (int) animation.getAnimatedValue();
                activity.loading_percent.setText(String.valueOf(progress));
            });
            activity.progressAnimator.start();

            // With no Looper argument, the Handler uses the main thread it is built on, so
            // handleResult runs there.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                handleResult(responseString);
            }, 100);
        });
    }

    public final void handleResult(String responseString) {
        // A substring check only. A body without the word status is an error and is never parsed.
        // A body whose only "status" is inside a value passes here, then fails getString and falls
        // to the parsing-error catch.
        if (!responseString.contains("status")) {
            activity.runOnUiThread(() -> {
                DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                        activity.getString(R.string.diag_error2), activity.callbackOk);
            });
            HashMap<String, String> params = new HashMap<>();
            params.put("response", "error");
            params.put("onFailure", responseString);
            params.put("userId", activity.userId);
            activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);
        } else {
            try {
                JSONObject resultObj = new JSONObject(responseString);
                String status = resultObj.getString("status");
                if (status.equals("OK")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("response", "success");
                    if (resultObj.has("diagnosisId"))
                        params.put("diagnosisId", String.valueOf(resultObj.getLong("diagnosisId")));

                    params.put("vendorId", activity.ttConf.getClientId());
                    // Upload start, last progress and now are logged as millisecond values so the
                    // analytics event can show the timing of each stage.
                    params.put("fileStartTime", String.valueOf(activity.uploadStartTime));
                    params.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                    params.put("endTime", String.valueOf(System.currentTimeMillis()));

                    activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);

                    // The caller receives the raw body as the "result" extra on this activity's
                    // launch intent, marked RESULT_OK.
                    Intent intent = activity.getIntent();
                    intent.putExtra("result", responseString);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else if (status.equals("RETRY")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("response", "retry");
                    activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);
                    // RETRY keeps the activity open: the body goes to ErrorPop, and the loading
                    // overlay is hidden.
                    activity.ErrorPop(responseString);
                    activity.loadingparentview.setVisibility(View.GONE);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("response", "error");
                    params.put("onFailure", resultObj.toString());
                    params.put("userId", activity.userId);
                    activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);
                    activity.runOnUiThread(() -> {
                        DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                                activity.getString(R.string.diag_error2), activity.callbackOk);
                    });
                }
            } catch (JSONException e) {
                // Reached when the body contains "status" but is not valid JSON or has no string
                // status key.
                e.printStackTrace();
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "parsing error");
                activity.mixpanelEvent("EventSuccess_SkinShootingDone", params);
                activity.runOnUiThread(() -> {
                    DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                            activity.getString(R.string.diag_error2), activity.callbackOk);
                });
            }
        }
    }
}
