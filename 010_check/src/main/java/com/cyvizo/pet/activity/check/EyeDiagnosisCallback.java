/*
 * Handles the server reply to an eye-photo diagnosis upload for EyeCameraActivity, logging each
 * outcome to analytics and either returning the reply as the activity result or putting the screen
 * back into a state where the user can retry. onResponse reads the body on the OkHttp thread, sets
 * isShot and clears isFileSendProgress, then passes the text to handleDiagnosisResult on the UI
 * thread. That method cancels both loading timers, sets titme to 9000 and starts a fresh
 * EyeProgressTimer. It then branches on the reply: no "status" text at all, status OK, status
 * RETRY, any other status, or unparseable JSON. onFailure logs the IOException message, posts a UI
 * reset through mHandler and finishes the activity.
 */
package com.cyvizo.pet.activity.check;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cyvizo.pet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import dialog.ConfirmDialog;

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
    public final void onFailure(Call call, IOException e) {
        HashMap<String, String> params = new HashMap<>();
        params.put("response", "error");
        params.put("onFailure", e.getMessage());
        this.activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
        this.activity.mHandler.post(() -> {
            Toast.makeText(this.activity, this.activity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();
            this.activity.loadingparentview.setVisibility(View.GONE);
            this.activity.pick_completeview.setVisibility(View.VISIBLE);
            this.activity.auto_guideview.setVisibility(View.GONE);
            this.activity.search_parentview.setVisibility(View.GONE);
            this.activity.send_btn.setEnabled(true);
        });
        // finish() is called here on the callback thread straight away; it does not wait for the
        // posted UI reset to run.
        this.activity.finish();
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        this.activity.isShot = true;
        // requireNonNull throws if OkHttp gives no body, and string() reads the whole body into
        // memory before the UI thread gets it.
        String responseBody = Objects.requireNonNull(response.body()).string();
        this.activity.isFileSendProgress = false;
        this.activity.runOnUiThread(() -> handleDiagnosisResult(responseBody));
    }

    public final void handleDiagnosisResult(String responseBody) {
        // Both timers are cancelled before a new one starts, so no older timer is still updating
        // the shared titme counter.
        if (this.activity.countDownLoadingTimer != null) {
            this.activity.countDownLoadingTimer.cancel();
        }
        if (this.activity.countDownLoadingFinalTimer != null) {
            this.activity.countDownLoadingFinalTimer.cancel();
        }
        this.activity.titme = 9000;
        this.activity.countDownLoadingFinalTimer = new EyeProgressTimer(this.activity);
        this.activity.countDownLoadingFinalTimer.start();
        // This is a plain substring test, not a parse. A body that merely mentions "status"
        // somewhere passes it and may still fail in the JSON branch below.
        if (responseBody == null || !responseBody.contains("status")) {
            this.activity.send_btn.setEnabled(true);
            this.activity.loadingparentview.setVisibility(View.GONE);
            // Because this method already runs on the UI thread, runOnUiThread runs the dialog
            // code at once instead of queueing it.
            this.activity.runOnUiThread(() -> ConfirmDialog.show(this.activity, this.activity.getString(R.string.diag_error1), this.activity.getString(R.string.diag_error2), 0, this.activity.callbackOk));
            HashMap<String, String> params = new HashMap<>();
            params.put("response", "error");
            params.put("onFailure", responseBody);
            params.put("userId", this.activity.userId);
            this.activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
            return;
        }
        try {
            JSONObject resultJson = new JSONObject(responseBody);
            // getString throws JSONException when "status" is not a top-level key. That sends a
            // body like {"msg":"status"} to the parse-error branch.
            String status = resultJson.getString("status");
            // The timing event is logged only when the reply carries a diagId, and it is logged
            // before the status is checked, so error replies can send it too.
            if (resultJson.has("diagId")) {
                long diagId = resultJson.getLong("diagId");
                HashMap<String, String> timeParams = new HashMap<>();
                timeParams.put("diagId", String.valueOf(diagId));
                timeParams.put("vendorId", this.activity.ttConf.getClientId());
                timeParams.put("fileStartTime", String.valueOf(this.activity.preTotalTime));
                timeParams.put("fileEndTime", String.valueOf(this.activity.lastProgressTime));
                timeParams.put("endTime", String.valueOf(System.currentTimeMillis()));
                this.activity.mixpanelEvent("X-Request-Time", timeParams);
            }
            if (status.equals("OK")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "success");
                this.activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
                // The result goes back after 1100 ms, and the full body is passed in the "result"
                // extra.
                this.activity.mHandler.postDelayed(() -> {
                    Intent intent = this.activity.getIntent();
                    intent.putExtra("result", responseBody);
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
                }, 1100);
                return;
            }
            // The RETRY branch hands the raw body to ErrorPop and hides the loader, but it does
            // not re-enable send_btn the way the error branches do.
            if (status.equals("RETRY")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("response", "retry");
                this.activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
                this.activity.ErrorPop(responseBody, 0);
                this.activity.loadingparentview.setVisibility(View.GONE);
                return;
            }
            // The match is case-sensitive, so any status other than exactly "OK" or "RETRY" lands
            // here, including "ok". The full JSON is logged along with the userId.
            HashMap<String, String> params = new HashMap<>();
            params.put("response", "error");
            params.put("onFailure", resultJson.toString());
            params.put("userId", this.activity.userId);
            this.activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
            this.activity.runOnUiThread(() -> ConfirmDialog.show(this.activity, this.activity.getString(R.string.diag_error1), this.activity.getString(R.string.diag_error2), 0, this.activity.callbackOk));
            this.activity.send_btn.setEnabled(true);
            this.activity.loadingparentview.setVisibility(View.GONE);
        } catch (JSONException e) {
            // A parse failure logs and reports, then re-enables the send button and hides the
            // loading view.
            e.printStackTrace();
            this.activity.send_btn.setEnabled(true);
            this.activity.loadingparentview.setVisibility(View.GONE);
            HashMap<String, String> params = new HashMap<>();
            params.put("response", "parsing error");
            this.activity.mixpanelEvent("EventSuccess_EyeShootingDone", params);
        }
    }
}
