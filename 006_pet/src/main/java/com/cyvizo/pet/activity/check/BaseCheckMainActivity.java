package com.cyvizo.pet.activity.check;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvizo.pet.network.OkHttpHelper;
import com.cyvizo.pet.util.MySDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import app.check.PrefsReader;
import dialog.DialogHelper;
import prefs.PrefsWriter;

/**
 * Base of the eye and skin cameras: PetCheckActivity under the name these screens extend. It
 * gives them PetCheckActivity's members under the names they call, and holds the few values and
 * flags that no other class has. Flags live in the "CyvizoHos" preferences, as PetCheckActivity's.
 */
public class BaseCheckMainActivity extends PetCheckActivity {
    // Screen width in dp (pixels / density) picks the wide layouts; more than 360 dp is wide.
    public float density;
    public int standardSize_X;

    // The eye camera's search frame and its circle, measured once laid out.
    public int ViewWidth, ViewHeight;
    public int centerPosiion_X, centerPosiion_Y;
    public int CircleWidth, CircleHeight;

    // Set while the auto mode restarts after a pause: frames and the pause button wait until it
    // clears.
    public boolean isPauseAutoRefresh = false;

    // Closes the screen when the dialog reports 0.
    public final DialogHelper.IntListener networkError = finishListener;

    // Closes the screen when the server answers 503 or 401.
    public class LogInterceptor extends AuthErrorInterceptor {
    }

    public void HtmlTxt(TextView textView, String text) {
        setHtmlText(textView, text);
    }

    public void SreenShotEffect(FrameLayout layout) {
        fadeOutLayout(layout);
    }

    public Point getScreenSize() {
        return getDisplaySize();
    }

    // Starts the circles turning and the marker blinking.
    public void RotateSetting(View circleIn, View circleOut, View alphaView) {
        startRotationAnimations(circleIn, circleOut, alphaView);
    }

    public void ScaleDefault(RelativeLayout circleLayout, float scale) {
        scaleViewAnimation(circleLayout, scale);
    }

    // Brings the frame back to its place and stops the circles that RotateSetting turned. The
    // circle layout keeps the scale ScaleDefault gave it.
    public void MoveDefault(RelativeLayout frameLayout, RelativeLayout circleLayout, View alphaView, View circleIn, View circleOut) {
        slideViews(frameLayout, alphaView, circleIn, circleOut);
    }

    public ByteBuffer returnByteBuffer(Bitmap bitmap) {
        return bitmapToFloatBuffer(bitmap);
    }

    // A new file part*.png in the app's external files folder of that name, e.g. files/skin.
    public File createSkinImageFile(String folder, String part) throws IOException {
        return File.createTempFile(part, ".png", getExternalFilesDir(folder));
    }

    public int getModelVersion(String modelName) {
        return readInt(modelName);
    }

    public void setModelVersion(String modelName, int version) {
        saveInt(modelName, version);
    }

    // The token that set_AccessToken stored ("access_token"); the camera base's own getter reads the
    // app login's "AccessToken".
    @Override
    public String get_AccessToken() {
        return getAccessToken();
    }

    public long get_AccessTokenExpirationTime() {
        return getAccessTokenExpirationTime();
    }

    public void set_AccessTokenExpirationTime(long expirationTime) {
        setAccessTokenExpirationTime(expirationTime);
    }

    public void set_AccessRefreshToken(String refreshToken) {
        setAccessRefreshToken(refreshToken);
    }

    // The refresh token that set_AccessRefreshToken stored.
    public String gettRefreshToken() {
        return mContext.getSharedPreferences("CyvizoHos", 0).getString("accessRefreshToken", "");
    }

    public boolean getSkinSelect() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", 0, "SkinSelect", false);
    }

    public boolean getPopEyeGuid() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", 0, "PopEyeGuid", false);
    }

    // Whether the first-run guide of the skin camera has been shown.
    public boolean getGuildSkin() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", 0, "GuildSkin", false);
    }

    public void setGuildSkin(boolean shown) {
        new PrefsWriter(mContext).putValue("GuildSkin", Boolean.valueOf(shown));
    }

    // Whether the first-run guide of the eye camera has been shown.
    public boolean getGuildEYE() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", 0, "GuildEYE", false);
    }

    public void setGuildEYE(boolean shown) {
        new PrefsWriter(mContext).putValue("GuildEYE", Boolean.valueOf(shown));
    }

    /**
     * Reports a check's frame results (failList) to the service's app report, as the camera
     * screens' base does; the answer is not used. The auto-shooting timers send it when time runs
     * out.
     */
    public void sendFailList(OkHttpHelper okHttpHelper, String host, String vendorId, String petType, String part, boolean pass, String failList) throws JSONException {
        JSONObject report = new JSONObject();
        report.put("occurrenceTime", new SimpleDateFormat("yyyy년MM월dd일 HH시mm분ss초", Locale.getDefault()).format(new Date()));
        report.put("vendorId", vendorId);
        report.put("petType", petType);
        report.put("part", part);
        report.put("isSuccess", pass);
        report.put("reportData", failList);
        okHttpHelper.fetchJsonPostResponse(host + "/api/v3/diagnosis/app-report", report.toString(), get_AccessToken(), new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /**
     * Whether screens and events go to the host's analytics tracker; off unless set.
     */
    public boolean analyticsEnabled;

    public void mixpanelScreen(String sceneName) {
        if (analyticsEnabled) MySDK.trackScreen(sceneName);
    }

    public void mixpanelEvent(String eventName, Map<String, String> aniMap) {
        if (analyticsEnabled) MySDK.trackEvent(eventName, aniMap);
    }
}
