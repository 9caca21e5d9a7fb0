package com.cyvizo.pet.activity.check;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.Image;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.view.PreviewView;

import com.cyvizo.pet.R;
import java.nio.ByteBuffer;

public class EyeCameraActivity extends BaseCheckMainActivity {

    PreviewView txView;
    RelativeLayout noiseview_parent;
    LinearLayout camera_allow_view;
    boolean isSOUNDPLAY = false;
    TextView allow_camera_ment;
    TextView auto_guideview;
    RelativeLayout search_parentview;
    long b;


    private Bitmap toBitmap2(Image image) {
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();

        final int pixelStride = planes[0].getPixelStride();
        // Row stride can exceed width × pixelStride, so the bitmap is widened to hold the padding;
        // e.g. width 1000, rowStride 4096, pixelStride 4 gives 96 bytes of padding and a
        // 1024-pixel-wide bitmap.
        final int rowPadding = planes[0].getRowStride() - pixelStride * image.getWidth();
        // miniBitmap 을 만들고 버퍼에 있는 데이터를 그대로 miniBitmap 을 만든다
        Bitmap miniBitmap = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(), Bitmap.Config.ARGB_8888);
        // The buffer must fit the bitmap byte for byte, which assumes 4-byte pixels; padding
        // columns stay at the right edge.
        miniBitmap.copyPixelsFromBuffer(buffer);

        return miniBitmap;
    }

    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;
    private CountDownTimer countDownTimer_auto;
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownLoadingFinalTimer;


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));

            float currentZoom = 0;
            if (camera.getCameraInfo().getZoomState().getValue() != null) {
                currentZoom = camera.getCameraInfo().getZoomState().getValue().getZoomRatio();
            }
            float scaleFactor = detector.getScaleFactor();

            // Each scale event multiplies the camera's current ratio by this step's factor, so a
            // pinch compounds, e.g. 2.0 × 1.1 = 2.2. CameraX rejects ratios outside the camera's
            // range.
            camera.getCameraControl().setZoomRatio(currentZoom * scaleFactor);

            return true;
        }
    }

    Camera camera;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches before the camera is bound are still consumed but do nothing.
        if (camera != null) {
            mScaleDetector.onTouchEvent(event);

            // Lifting a finger also ends a pinch, so the last pinch finger sets a focus point too.
            if (event.getAction() == MotionEvent.ACTION_UP) {


                MeteringPointFactory factory = new SurfaceOrientedMeteringPointFactory(txView.getWidth(), txView.getHeight());
                MeteringPoint point = factory.createPoint(event.getX(), event.getY());
                FocusMeteringAction action = new FocusMeteringAction.Builder(point).build();
                camera.getCameraControl().startFocusAndMetering(action);
            }
        }
        return true;
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                noiseview_parent.setVisibility(View.GONE);
                camera_allow_view.setVisibility(View.GONE);
                search_parentview.setVisibility(View.VISIBLE);
                auto_guideview.setVisibility(View.VISIBLE);


            } else {
                // After a denial, the app's system settings page is opened so permissions can be
                // granted there.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // Any other request code shows the permission prompt. Only return values 0, 1 and 2
            // change its text.
            noiseview_parent.setVisibility(View.VISIBLE);
            camera_allow_view.setVisibility(View.VISIBLE);
            search_parentview.setVisibility(View.GONE);
            auto_guideview.setVisibility(View.GONE);

            if (allPermissionsGranted_return() == 0) {

                allow_camera_ment.setText(getResources().getString(R.string.allow_camera_ment));

            } else if (allPermissionsGranted_return() == 1) {

                allow_camera_ment.setText(getResources().getString(R.string.allow_storage_ment));

            } else if (allPermissionsGranted_return() == 2) {

                allow_camera_ment.setText(getResources().getString(R.string.allow_audio_ment));
            }

        }


    }




    @Override
    protected void onUserLeaveHint() {
        // The flag is set only once timerInit is nonzero.
        if (timerInit != 0) {
            isSOUNDPLAY = true;
        }

        super.onUserLeaveHint();
    }




    private int timerInit = 0;
    boolean isAutoTimerEnable = false;
    boolean doubleCheck = false;
}
