// Stand-in for the camera device (CameraX, which no served package holds): the view that shows the
// preview. It draws the latest frame of the stand-in camera scaled to fill the view and centred
// (CameraX's FILL_CENTER), under its children.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;

public final class PreviewView extends FrameLayout {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private volatile Bitmap frame;

    private final Preview.SurfaceProvider surfaceProvider = frame -> {
        this.frame = frame;
        postInvalidate();
    };

    public PreviewView(@NonNull Context context) {
        this(context, null);
    }

    public PreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    @NonNull
    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** What the view shows, at the view's size; null before the first frame or before layout. */
    @Nullable
    public Bitmap getBitmap() {
        Bitmap shown = frame;
        if (shown == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), shown);
        return bitmap;
    }

    /** Metering points for view coordinates, mapped through the same fill-centre as the picture. */
    @NonNull
    public MeteringPointFactory getMeteringPointFactory() {
        return new MeteringPointFactory() {
            @NonNull
            @Override
            protected PointF convertPoint(float x, float y) {
                Bitmap shown = frame;
                if (shown == null || getWidth() == 0 || getHeight() == 0) {
                    return new PointF(x / Math.max(1, getWidth()), y / Math.max(1, getHeight()));
                }
                Matrix inverse = new Matrix();
                fillCenter(shown).invert(inverse);
                float[] point = {x, y};
                inverse.mapPoints(point);
                return new PointF(point[0] / shown.getWidth(), point[1] / shown.getHeight());
            }
        };
    }

    private void draw(Canvas canvas, Bitmap shown) {
        float[] values = new float[9];
        fillCenter(shown).getValues(values);
        canvas.save();
        canvas.translate(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
        canvas.scale(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y]);
        canvas.drawBitmap(shown, 0, 0, paint);
        canvas.restore();
    }

    private Matrix fillCenter(Bitmap shown) {
        float scale = Math.max((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - shown.getWidth() * scale) / 2f, (getHeight() - shown.getHeight() * scale) / 2f);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = frame;
        if (shown != null && getWidth() > 0 && getHeight() > 0) {
            draw(canvas, shown);
        }
    }
}
