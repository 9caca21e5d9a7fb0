/*
 * Each test writes 120x90 PNG shots into the app's files directory and starts PinchActivity with
 * their names in the fileList extra. It then drives the activity's ViewPager. page() finds the
 * child whose left edge matches the pager's scroll offset, which is the page on screen. The first
 * test waits for the asynchronous image load, then double-taps. The second deletes the current
 * page, closes the screen and reads the result intent.
 */
package com.cyvizo.pet.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.PinchImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The check viewer pages through the app's saved shots, zooms them and hands back the deleted ones. */
@RunWith(RobolectricTestRunner.class)
public class PinchActivityTest {

    private PinchActivity open(String... names) throws Exception {
        Viewing.startPicasso();
        for (String name : names) {
            // The names, ".png" included, are both the file names written here and the entries of
            // fileList.
            Viewing.png(RuntimeEnvironment.getApplication().getFilesDir(), name, 120, 90);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinchActivity.class)
                .putStringArrayListExtra("fileList", new ArrayList<>(Arrays.asList(names)));
        return Robolectric.buildActivity(PinchActivity.class, intent).setup().get();
    }

    /**
     * Children are scanned rather than indexed because a ViewPager keeps neighbouring pages as
     * children too. Only the one scrolled into view has left minus scrollX equal to 0.
     */
    private static PinchImageView page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            PinchImageView v = (PinchImageView) pager.getChildAt(i);
            if (v.getLeft() - pager.getScrollX() == 0) return v;
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void showsTheSavedShotsAndDoubleTapZoomsTheShownOne() throws Exception {
        PinchActivity activity = open("tooth_1.png", "tooth_2.png");
        ViewPager pager = activity.findViewById(R.id.pager);
        // The drawable arrives after the image loader delivers it, so the test polls until the
        // shown page has one.
        Viewing.await(() -> page(pager).getDrawable() != null);

        // For two shots with the first shown, the counter reads a one-based position over the list
        // size.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.count_text)).getText().toString());
        PinchImageView shown = page(pager);
        assertTrue(shown.getDrawable() != null);
        long t = SystemClock.uptimeMillis();
        // Both taps use the same time t for down and up, so the second tap falls well inside the
        // double-tap window.
        for (int i = 0; i < 2; i++) {
            shown.dispatchTouchEvent(Viewing.touch(t, MotionEvent.ACTION_DOWN, 50, 60));
            shown.dispatchTouchEvent(Viewing.touch(t, MotionEvent.ACTION_UP, 50, 60));
        }
        assertEquals(PinchImageView.DOUBLE_TAP_SCALE, shown.getScale(), 0.01f);
    }

    @Test
    public void deletingTheShownShotHandsItBack() throws Exception {
        PinchActivity activity = open("skin_1.png", "skin_2.png");
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        // Idling lets the page change settle before delete acts on the current item.
        shadowOf(Looper.getMainLooper()).idle();

        // Delete drops the shown shot, skin_2.png, from the pager. Close then sets RESULT_OK with
        // the deleted names in deleteFileList.
        activity.findViewById(R.id.delete).performClick();
        activity.findViewById(R.id.close).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList("skin_2.png"), shadow.getResultIntent().getStringArrayListExtra("deleteFileList"));
        // The adapter shrinks from 2 pages to 1.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
