/*
 * Receives the eye diagnosis reply for EyeCameraActivity through the app's ResponseListener
 * interface. onSuccess moves to the UI thread, stops the loading animation, runs the percent label
 * from 90 to 100 and posts handleResponse 100 ms later. A transport error and an HTTP error code
 * both show the network error dialog wired to activity.networkError and log a networkError event.
 * handleResponse sorts the JSON "status" three ways. OK returns the body in a new result Intent
 * and finishes, RETRY goes to ErrorPop, and any other value or unparsable text shows the diagnosis
 * error dialog.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.EyeCameraActivity;
import com.cyvizo.pet.network.ResponseListener;
import com.cyvizo.pet.util.DialogHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EyeNetworkCallback implements ResponseListener {
    public final EyeCameraActivity activity;

    public EyeNetworkCallback(EyeCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String responseBody) {
        // The view updates and the Handler are set up inside runOnUiThread, so the Handler binds
        // to the main looper and handleResponse later runs on the UI thread.
        activity.runOnUiThread(() -> {
            activity.check_loading.cancelAnimation();
            activity.progressAnimator.cancel();
            // Replacing the field after the cancel keeps activity.progressAnimator pointing at the
            // running animator; the local variable below is the same object.
            activity.progressAnimator = ValueAnimator.ofInt(90, 100)
                    .setDuration(100);
            ValueAnimator animator = activity.progressAnimator;

            animator.addUpdateListener(animation -> {
                // cast to `int` to get an integer value and set it on text view
                int value = (int) animation.getAnimatedValue();
                activity.loading_percent.setText(String.valueOf(value));
            });
            animator.start();
            new Handler().postDelayed(() -> handleResponse(responseBody), 100);
        });
    }

    @Override
    public void onFailure(IOException e) {
        e.printStackTrace();
        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                activity.networkError));
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("response", "tokenFailure Http");
        mapData.put("message", e.getMessage());
        activity.mixpanelEvent("networkError", mapData);
    }

    @Override
    public void onFailure(int responseCode) {
        // An HTTP error code such as 500 takes the same dialog path as an IOException. The two
        // overloads log the same "tokenFailure Http" label and differ only in the message, which
        // is the status code here and the exception text above.
        activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                activity.getString(R.string.diag_error1),
                activity.getString(R.string.network_error_tt),
                activity.networkError));
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("response", "tokenFailure Http");
        mapData.put("message", String.valueOf(responseCode));
        activity.mixpanelEvent("networkError", mapData);
    }

    /**
     * 눈 진단 응답 처리
     */
    public void handleResponse(String responseStr) {
        // This is a substring test: a body without the text "status" skips JSON parsing and shows
        // the error dialog, logging the raw body and user id.
        if (!responseStr.contains("status")) {
            activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                    activity.getString(R.string.diag_error1),
                    activity.getString(R.string.diag_error2), activity.callbackOk));
            HashMap<String, String> mapData = new HashMap<>();
            mapData.put("response", "error");
            mapData.put("onFailure", responseStr);
            mapData.put("userId", activity.userId);
            activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);
            return;
        }
        try {
            JSONObject jsonResponse = new JSONObject(responseStr);
            // getString throws JSONException when the key is missing or the body is not a JSON
            // object, which sends control to the catch block.
            String message = jsonResponse.getString("status");

            if (message.equals("OK")) {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("response", "success");
                if (jsonResponse.has("diagnosisId")) {
                    // getLong also accepts a numeric string. A non-numeric diagnosisId throws into
                    // the catch, so an OK reply can still end in the error dialog.
                    mapData.put("diagnosisId", String.valueOf(jsonResponse.getLong("diagnosisId")));
                }
                mapData.put("vendorId", activity.ttConf.getClientId());
                mapData.put("fileStartTime", String.valueOf(activity.preTotalTime));
                mapData.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                mapData.put("endTime", String.valueOf(System.currentTimeMillis()));

                activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);

                // A fresh Intent carries only the "result" extra back to the caller; none of the
                // launch Intent's extras are returned.
                Intent intent = new Intent();
                intent.putExtra("result", responseStr);
                activity.setResult(Activity.RESULT_OK, intent);

                activity.finish();
            } else if (message.equals("RETRY")) {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("response", "retry");
                activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);
                // On RETRY no result is set and the activity stays open; the loading overlay is
                // hidden after ErrorPop is called.
                activity.ErrorPop(responseStr, 0);
                activity.loadingparentview.setVisibility(View.GONE);
            } else {
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("response", "error");
                mapData.put("onFailure", jsonResponse.toString());
                mapData.put("userId", activity.userId);
                activity.mixpanelEvent("EventSuccess_EyeShootingDone", mapData);

                // When handleResponse is already on the UI thread, as it is when posted from
                // onSuccess, runOnUiThread shows the dialog at once.
                activity.runOnUiThread(() -> DialogHelper.showConfirmDialog(activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.diag_error2), activity.callbackOk));
            }
        } catch (JSONException e) {
            // The event is logged and the diagnosis error dialog is shown.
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
