/*
 * Gives camera screens shared helpers: a blocking upload to a signed URL, an interceptor and a
 * dialog callback that close the screen, fade effects timed on one handler, a check-result report,
 * and screen size and camera permission checks. Every preference accessor builds its manager from
 * mContext, which onCreate sets, so none of them may run before onCreate.
 */
package com.cyvizo.pet.check;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.OkHttpHelper;
import com.cyvizo.pet.util.CyviZoPreferenceManager;
import com.cyvizo.pet.util.AlertDialogHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for camera screens. Tokens, model names and guide times all live in the "CyvizoHos"
 * preferences, read through mContext.
 */
public abstract class BaseCameraActivity extends AppCompatActivity {
    public Context mContext;
    public boolean layoutSize = false;
    /**
     * Constructed along with the activity, so it uses the looper of that thread; circleButton
     * schedules its delayed hide on it.
     */
    Handler baseHnadler = new Handler();

    /**
     * Blocks until the server answers or a timeout ends, so it must run off the main thread; each
     * call builds a new client allowing 3 minutes to connect and 2 to write or to read. Returns
     * true only for a 2xx status, and false on any IOException, such as a missing file or a
     * timeout.
     */
    public static boolean uploadToSignedUrl(String signedUrl, File file, String contentType, String token) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Duration.ofMinutes(3))
                .writeTimeout(Duration.ofMinutes(2))
                .readTimeout(Duration.ofMinutes(2))
                .build();
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(contentType));


        // OkHttp replaces an explicit Content-Type with the body's media type whenever contentType
        // parses; only when MediaType.parse returns null is the form-encoded value sent.
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .url(signedUrl)
                .put(fileBody)
                .build();

        // 응답 처리
        try (Response resp = client.newCall(request).execute()){
            Log.v("mbsmin","Response success resp.isSuccessful() = "+resp.isSuccessful());
            return resp.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Inner class, so each instance is tied to its activity: a 503 or 401 finishes that activity,
     * yet the response is still returned unchanged to whoever made the call.
     */
    public class LogInterceptor implements Interceptor {
        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            if (response.code() == 503) {
                finish();
            } else if (response.code() == 401) {
                finish();
            }
            return response;
        }

    }


    /**
     * Ends the activity only when the dialog reports 0; any other value leaves it open.
     */
    public final AlertDialogHelper.CallBack networkError = confirmCallback -> {
        if (confirmCallback == 0) finish();
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Shows the view with the alpha3 animation and hides it 4000 ms later on baseHnadler. Each
     * call posts its own hide, so a second call within 4 s is cut short by the first call's hide.
     */
    public void circleButton(ImageView circle_button) {
        Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha3);
        circle_button.startAnimation(fadeOut);
        circle_button.setVisibility(View.VISIBLE);
        baseHnadler.postDelayed(() -> {
            circle_button.clearAnimation();
            circle_button.setVisibility(View.GONE);
        }, 4000);
    }

    public void SreenShotEffect(FrameLayout screenshotView) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(1400); // 1.4초 동안 페이드아웃

        // The listener does the showing and hiding because an AlphaAnimation only changes drawing;
        // without GONE at the end, the view would be drawn fully opaque again once the fade stops.
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                screenshotView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                screenshotView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        screenshotView.startAnimation(fadeOut);
    }


    /**
     * Each accessor opens a fresh manager and caches nothing, so a read sees whatever was last
     * written to the store.
     */
    public String get_AccessToken() {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        return sp.readString("access_token");

    }

    public void set_AccessToken(String accessToken) {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        sp.writeString("access_token", accessToken);
    }

    public String get_AccessRefreshToken() {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        return sp.readString("accessRefreshToken");

    }

    public void set_AccessRefreshToken(String accessRefreshToken) {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        sp.writeString("accessRefreshToken", accessRefreshToken);
    }

    public long get_AccessTokenExpirationTime() {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        return sp.readLong("AccessTokenExpirationTime");
    }

    public void set_AccessTokenExpirationTime(long AccessTokenExpirationTime) {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        sp.writeLong("AccessTokenExpirationTime", AccessTokenExpirationTime);
    }


    /**
     * Takes any key, so a model-name key equal to "access_token" or to a guide name would read or
     * overwrite that entry.
     */
    public String get_ModelName(String Key) {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        return sp.readString(Key);
    }

    public void set_ModelName(String Key, String value) {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        sp.writeString(Key, value);
    }


    /**
     * Posts a JSON report of one check to host plus the app-report path, using the access token
     * read at call time; age is sent as vendorId and pass as isSuccess. All three callbacks are
     * empty, so the caller learns nothing of success or failure.
     */
    public void sendFailList(OkHttpHelper okHtpHelper, String host, String age, String type, String part, boolean pass, String failList) throws JSONException {

        // The time uses the device's default locale and time zone, with Korean unit characters
        // between the fields, and carries no zone offset.
        String morpheme_failList = new SimpleDateFormat("yyyy년MM월dd일 HH시mm분ss초", Locale.getDefault()).format(new Date());
        JSONObject main = new JSONObject();
        main.put("occurrenceTime", morpheme_failList);
        main.put("vendorId", age);
        main.put("petType", type);
        main.put("part", part);
        main.put("isSuccess", pass);
        main.put("reportData", failList);
        okHtpHelper.fetchJsonPostResponse(host + "/api/v3/diagnosis/app-report", main.toString(), get_AccessToken(), new OkHttpHelper.OkHttpResponseCallback() {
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


    public Point getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public long getGuideTime(String guidename) {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        return sp.readLong(guidename);
    }

    public void setGuideTime(String guidename, long value) {
        CyviZoPreferenceManager sp = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        sp.writeLong(guidename, value);
    }

    /**
     * Only CAMERA is listed; allPermissionsImageGranted returns false at the first entry not
     * granted, and true only when every entry is granted.
     */
    public final String[] REQUIRED_IMAGE_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    public boolean allPermissionsImageGranted() {
        for (String permission : REQUIRED_IMAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
