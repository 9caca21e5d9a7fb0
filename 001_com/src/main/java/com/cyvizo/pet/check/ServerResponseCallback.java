/*
 * Handles the server's reply to an OkHttp request and turns it into the activity's result or an
 * error screen. onResponse reads the body on the callback thread, then on the UI thread stops the
 * analysis dot animation, runs the percent text from 95 to 100 over 100 ms, and after a 100 ms
 * delay passes the body to handleResponse. handleResponse branches on the JSON "status": OK
 * returns the body to the caller and closes the activity, RETRY shows the retry popup and hides
 * the analysis view, and any other value or a parse error shows the error dialog. Every outcome,
 * network failure included, logs the same event name and tells the cases apart by its "response"
 * value.
 */
package com.cyvizo.pet.check;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.cyvizo.pet.R;

import util.DialogHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버 응답 콜백 클래스
 * 서버 응답을 받아서 진행률 업데이트, 오류 처리, 결과 처리 등을 담당
 */
public final class ServerResponseCallback implements Callback {
    
    public final ToothCameraActivity activity;
    
    public ServerResponseCallback(ToothCameraActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure is logged with response "error" and the exception message before the
        // toast is posted.
        HashMap<String, String> map = new HashMap<>();
        map.put("response", "error");
        map.put("onFailure", e.getMessage());
        activity.mixpanelEvent("EventSuccess_ToothShootingDone", map);
        activity.runOnUiThread(() -> {
            Toast.makeText(activity, activity.getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show();
        });
        // finish runs directly on the callback thread, while only the toast is posted to the UI
        // thread.
        activity.finish();
    }
    
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read here, off the UI thread, because string() consumes the stream and must
        // finish before the lambda runs; a null body throws NullPointerException from
        // requireNonNull.
        String body = Objects.requireNonNull(response.body()).string();
        activity.runOnUiThread(() -> {
            activity.analysisDotAnimation.cancelAnimations();
            // Cancelling the running animator before replacing it stops the old one from writing
            // to percentValue.
            activity.progressAnimator.cancel();
            activity.progressAnimator = ValueAnimator.ofInt(95, 100);
            activity.progressAnimator.setDuration(100);
            activity.progressAnimator.addUpdateListener(animation -> {
                int percentage = (int) animation.getAnimatedValue();
                activity.percentValue.setText(String.valueOf(percentage));
            });
            activity.progressAnimator.start();
            // The no-argument Handler binds to the current thread's looper, which here is the UI
            // thread, and the 100 ms delay matches the animator so the text reaches 100 before the
            // result is handled.
            Handler handler = new Handler();
            handler.postDelayed(() -> handleResponse(body), 100);
        });
    }

    public void handleResponse(String responseBody) {
        // This is a plain substring test, not a key lookup: a body that contains the word "status"
        // but has no status key gets past it and then fails in getString, landing in the
        // parse-error branch.
        if(!responseBody.contains("status")) {
            activity.runOnUiThread(() -> {
                DialogHelper.show(activity,
                        activity.getString(R.string.diag_error1),
                        activity.getString(R.string.diag_error2),
                        activity.analysisVisibilityCallback);
            });

            HashMap<String, String> map = new HashMap<>();
            map.put("response", "error");
            map.put("onFailure", responseBody);
            map.put("userId", activity.userId);
            activity.mixpanelEvent("EventSuccess_ToothShootingDone", map);
        }
        else {
            try {
                JSONObject jObj = new JSONObject(responseBody);
                String status = jObj.getString("status");

                if(status.equals("OK")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("response", "success");

                    // diagnosisId is optional and is read with getLong, so it is logged as a
                    // decimal string.
                    if(jObj.has("diagnosisId")) {
                        map.put("diagnosisId", String.valueOf(jObj.getLong("diagnosisId")));
                    }

                    map.put("vendorId", activity.sdkConfig.clientId);

                    // The two upload timestamps come from fields on the activity and are logged
                    // with the current time as the end time.
                    map.put("fileStartTime", String.valueOf(activity.requestStartTime));
                    map.put("fileEndTime", String.valueOf(activity.lastProgressTime));
                    map.put("endTime", String.valueOf(System.currentTimeMillis()));

                    activity.mixpanelEvent("EventSuccess_ToothShootingDone", map);

                    // The launching intent is reused, and the raw response body is attached as the
                    // "result" extra before RESULT_OK is set.
                    Intent intent = activity.getIntent();
                    intent.putExtra("result", responseBody);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                else if(status.equals("RETRY")) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("response", "retry");
                    activity.mixpanelEvent("EventSuccess_ToothShootingDone", map);

                    // Unlike OK, RETRY leaves the activity open so the user can shoot again after
                    // the popup.
                    activity.ErrorPop(responseBody);
                    activity.diagAnalysis.setVisibility(View.GONE);
                }
                else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("response", "error");
                    map.put("onFailure", jObj.toString());
                    map.put("userId", activity.userId);
                    activity.mixpanelEvent("EventSuccess_ToothShootingDone", map);

                    // handleResponse is called through the UI-thread Handler, so this post runs
                    // right away; it still applies if the method is called from another thread.
                    activity.runOnUiThread(() -> {
                        DialogHelper.show(activity,
                                activity.getString(R.string.diag_error1),
                                activity.getString(R.string.diag_error2),
                                activity.analysisVisibilityCallback);
                    });
                }
            } catch (JSONException e) {
                // A parse failure is logged and the error dialog is shown, as for other errors.
                e.printStackTrace();

                HashMap<String, String> map = new HashMap<>();
                map.put("response", "parsing error");
                activity.mixpanelEvent("EventSuccess_ToothShootingDone", map);

                activity.runOnUiThread(() -> {
                    DialogHelper.show(activity,
                            activity.getString(R.string.diag_error1),
                            activity.getString(R.string.diag_error2),
                            activity.analysisVisibilityCallback);
                });
            }
        }
    }
}
