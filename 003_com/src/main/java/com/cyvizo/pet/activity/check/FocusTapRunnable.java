package com.cyvizo.pet.activity.check;

import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;

/**
 * Copies the focus box bounds into the region fields and starts AF, AE and AWB metering at two
 * points derived from them.
 */
public final class FocusTapRunnable implements Runnable {
    public final SkinCameraActivity activity;

    public FocusTapRunnable(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Needs a laid-out view. Before layout, width and height are 0 and the region collapses to
        // a point.
        int startX = (int) activity.focusView.getX();
        int startY = (int) activity.focusView.getY();
        int width = activity.focusView.getWidth();
        int height = activity.focusView.getHeight();
        activity.regionLeft = startX;
        activity.regionTop = startY;
        activity.regionRight = activity.regionLeft + width;
        activity.regionBottom = activity.regionTop + height;
        double insetRatio = 0.2;
        // The inset scales the coordinate itself, not the box size. For example, regionLeft 100
        // gives 120, and regionRight 500 gives 400.
        float earCenterX = (float) (activity.regionLeft + activity.regionLeft * insetRatio);
        float earCenterY = (float) (activity.regionTop + activity.regionTop * insetRatio);
        float bellyCenterX = (float) (activity.regionRight - activity.regionRight * insetRatio);
        float bellyCenterY = (float) (activity.regionBottom - activity.regionBottom * insetRatio);
        MeteringPointFactory factory = activity.cameraInfo.getMeteringPointFactory();
        MeteringPoint Point1 = factory.createPoint(earCenterX, earCenterY);
        MeteringPoint Point2 = factory.createPoint(bellyCenterX, bellyCenterY);

        // AF + AE + AWB
        int input = (FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE
                | FocusMeteringAction.FLAG_AWB);
        // Without auto-cancel, this metering holds until a later startFocusAndMetering call or an
        // explicit cancel replaces it.
        FocusMeteringAction action = new FocusMeteringAction
                .Builder(Point1, input)
                .addPoint(Point2, input)
                .disableAutoCancel() // do not cancel automatically
                .build();
        // The returned future is ignored, so a failed focus request goes unreported.
        activity.camera.getCameraControl().startFocusAndMetering(action);
    }
}
