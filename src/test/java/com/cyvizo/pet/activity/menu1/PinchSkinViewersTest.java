/*
 * Opens the two skin zoom viewers under Robolectric: PinchSkinImageActivity with file URLs of
 * generated PNGs and a start position, and PinchSkinActivity with the camera's per-slot isfile
 * flags. The first test waits until Picasso has decoded the shown page. The second deletes the
 * shown shot and checks the flags handed back to the caller.
 */
package com.cyvizo.pet.activity.menu1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.Viewing;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The skin viewers: the result screen's shots by address, and the camera's shots with deletion. */
@RunWith(RobolectricTestRunner.class)
public class PinchSkinViewersTest {

    @Test
    public void resultShotsOpenOnThePositionAskedForAndShowTheirPictures() throws Exception {
        Viewing.startPicasso();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> images = new ArrayList<>();
        // The widths are 30 and 40, so the decoded drawable's width tells which picture is
        // showing.
        images.add("file://" + Viewing.png(dir, "center.png", 30, 20).getAbsolutePath());
        images.add("file://" + Viewing.png(dir, "right.png", 40, 20).getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinchSkinImageActivity.class)
                .putStringArrayListExtra("imageList", images).putExtra("now_position", 1).putExtra("detailTime", "2024.05.01");
        PinchSkinImageActivity activity = Robolectric.buildActivity(PinchSkinImageActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        Viewing.await(() -> Viewing.shown(pager).getDrawable() != null);

        // now_position 1 opens the second picture, width 40, which is counted as "2/2".
        assertEquals(40, Viewing.shown(pager).getDrawable().getIntrinsicWidth());
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.count_text)).getText().toString());
        // The detail line is the analyze_44 text, a space, and detailTime as given.
        assertEquals(activity.getString(R.string.analyze_44) + " 2024.05.01",
                ((TextView) activity.findViewById(R.id.detail_time)).getText().toString());
    }

    @Test
    public void deletingTheShownSkinShotClearsItsFlagForTheCamera() {
        Viewing.startPicasso();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinchSkinActivity.class)
                .putExtra("isfile", new boolean[]{true, false, true, true}).putExtra("position", 1);
        PinchSkinActivity activity = Robolectric.buildActivity(PinchSkinActivity.class, intent).setup().get();
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.count_text)).getText().toString());

        activity.findViewById(R.id.delete).performClick();
        // 20 ms of looper time lets work posted by the deletion run before the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        activity.findViewById(R.id.close).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only slot 2, the one that was shown, is cleared in the flags returned to the camera.
        assertArrayEquals(new boolean[]{true, false, false, true}, shadowOf(activity).getResultIntent().getBooleanArrayExtra("isfile"));
    }
}
