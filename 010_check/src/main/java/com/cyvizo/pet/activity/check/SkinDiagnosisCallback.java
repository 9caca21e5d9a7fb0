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

/**
 * OkHttp callback for the skin photo upload. Both callbacks run on an OkHttp thread, so views are
 * only touched through runOnUiThread or the handler.
 */
public final class SkinDiagnosisCallback implements Callback {
    public final SkinCameraActivity activity;

    public SkinDiagnosisCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();

        HashMap<String, String> map = new HashMap<>();
        map.put("response", "error");
        // getMessage may be null. HashMap accepts null values.
        map.put("onFailure", e.getMessage());
        map.put("petId", activity.petId);
        map.put("userId", activity.getUserId());
        activity.mixpanelEvent("EventSuccess_SkinShootingDone", map);

        activity.runOnUiThread(() -> {
            Toast.makeText(activity, activity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();

            activity.loadingParentView.setVisibility(View.GONE);

            activity.pickCompleteView.setVisibility(View.VISIBLE);

            activity.focusMentView.setText("");
            activity.focusMentView.setVisibility(View.GONE);

            activity.focusView.setVisibility(View.GONE);

            // Clears the busy flag and re-enables send so the user can try again.
            activity.isBusy = false;
            activity.sendButton.setEnabled(true);
        });
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // The body is read here, off the main thread. string() consumes the body and can be called
        // only once. A missing body throws NullPointerException.
        String responseData = Objects.requireNonNull(response.body()).string();

        activity.runOnUiThread(() -> {
            // 사진 전송 완료, 타이머 리셋
            activity.handler.post(this::restartTimeoutTimer);

            // The response is handled 1100 ms after the timeout timer restarts.
            activity.handler.postDelayed(() -> handleDiagnosisResponse(responseData), 1100);
        });
    }

    /**
     * Dispatches on the server status: "OK" finishes or starts the next round, "RETRY" shows the
     * server's message, and anything else shows an error dialog.
     */
    public void handleDiagnosisResponse(String data) {
        try {
            JSONObject obj;

            // This is only a substring check. Text that contains "status" but is not valid JSON,
            // or has no "status" key, throws and ends up in the catch below.
            if (data != null && data.contains("status")) {

                obj = new JSONObject(data);
                String status = obj.getString("status");

                switch (status) {
                    case "OK":
                        // The timing event is sent only when the server returns a diagId.
                        if (obj.has("diagId")) {
                            long diagId = obj.getLong("diagId");
                            HashMap<String, String> map = new HashMap<>();
                            map.put("diagId", String.valueOf(diagId));
                            map.put("vendorId", activity.licenseConfig.vendorId);
                            map.put("fileStartTime", String.valueOf(activity.uploadStartTime));
                            map.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                            map.put("endTime", String.valueOf(System.currentTimeMillis()));
                            activity.mixpanelEvent("X-Request-Time", map);
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("response", "success");
                        activity.mixpanelEvent("EventSuccess_SkinShootingDone", map);

                        // In continuous mode, statusBarPadding counts the remaining rounds and
                        // drops by one per success. At 0 the completion view shows. Otherwise,
                        // starting from 3, complete_5 is shown with 2 and all skin slots are
                        // reset.
                        if (activity.isContinuousShooting) {
                            activity.resultPath = data;

                            activity.statusBarPadding--;

                            activity.loadingParentView.setVisibility(View.GONE);

                            activity.guideTimer.onFinish();
                            activity.sendButton.setEnabled(true);

                            if (activity.statusBarPadding == 0) {
                                activity.completeLayout.setVisibility(View.VISIBLE);
                                activity.completeTitle.setText(activity.getString(R.string.complete_3));

                            } else {
                                activity.sendButton.setEnabled(true);
                                activity.sendButton.setVisibility(View.GONE);
                                activity.pickCardView.setVisibility(View.VISIBLE);

                                activity.pickCompleteView.setVisibility(View.GONE);

                                activity.focusMentView.setVisibility(View.VISIBLE);

                                activity.focusView.setVisibility(View.VISIBLE);

                                activity.isBusy = false;

                                // Clears the done flags so refreshSkinState starts the next round
                                // from the first required part.
                                activity.earDone = false;
                                activity.bellyDone = false;
                                activity.footDone = false;
                                activity.etcDone = false;
                                activity.refreshSkinState();

                                activity.popSkinSelectView.setVisibility(View.VISIBLE);
                                activity.completeView.setVisibility(View.VISIBLE);

                                String someText = String.format(activity.getResources().getString(R.string.complete_5), String.valueOf(activity.statusBarPadding));

                                // The flag form of Html.fromHtml needs API 24 (N). Older devices
                                // use the one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    activity.completeContent.setText(Html.fromHtml(someText, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                                } else {
                                    activity.completeContent.setText(Html.fromHtml(someText));
                                }

                                // Acts as if the user tapped refresh.
                                activity.refreshButton.performClick();
                            }
                        } else {
                            activity.loadingParentView.setVisibility(View.GONE);

                            activity.guideTimer.onFinish();

                            // Returns the raw response JSON to the caller through the launching
                            // intent.
                            Intent intent = activity.getIntent();
                            intent.putExtra("result", data);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                        break;
                    case "RETRY":
                        HashMap<String, String> retryMap = new HashMap<>();
                        retryMap.put("response", "retry");
                        retryMap.put("onFailure", obj.toString());
                        activity.mixpanelEvent("EventSuccess_SkinShootingDone", retryMap);

                        // 예외사항 처리
                        activity.showSkinResults(data);
                        break;
                    default:
                        // 그 이외의 경우 처리
                        HashMap<String, String> errorMap = new HashMap<>();
                        errorMap.put("response", "error");
                        errorMap.put("onFailure", data);
                        errorMap.put("petId", activity.petId);
                        errorMap.put("userId", activity.getUserId());
                        activity.mixpanelEvent("EventSuccess_SkinShootingDone", errorMap);

                        activity.loadingParentView.setVisibility(View.GONE);
                        activity.guideTimer.onFinish();
                        activity.isBusy = false;
                        activity.sendButton.setEnabled(true);

                        ConfirmDialog.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), 0, activity.emptyListener);
                        break;
                }
            } else {
                activity.loadingParentView.setVisibility(View.GONE);

                activity.guideTimer.onFinish();

                activity.isBusy = false;
                activity.sendButton.setEnabled(true);

                HashMap<String, String> errorMap = new HashMap<>();
                errorMap.put("response", "error");
                errorMap.put("onFailure", data);
                errorMap.put("petId", activity.petId);
                errorMap.put("userId", activity.getUserId());
                activity.mixpanelEvent("EventSuccess_SkinShootingDone", errorMap);

                ConfirmDialog.show(activity, activity.getString(R.string.diag_error1), activity.getString(R.string.diag_error2), 0, activity.emptyListener);
            }
        } catch (JSONException e) {
            // This path only logs. The loading view, busy flag and send button keep their current
            // state.
            e.printStackTrace();

            HashMap<String, String> map2 = new HashMap<>();
            map2.put("response", "parsing error");
            map2.put("petId", activity.petId);
            map2.put("userId", activity.getUserId());
            activity.mixpanelEvent("EventSuccess_SkinShootingDone", map2);
        }
    }

    /**
     * Cancels both timers and starts a new 9000 ms guide countdown.
     */
    public void restartTimeoutTimer() {
        if (activity.resultTimer != null) activity.resultTimer.cancel();
        if (activity.guideTimer != null) activity.guideTimer.cancel();

        activity.countDownMillis = 9000;
        activity.guideTimer = new SkinCountdownTimer(activity);
        activity.guideTimer.start();
    }
}
