/*
 * Activity for the pet check screens that keeps its check state as keyed values: getters read them
 * back through getSharedPreferences or PrefsReader, and every setter writes through a freshly
 * built PrefsWriter. The animation helpers share the same three views: startRotationAnimations
 * starts endless swings on two circle views and a blink on a third, slideViews clears the two
 * circles one second later through mHandler, and animationStopped blocks further restarts.
 * AuthErrorInterceptor links OkHttp calls to this screen by finishing it on a 503 or 401 reply.
 * bitmapToFloatBuffer turns a 320x320 bitmap into a direct float buffer.
 */
package com.cyvizo.pet.activity.check;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import okhttp3.Interceptor;
import okhttp3.Response;

import base.BaseActivity;
import com.cyvizo.pet.check.FadeVisibilityListener;
import dialog.DialogHelper;
import prefs.PrefsWriter;
import app.check.PrefsReader;

/**
 * Screen for the pet check flow. Its accessors read and write the "CyvizoHos" preferences file,
 * and it also holds animation helpers and the bitmap-to-buffer conversion.
 */
public class PetCheckActivity extends BaseActivity {
    public int pendingCount = 0;
    public int retryCount = 0;
    public int stepIndex = 0;

    public boolean loading = false;
    public boolean paused = false;
    public boolean resumed = false;
    /**
     * When true, startRotationAnimations returns before touching any view, so setting it blocks
     * later restarts but does not cancel animations that are already running.
     */
    public boolean animationStopped = false;
    /**
     * Dialog callback that finishes the activity only for a result of 0; any other result leaves
     * the screen open.
     */
    public final DialogHelper.IntListener finishListener = new DialogHelper.IntListener() {
        @Override
        public final void onResult(int result) {
            if (result == 0) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void slideViews(final View frame, View alphaView, View circleIn, View circleOut) {
        ObjectAnimator moveX = ObjectAnimator.ofFloat(frame, "translationX", new float[]{0, 0});
        moveX.setDuration(300);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(frame, "translationY", new float[]{0, 0});
        moveY.setDuration(300);
        moveY.start();
        moveX.start();
        Animation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(500);
        // setAnimation does not start or invalidate the view by itself, so this fade only runs
        // once alphaView is next drawn.
        alphaView.setAnimation(alphaAnimation);
        // Posted on mHandler so the two circle views keep animating for 1000 ms after the slide
        // starts; clearing them then ends the endless rotations that startRotationAnimations set
        // up.
        mHandler.postDelayed(() -> {
            circleIn.clearAnimation();
            circleOut.clearAnimation();
        }, 1000);

    }


    /**
     * Fades the layout from fully opaque to fully transparent over 1.4 s and hands the view to
     * FadeVisibilityListener, which receives the animation's start, end and repeat events.
     */
    public final void fadeOutLayout(final FrameLayout view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1400);
        alphaAnimation.setAnimationListener(new FadeVisibilityListener(view));
        view.startAnimation(alphaAnimation);
    }


    /**
     * Mode 0 is MODE_PRIVATE; an empty string comes back when no token has been stored.
     */
    public final String getAccessToken() {
        return mContext.getSharedPreferences("CyvizoHos", 0).getString("access_token", "");
    }

    public final void setAccessToken(String str) {
        new PrefsWriter(mContext).putValue("access_token", str);
    }

    /**
     * Reads through the activity's own getSharedPreferences rather than mContext, and falls back
     * to an empty string when the key is absent.
     */
    public final String getRefreshToken() {
        return this.getSharedPreferences("CyvizoHos", 0).getString("refresh_token", "");
    }

    public final void setAccessRefreshToken(String str) {
        new PrefsWriter(mContext).putValue("accessRefreshToken", str);
    }

    /**
     * Returns 0 when no expiry has been stored, so an unset expiry and a stored 0 cannot be told
     * apart.
     */
    public final long getAccessTokenExpirationTime() {
        return mContext.getSharedPreferences("CyvizoHos", 0).getLong("AccessTokenExpirationTime", 0);
    }

    public final void setAccessTokenExpirationTime(long j) {
        PrefsWriter means = new PrefsWriter(mContext);
        means.putAccessTokenExpirationTime(j);
    }

    public final void saveInt(String key, int value) {
        new PrefsWriter(mContext).putInt(key, value);
    }

    /**
     * Falls back to 0 for an absent key, so a stored 0 and a key never written read the same.
     */
    public final int readInt(String key) {
        return mContext.getSharedPreferences("CyvizoHos", MODE_PRIVATE).getInt(key, 0);
    }

    public final void setDeviceWidth(boolean wide) {
        new PrefsWriter(mContext).putValue("DeviceWidth", Boolean.valueOf(wide));
    }

    /**
     * false is the default passed to PrefsReader for an absent key, as in the boolean getters
     * below.
     */
    public final boolean getDeviceWidth() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "DeviceWidth", false);
    }


    public final void setPopEyeGuid(boolean shown) {
        new PrefsWriter(mContext).putValue("PopEyeGuid", Boolean.valueOf(shown));
    }


    /**
     * The boolean getters from here down pass false as the default, so a key that was never
     * written reads as false.
     */
    public final boolean getPopToothGuid() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "PopToothGuid", false);
    }

    public final void setPopToothGuid(boolean shown) {
        new PrefsWriter(mContext).putValue("PopToothGuid", Boolean.valueOf(shown));
    }


    public final void setEyeLeftSelect(boolean selected) {
        new PrefsWriter(mContext).putValue("EyeLeftSelect", Boolean.valueOf(selected));
    }


    public final boolean getEyeLeftSelect() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "EyeLeftSelect", false);
    }


    public final void setEyeRightSelect(boolean selected) {
        new PrefsWriter(mContext).putValue("EyeRightSelect", Boolean.valueOf(selected));
    }

    public final boolean getEyeRightSelect() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "EyeRightSelect", false);
    }


    public final void setSkinSelect(boolean selected) {
        new PrefsWriter(mContext).putValue("SkinSelect", Boolean.valueOf(selected));
    }


    /**
     * These four numbered keys are separate from the single SkinSelect key that setSkinSelect
     * writes; each getter reads only its own numbered key.
     */
    public final boolean getSkinSelect1() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "SkinSelect1", false);
    }

    public final boolean getSkinSelect2() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "SkinSelect2", false);
    }

    public final boolean getSkinSelect3() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "SkinSelect3", false);
    }

    public final boolean getSkinSelect4() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "SkinSelect4", false);
    }

    public final void setSkinSelect1(boolean selected) {
        new PrefsWriter(mContext).putValue("SkinSelect1", Boolean.valueOf(selected));
    }

    public final void setSkinSelect2(boolean selected) {
        new PrefsWriter(mContext).putValue("SkinSelect2", Boolean.valueOf(selected));
    }

    public final void setSkinSelect3(boolean selected) {
        new PrefsWriter(mContext).putValue("SkinSelect3", Boolean.valueOf(selected));
    }

    public final void setSkinSelect4(boolean selected) {
        new PrefsWriter(mContext).putValue("SkinSelect4", Boolean.valueOf(selected));
    }


    public final void setToothSelect1(boolean selected) {
        new PrefsWriter(mContext).putValue("ToothSelect1", Boolean.valueOf(selected));
    }


    public final boolean getToothSelect1() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "ToothSelect1", false);
    }


    public final void setToothSelect2(boolean selected) {
        new PrefsWriter(mContext).putValue("ToothSelect2", Boolean.valueOf(selected));
    }


    public final boolean getToothSelect2() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "ToothSelect2", false);
    }


    public final void setToothSelect3(boolean selected) {
        new PrefsWriter(mContext).putValue("ToothSelect3", Boolean.valueOf(selected));
    }


    public final boolean getToothSelect3() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "ToothSelect3", false);
    }


    public final boolean getEyeResult() {
        return PrefsReader.readBoolean(mContext, "CyvizoHos", MODE_PRIVATE, "EyeResult", false);
    }

    /**
     * Stores an explicit false rather than removing the key, so later reads of MOVING get false
     * whatever default they pass.
     */
    public final void clearMoving() {
        new PrefsWriter(mContext).putValue("MOVING", Boolean.valueOf(false));
    }

    /**
     * From API 24 the flagged form with FROM_HTML_MODE_LEGACY gives the same line breaks between
     * blocks as the one-argument form used on older versions; SPANNABLE lets the spans be changed
     * after setText.
     */
    public final void setHtmlText(TextView textView, String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }



    // Closes the screen when the server answers 503 or 401.
    public class AuthErrorInterceptor implements Interceptor {
        public final PetCheckActivity activity;

        @Override
        @NonNull
        public final Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
            // The response is returned even after finish() is called, so the caller still gets it;
            // finish() runs on whichever thread is executing the OkHttp chain.
            Response response = chain.proceed(chain.request());
            if (response.code() == 503 || response.code() == 401) {
                this.activity.finish();
            }

            return response;
        }

        /**
         * Being an inner class, it can only be built from an instance of this activity, which it
         * keeps so that finish() targets that screen.
         */
        public AuthErrorInterceptor() {
            this.activity = PetCheckActivity.this;
        }
    }


    public final void startRotationAnimations(View circleIn, View circleOut, View alphaView) {
        if(animationStopped){
            return;
        }
        // Any running animation is dropped first, so a repeated call restarts every view from its
        // start angle or alpha.
        circleIn.clearAnimation();
        circleOut.clearAnimation();
        alphaView.clearAnimation();
        // Each view rotates about its centre, swinging 0 to 120 and back, one full swing every 10 s.
        Animation rotateAnimation = new RotateAnimation(0.0f, 120.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(5000);
        circleIn.startAnimation(rotateAnimation);
        // circleOut swings the other way over a wider arc, from 270 down to 0 and back, also
        // taking 5 s each way.
        Animation rotateAnimation2 = new RotateAnimation(270.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setRepeatCount(Animation.INFINITE);
        rotateAnimation2.setRepeatMode(Animation.REVERSE);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        rotateAnimation2.setDuration(5000);
        circleOut.startAnimation(rotateAnimation2);
        // The blink goes from transparent to opaque in 0.5 s and reverses, so one full blink takes
        // 1 s; like the fade in slideViews it is set rather than started, so it begins on the next
        // draw.
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaView.setAnimation(alphaAnimation);
    }


    /**
     * Every call starts again from scale 1.0, so calling it twice with 1.2 shows a jump back to
     * normal size before the view grows again.
     */
    public final void scaleViewAnimation(View view, float scale) {
        // Scales about the centre. Fill-after holds the end scale once the 200 ms run ends, so
        // scale = 1.2 leaves the view drawn 20% larger. Layout bounds do not change.
        Animation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }


    /**
     * Display.getSize gives the area the app can use, which can leave out system decorations such
     * as the navigation bar, rather than the full panel resolution.
     */
    public final Point getDisplaySize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    /**
     * createTempFile puts a generated part between prefix and ".png" and needs a prefix of at
     * least three characters. If getExternalFilesDir returns null, the file goes in the default
     * temporary directory instead. An IOException leaves through rethrow without being wrapped.
     */
    public final File createSkinImageFile(final String prefix) {
        try {
            return File.createTempFile(prefix, ".png", this.getExternalFilesDir("skin"));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception object is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw rethrow(...)" so the
        // compiler sees the method end there.
        throw (T) thrown;
    }

    // Reads a 320x320 bitmap into RGB floats scaled to about [-1, 1].
    public final ByteBuffer bitmapToFloatBuffer(final Bitmap bitmap) {
        // 320 x 320 pixels x 3 channels x 4 bytes per float = 1,228,800 bytes in native byte
        // order. The buffer comes back with its position at the end, so a reader must rewind or
        // flip it first.
        final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(1228800).order(ByteOrder.nativeOrder());
        // Rows come first: i is y and j is x, so floats are laid out pixel by pixel across each
        // row as R, G, B. A bitmap smaller than 320 in either dimension makes getPixel throw.
        for (int i = 0; i < 320; ++i) {
            for (int j = 0; j < 320; ++j) {
                final int pixel = bitmap.getPixel(j, i);
                final int red = Color.red(pixel);
                final int green = Color.green(pixel);
                final int blue = Color.blue(pixel);
                // Alpha is ignored. For a channel value of 255 the result is 128 / 128 = 1.0, for
                // 127 it is 0, and for 0 it is -127 / 128, about -0.992.
                final float n = (red - 127) / 128.0f;
                final float n2 = (green - 127) / 128.0f;
                final float n3 = (blue - 127) / 128.0f;
                allocateDirect.putFloat(n);
                allocateDirect.putFloat(n2);
                allocateDirect.putFloat(n3);
            }
        }
        return allocateDirect;
    }

}
