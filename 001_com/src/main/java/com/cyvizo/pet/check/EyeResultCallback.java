/*
 * Handles the server's reply to an eye-check upload as an OkHttp callback. A transport failure
 * logs an analytics event, shows a toast and closes the activity. For a reply, the body is read on
 * the callback thread; then, on the UI thread, the loading animation stops, the percentage runs
 * from 95 to 100, and handleResult runs 100 ms later. handleResult sorts the reply by status: OK
 * returns it to the caller, RETRY shows the retry popup, and anything else shows an error dialog.
 * Every outcome is logged under EventSuccess_EyeShootingDone.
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

import ui.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class EyeResultCallback implements Callback {
    public final EyeCameraActivity activity;

    public EyeResultCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(
            Call call,
            IOException e
    ) {
        // e.getMessage() can be null, which a HashMap value accepts. finish() is called from this
        // thread, not from inside the posted toast runnable.
        HashMap<String, String> params = new HashMap<>();
        params.put("response", "error");
        params.put("onFailure", e.getMessage());
        activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);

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
        // The body is read before switching threads because string() reads and consumes the whole
        // stream. A null body throws NullPointerException out of this callback.
        String responseString = Objects.requireNonNull(response.body()).string();
        activity.runOnUiThread(() -> {
            activity.check_loading.cancelAnimation();

            activity.progressAnimator.cancel();

            // The old animator was cancelled just above, so only this 95 to 100 run writes
            // loading_percent from here on.
            activity.progressAnimator = ValueAnimator.ofInt(95, 100);
            activity.progressAnimator.setDuration(100);
            activity.progressAnimator.addUpdateListener(animation -> {
                int progress = (int) animation.getAnimatedValue();
                activity.loading_percent.setText(String.valueOf(progress));
            });
            activity.progressAnimator.start();

            // A Handler built with no Looper uses the current thread, here the main thread, so
            // handleResult runs there once the 100 ms run has had time to end.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                handleResult(responseString);
            }, 100);
        });
    }

    public final void handleResult(String responseString) {
        // This is a plain substring test. A body with no "status" text at all is an error and is
        // not parsed. A body like {"msg":"status"} passes here, then fails getString below and
        // lands in the JSONException branch.
        if (!responseString.contains("status")) {
            activity.runOnUiThread(() -> {
                DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                        activity.getString(R.string.diag_error2), activity.callbackOk);
            });
            HashMap<String, String> params = new HashMap<>();
            params.put("response", "error");
            params.put("onFailure", responseString);
            params.put("userId", activity.userId);
            activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
        } else {
            try {
                JSONObject resultObj = new JSONObject(responseString);
                String status = resultObj.getString("status");
                if (status.equals("OK")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("response", "success");
                    // diagnosisId is logged only when present; if it is present but not numeric,
                    // getLong throws and the parsing-error branch runs.
                    if (resultObj.has("diagnosisId"))
                        params.put("diagnosisId", String.valueOf(resultObj.getLong("diagnosisId")));

                    params.put("vendorId", activity.ttConf.getClientId());
                    params.put("fileStartTime", String.valueOf(activity.preTotalTime));
                    params.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                    params.put("endTime", String.valueOf(System.currentTimeMillis()));

                    activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);

                    // The raw body goes back to the caller as the "result" extra on the activity's
                    // own launch intent, set just before finishing.
                    Intent intent = activity.getIntent();
                    intent.putExtra("result", responseString);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else if (status.equals("RETRY")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("response", "retry");
                    activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
                    // On RETRY the activity stays open: ErrorPop gets the whole body, and the
                    // loading overlay is hidden.
                    activity.ErrorPop(responseString, 0);
                    activity.loadingparentview.setVisibility(View.GONE);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("response", "error");
                    params.put("onFailure", resultObj.toString());
                    params.put("userId", activity.userId);
                    activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
                    activity.runOnUiThread(() -> {
                        DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                                activity.getString(R.string.diag_error2), activity.callbackOk);
                    });
                }
            } catch (JSONException e) {
                // Reached when "status" appears but the body is not valid JSON or status is not a
                // string. The event is logged and the error dialog is shown.
                e.printStackTrace();
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "parsing error");
                activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
                activity.runOnUiThread(() -> {
                    DialogHelper.showDialog(activity, activity.getString(R.string.diag_error1),
                            activity.getString(R.string.diag_error2), activity.callbackOk);
                });
            }
        }
    }
}
