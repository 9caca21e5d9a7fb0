/*
 * Receives the HTTP reply to an eye diagnosis request as an OkHttp callback for EyeCameraActivity.
 * The body is read on the callback thread. Then, on the UI thread, the loading animation stops,
 * the percent label runs from 95 to 100, and handleResponse is posted 100 ms later. handleResponse
 * branches on the JSON "status": OK returns the body to the caller and finishes, RETRY goes to
 * ErrorPop, and anything else, including unparsable text, shows the diagnosis error dialog. Every
 * path, transport failure included, logs an EventSuccess_EyeShootingDone event tagged with its
 * response kind.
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
import com.cyvizo.pet.util.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class EyeDiagnosisCallback implements Callback {
    public final EyeCameraActivity activity;

    public EyeDiagnosisCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // An OkHttp body can be consumed only once, so it is read here before the thread switch; a
        // null body throws NullPointerException from requireNonNull.
        final String responseBody = Objects.requireNonNull(response.body()).string();
        activity.runOnUiThread(() -> {
            activity.check_loading.cancelAnimation();
            activity.progressAnimator.cancel();
            // The running animator is cancelled before the field is replaced, so only the new
            // 95-to-100 animation writes to the label.
            activity.progressAnimator = ValueAnimator.ofInt(95, 100)
                    .setDuration(100);

            activity.progressAnimator.addUpdateListener(animation -> {
                // cast to `int` to get an integer value and set it on text view
                int value = (int) animation.getAnimatedValue();
                activity.loading_percent.setText(String.valueOf(value));
            });
            activity.progressAnimator.start();
            // The Handler is created inside the UI-thread runnable, so it binds to the main looper
            // and handleResponse runs on the UI thread after the 100 ms animation.
            new Handler().postDelayed(() -> handleResponse(responseBody), 100);
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("response", "error");
        mapData.put("onFailure", e.getMessage());
        activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);
        activity.runOnUiThread(() -> Toast.makeText(activity,
                activity.getResources().getText(R.string.server_communication_error),
                Toast.LENGTH_SHORT).show());
        // The activity closes once the toast is queued, and this method sets no result first.
        activity.finish();
    }

    /**
     * 눈 진단 응답 처리
     */
    public void handleResponse(String responseBody) {
        // This is a plain substring test: a body with no "status" text anywhere skips parsing and
        // shows the error dialog, and the raw body and user id are logged.
        if (!responseBody.contains("status")) {
            activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                    activity.getString(R.string.diag_error1),
                    activity.getString(R.string.diag_error2), activity.callbackOk));
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("response", "error");
            mapData.put("onFailure", responseBody);
            mapData.put("userId", activity.userId);
            activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);
            return;
        }
        try {
            JSONObject jsonResponse = new JSONObject(responseBody);
            // getString throws when "status" is not a top-level key, even if the text appears
            // inside some value, and that sends control to the catch block.
            String message = jsonResponse.getString("status");

            if (message.equals("OK")) {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("response", "success");
                if (jsonResponse.has("diagnosisId")) {
                    mapData.put("diagnosisId", String.valueOf(jsonResponse.getLong("diagnosisId")));
                }
                mapData.put("vendorId", activity.ttConf.getClientId());
                mapData.put("fileStartTime", String.valueOf(activity.preTotalTime));
                mapData.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                mapData.put("endTime", String.valueOf(System.currentTimeMillis()));

                activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);

                // The raw reply is added to the activity's own launch Intent and returned as the
                // result, so any launch extras go back with it.
                Intent intent = activity.getIntent();
                intent.putExtra("result", responseBody);
                activity.setResult(Activity.RESULT_OK, intent);

                activity.finish();
            } else if (message.equals("RETRY")) {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("response", "retry");
                activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);
                // On RETRY the loading overlay is hidden and the activity stays open without a
                // result.
                activity.ErrorPop(responseBody, 0);
                activity.loadingparentview.setVisibility(View.GONE);
            } else {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("response", "error");
                mapData.put("onFailure", jsonResponse.toString());
                mapData.put("userId", activity.userId);
                activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);

                activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.diag_error2), activity.callbackOk));
            }
        } catch (JSONException e) {
            // On a parse error the event is logged and the same error dialog as the other error
            // paths is shown.
            e.printStackTrace();
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("response", "parsing error");
            activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);
            activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                    activity.getString(R.string.diag_error1),
                    activity.getString(R.string.diag_error2), activity.callbackOk));
        }
    }
}
