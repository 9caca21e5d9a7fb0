package app.camera.ui;

import android.widget.TextView;

/**
 * Shows a loading progress (0..10000) as its percent in a text view: the value divided by the
 * given step, e.g. 4500 with a step of 100 reads "45".
 */
public final class ProgressFormatter {
    private ProgressFormatter() {
    }

    public static void showPercent(int value, int step, TextView view) {
        view.setText(String.valueOf(value / step));
    }
}
