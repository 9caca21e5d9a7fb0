package com.cyvizo.pet.activity.check;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What the camera screen tests share: where views show, what a finger reaches, and the texts that show. */
public final class Screen {
    private Screen() {
    }

    /** Where the view shows on the screen; empty when it does not show. */
    public static Rect onScreen(View view) {
        Rect rect = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) rect.setEmpty();
        return rect;
    }

    /** The view that a finger at (x, y) reaches: the topmost clickable view showing there. */
    public static View reached(View view, int x, int y) {
        if (!onScreen(view).contains(x, y)) return null;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = reached(group.getChildAt(i), x, y);
                if (hit != null) return hit;
            }
        }
        return view.isClickable() ? view : null;
    }

    /** The view is what a finger on its middle reaches; returns where it shows. */
    public static Rect assertReached(Activity activity, View view) {
        Rect rect = onScreen(view);
        assertSame(activity.getResources().getResourceEntryName(view.getId()), view,
                reached(activity.getWindow().getDecorView(), rect.centerX(), rect.centerY()));
        return rect;
    }

    /** A finger's tap on the middle of the view, which must be the view that it reaches. */
    public static void tap(Activity activity, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect rect = assertReached(activity, view);
        View root = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts that show in the layer. */
    public static List<TextView> texts(View layer) {
        List<TextView> texts = new ArrayList<>();
        List<View> open = new ArrayList<>(List.of(layer));
        while (!open.isEmpty()) {
            View view = open.remove(0);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) open.add(((ViewGroup) view).getChildAt(i));
            } else if (view instanceof TextView && ((TextView) view).length() > 0 && !onScreen(view).isEmpty()) {
                texts.add((TextView) view);
            }
        }
        return texts;
    }

    /** The words that show within the control's bounds on the screen. */
    public static String words(Activity activity, View control) {
        Rect bounds = onScreen(control);
        StringBuilder words = new StringBuilder();
        for (TextView text : texts(activity.getWindow().getDecorView())) {
            if (bounds.contains(onScreen(text))) words.append(words.length() > 0 ? " " : "").append(text.getText());
        }
        return words.toString();
    }

    /** No two texts that show in the layer share a pixel. */
    public static void assertTextsApart(View layer) {
        List<TextView> texts = texts(layer);
        for (int i = 0; i < texts.size(); i++) {
            for (int j = i + 1; j < texts.size(); j++) {
                assertFalse(texts.get(i).getText() + " over " + texts.get(j).getText(),
                        Rect.intersects(onScreen(texts.get(i)), onScreen(texts.get(j))));
            }
        }
    }

    /** Each text that shows in the layer stands out from the layer's own colour. */
    public static void assertTextsReadable(View layer) {
        float under = Color.luminance(((ColorDrawable) layer.getBackground()).getColor());
        for (TextView text : texts(layer)) {
            assertTrue(text.getText() + " in the colour under it",
                    Math.abs(Color.luminance(text.getCurrentTextColor()) - under) > 0.5f);
        }
    }
}
