/*
 * Starts autofocus, auto-exposure and auto-white-balance metering on two points taken from the
 * on-screen frame view. It first records the frame's corners into the activity's frame_X1,
 * frame_Y1, frame_X2 and frame_Y2 fields, which PhotoSaveCallback later scales into image pixels.
 * It needs the frame view laid out and activity.camera bound before it runs.
 */
package com.cyvizo.pet.activity.check;

import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;

public final class FocusTapRunnable implements Runnable {
    public final SkinCameraActivity activity;

    public FocusTapRunnable(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int startX = (int) activity.frame_position_view.getX();
        int startY = (int) activity.frame_position_view.getY();
        int width = activity.frame_position_view.getWidth();
        int height = activity.frame_position_view.getHeight();
        // Corners are stored as absolute ends, e.g. frame view at (100, 200) sized 300x400 gives
        // X2 = 400 and Y2 = 600.
        activity.frame_X1 = startX;
        activity.frame_Y1 = startY;
        activity.frame_X2 = activity.frame_X1 + width;
        activity.frame_Y2 = activity.frame_Y1 + height;
        double insetRatio = 0.2;
        // The inset is a fraction of the coordinate itself, not of the frame size: with X1 = 100
        // and X2 = 400 the points sit at x = 120 and x = 320.
        float earCenterX = (float) (activity.frame_X1 + activity.frame_X1 * insetRatio);
        float earCenterY = (float) (activity.frame_Y1 + activity.frame_Y1 * insetRatio);
        float bellyCenterX = (float) (activity.frame_X2 - activity.frame_X2 * insetRatio);
        float bellyCenterY = (float) (activity.frame_Y2 - activity.frame_Y2 * insetRatio);
        // The factory from txView converts these view coordinates into normalized metering points
        // for the camera.
        MeteringPointFactory factory = activity.txView.getMeteringPointFactory();
        MeteringPoint Point1 = factory.createPoint(earCenterX, earCenterY);
        MeteringPoint Point2 = factory.createPoint(bellyCenterX, bellyCenterY);

        // AF + AE + AWB
        int input = (FocusMeteringAction.FLAG_AF | FocusMeteringAction.FLAG_AE
                | FocusMeteringAction.FLAG_AWB);
        FocusMeteringAction action = new FocusMeteringAction
                .Builder(Point1, input)
                .addPoint(Point2, input)
                .disableAutoCancel() // do not cancel automatically
                .build();
        // The returned future is not observed, so a rejected or failed metering request goes
        // unnoticed here.
        activity.camera.getCameraControl().startFocusAndMetering(action);
    }
}
