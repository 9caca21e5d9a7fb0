/*
 * Handles the OkHttp reply to a skin photo upload. Both the failure path and the reply path move
 * onto the UI thread. A reply first restarts the loading countdown and is then parsed 1100 ms
 * later by handleDiagnosisResponse, which branches on the JSON "status" field. OK either returns
 * the reply to the caller or, in continuous shooting, counts down the remaining shots and resets
 * the picker. RETRY goes to ErrorPop, and any other status, a body without "status" or unparsable
 * JSON resets the loading UI so sending can be retried. Every outcome is logged through
 * mixpanelEvent under one event name with a "response" tag.
 */
package com.cyvizo.pet.activity.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import dialog.ConfirmDialog;

import com.cyvizo.pet.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkinDiagnosisCallback implements Callback {
    public final SkinCameraActivity activity;

    public SkinDiagnosisCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();

        // A network failure is logged with response "error", the exception message and the pet and
        // user ids.
        HashMap<String, String> map = new HashMap<>();
        map.put("response", "error");
        map.put("onFailure", e.getMessage());
        map.put("petId", activity.petId);
        map.put("userId", activity.userId);
        activity.mixpanelEvent("EventSuccess_SkinShootingDone", map);

        // OkHttp calls back on a background thread, so view changes are posted to the UI thread;
        // clearing isNotClick and enabling send_btn lets the user send again.
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, activity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();

            activity.loadingparentview.setVisibility(View.GONE);

            activity.pick_completeview.setVisibility(View.VISIBLE);

            activity.focus_ment.setText("");
            activity.focus_ment.setVisibility(View.GONE);

            activity.focusview.setVisibility(View.GONE);

            activity.isNotClick = false;
            activity.send_btn.setEnabled(true);
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The body is read once here on the callback thread; requireNonNull throws if the response
        // has no body.
        String responseData = Objects.requireNonNull(response.body()).string();

        activity.runOnUiThread(() -> {
            // 사진 전송 완료, 타이머 리셋
            activity.mHandler.post(this::restartTimeoutTimer);

            // The parse runs 1100 ms after the restart.
            activity.mHandler.postDelayed(() -> handleDiagnosisResponse(responseData), 1100);
        });
    }

    /**
     * Parses the raw reply on the UI thread and drives the screen for each status; the OK,
     * unknown-status, no-status and parse-error paths all end the loading state, while RETRY hands
     * the reply to ErrorPop.
     */
    public void handleDiagnosisResponse(String data) {
        try {
            JSONObject obj;

            // A plain substring test; a body whose text lacks "status" skips parsing and takes the
            // generic error path below.
            if (data != null && data.contains("status")) {

                obj = new JSONObject(data);
                String status = obj.getString("status");

                switch (status) {
                    case "OK":
                        // The timing event is sent only when the reply carries diagId, pairing
                        // upload start, last progress time and the current time.
                        if (obj.has("diagId")) {
                            long diagId = obj.getLong("diagId");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("diagId", String.valueOf(diagId));
                            map.put("vendorId", activity.ttConf.getClientId());
                            map.put("fileStartTime", String.valueOf(activity.uploadStartTime));
                            map.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                            map.put("endTime", String.valueOf(System.currentTimeMillis()));
                            activity.mixpanelEvent("X-Request-Time", map);
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("response", "success");
                        activity.mixpanelEvent("EventSuccess_SkinShootingDone", map);

                        // In continuous shooting, statusBarPadding counts the shots still to send
                        // and drops by one per OK. For example, 3 becomes 2, so the picker is
                        // reset and complete_5 shows 2; once it reaches 0, completeLayout is shown
                        // with complete_3.
                        if (activity.isContinuousShooting) {
                            // Keeps the latest raw OK reply.
                            activity.resultPath = data;

                            activity.statusBarPadding--;

                            activity.loadingparentview.setVisibility(View.GONE);

                            // onFinish is called directly to run the timer's end handling at once,
                            // instead of waiting for the countdown to run out.
                            activity.countDownLoadingFinalTimer.onFinish();
                            activity.send_btn.setEnabled(true);

                            if (activity.statusBarPadding == 0) {
                                activity.completeLayout.setVisibility(View.VISIBLE);
                                activity.completeTitle.setText(activity.getString(R.string.complete_3));

                            } else {
                                activity.send_btn.setEnabled(true);
                                activity.send_btn.setVisibility(View.GONE);
                                activity.pickcardview.setVisibility(View.VISIBLE);

                                activity.pick_completeview.setVisibility(View.GONE);

                                activity.focus_ment.setVisibility(View.VISIBLE);

                                activity.focusview.setVisibility(View.VISIBLE);

                                activity.isNotClick = false;

                                // Clearing all four picked flags makes every selected body area
                                // need a new photo for the next shot.
                                activity.PickModeImage_SKIN1 = false;
                                activity.PickModeImage_SKIN2 = false;
                                activity.PickModeImage_SKIN3 = false;
                                activity.PickModeImage_SKIN4 = false;
                                activity.initSkinNowImage();

                                activity.pop_skin_selectview.setVisibility(View.VISIBLE);
                                activity.completeView.setVisibility(View.VISIBLE);

                                String someText = String.format(activity.getResources().getString(R.string.complete_5), String.valueOf(activity.statusBarPadding));

                                // Html.fromHtml with a flags argument exists from API 24; older
                                // devices use the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    activity.completeContent.setText(Html.fromHtml(someText, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                                } else {
                                    activity.completeContent.setText(Html.fromHtml(someText));
                                }

                                // Runs refresh_btn's click handler programmatically to continue to
                                // the next shot.
                                activity.refresh_btn.performClick();
                            }
                        } else {
                            activity.loadingparentview.setVisibility(View.GONE);

                            activity.countDownLoadingFinalTimer.onFinish();

                            // In single-shot mode the raw reply goes back in the activity's own
                            // launch intent as the "result" extra with RESULT_OK.
                            Intent intent = activity.getIntent();
                            intent.putExtra("result", data);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                        break;
                    case "RETRY":
                        // RETRY logs the whole parsed object and passes the raw reply to ErrorPop;
                        // the loading state is not reset on this path.
                        HashMap<String, String> retryMap = new HashMap<>();
                        retryMap.put("response", "retry");
                        retryMap.put("onFailure", obj.toString());
                        activity.mixpanelEvent("EventSuccess_SkinShootingDone", retryMap);

                        // 예외사항 처리
                        activity.ErrorPop(data);
                        break;
                    default:
                        // 그 이외의 경우 처리
                        HashMap<String, String> errorMap = new HashMap<>();
                        // Any other status logs the raw reply, ends the loading state and
                        // re-enables sending before the confirm dialog opens with callbackOk.
                        errorMap.put("response", "error");
                        errorMap.put("onFailure", data);
                        errorMap.put("petId", activity.petId);
                        errorMap.put("userId", activity.userId);
                        activity.mixpanelEvent("EventSuccess_SkinShootingDone", errorMap);

                        activity.loadingparentview.setVisibility(View.GONE);
                        activity.countDownLoadingFinalTimer.onFinish();
                        activity.isNotClick = false;
                        activity.send_btn.setEnabled(true);

                        ConfirmDialog.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), 0, activity.callbackOk);
                        break;
                }
            } else {
                // A reply without "status" is handled the same way as an unknown status.
                activity.loadingparentview.setVisibility(View.GONE);

                activity.countDownLoadingFinalTimer.onFinish();

                activity.isNotClick = false;
                activity.send_btn.setEnabled(true);

                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("response", "error");
                errorMap.put("onFailure", data);
                errorMap.put("petId", activity.petId);
                errorMap.put("userId", activity.userId);
                activity.mixpanelEvent("EventSuccess_SkinShootingDone", errorMap);

                ConfirmDialog.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), 0, activity.callbackOk);
            }
        } catch (JSONException e) {
            // This path logs, hides the loading view, clears the busy flag and re-enables send.
            e.printStackTrace();

            activity.loadingparentview.setVisibility(View.GONE);
            activity.countDownLoadingFinalTimer.onFinish();
            activity.isNotClick = false;
            activity.send_btn.setEnabled(true);

            // Unlike the other error paths, no dialog is shown; only an event with response
            // "parsing error" is logged.
            HashMap<String, String> map2 = new HashMap<>();
            map2.put("response", "parsing error");
            map2.put("petId", activity.petId);
            map2.put("userId", activity.userId);
            activity.mixpanelEvent("EventSuccess_SkinShootingDone", map2);
        }
    }

    /**
     * Cancels whichever timers exist, resets titme to 9000 and replaces countDownLoadingFinalTimer
     * with a newly started SkinCountdownTimer; countDownLoadingTimer is only cancelled, not
     * recreated.
     */
    public void restartTimeoutTimer() {
        if (activity.countDownLoadingTimer != null) activity.countDownLoadingTimer.cancel();
        if (activity.countDownLoadingFinalTimer != null) activity.countDownLoadingFinalTimer.cancel();

        activity.titme = 9000;
        activity.countDownLoadingFinalTimer = new SkinCountdownTimer(activity);
        activity.countDownLoadingFinalTimer.start();
    }
}
