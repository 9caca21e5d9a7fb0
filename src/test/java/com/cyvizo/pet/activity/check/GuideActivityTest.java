/*
 * Opens GuideActivity, EyeGuideActivity and SkinGuideActivity with a caller's extras and checks
 * which page shows, how the tabs are marked, tab switching, and what a recreate keeps. The shown
 * page is looked up through the pager's fragment tag after the main looper is idled, and a tab
 * counts as selected by its text colour and underline visibility. The first test also logs Picasso
 * requests and compares the pictures asked for before and after a recreate.
 */
package com.cyvizo.pet.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.fragment.FragmentEyeOne;
import com.cyvizo.pet.activity.check.fragment.FragmentEyeTwo;
import com.cyvizo.pet.activity.check.fragment.FragmentJointOne;
import com.cyvizo.pet.activity.check.fragment.FragmentJointTwo;
import com.cyvizo.pet.activity.check.fragment.FragmentSkinOne;
import com.cyvizo.pet.activity.check.fragment.FragmentSkinTwo;
import com.cyvizo.pet.activity.check.fragment.FragmentToothOne;
import com.cyvizo.pet.activity.check.fragment.FragmentToothTwo;
import com.cyvizo.pet.check.Viewing;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The guides open on the part and the tab they are asked for, and their tabs page to the next. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which with
     * default ids is the position; after tapping the second tab the item is 1 and the tag "f1".
     * Idling first lets the pending page change and fragment transactions finish, otherwise the
     * old page could be found.
     */
    private static Fragment shown(FragmentActivity activity) {
        ViewPager2 pager = activity.findViewById(R.id.view_pager);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
    }

    /**
     * Tab 1 checks tab1_txt and select_under1; any other number checks the second tab. The chosen
     * tab must have the dark text colour and a VISIBLE underline, the other underline GONE.
     */
    private static void assertTabSelected(FragmentActivity activity, int tab) {
        TextView selected = activity.findViewById(tab == 1 ? R.id.tab1_txt : R.id.tab2_txt);
        assertEquals(Color.parseColor("#191919"), selected.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(tab == 1 ? R.id.select_under1 : R.id.select_under2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(tab == 1 ? R.id.select_under2 : R.id.select_under1).getVisibility());
    }

    /** The pictures that the pages asked Picasso for since its log was last cleared. */
    private static Set<String> requested() {
        // Picasso logs a line containing "created" for each request; the pattern keeps the run of
        // non-space characters right after "Request{", which is the picture asked for.
        Set<String> urls = new HashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Picasso")) {
            if (item.msg.contains("created")) urls.add(item.msg.replaceAll(".*Request\\{(\\S+).*", "$1"));
        }
        return urls;
    }

    @Test
    public void checkGuideOpensOnItsPartAndPagesToTheSecondTab() {
        Viewing.startPicasso();
        Picasso.get().setLoggingEnabled(true);
        String[] parts = {"EYE", "SKIN", "JOINT", "TOOTH"};
        int[] titles = {R.string.guide_eye_1, R.string.guide_skin_1, R.string.guide_joint_1, R.string.guide_tooth_1};
        Class<?>[][] pages = {{FragmentEyeOne.class, FragmentEyeTwo.class}, {FragmentSkinOne.class, FragmentSkinTwo.class},
                {FragmentJointOne.class, FragmentJointTwo.class}, {FragmentToothOne.class, FragmentToothTwo.class}};
        // parts, titles and pages share an index, so part i is checked against title i and its
        // pair of page classes.
        for (int i = 0; i < parts.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                    .putExtra("petType", "CAT").putExtra("loadType", parts[i]);
            ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, intent).setup();
            GuideActivity activity = controller.get();

            assertEquals(activity.getString(titles[i]), ((TextView) activity.findViewById(R.id.guide_title)).getText().toString());
            assertEquals(pages[i][0], shown(activity).getClass());
            activity.findViewById(R.id.tab2_txt).performClick();
            assertEquals(pages[i][1], shown(activity).getClass());
            assertTabSelected(activity, 2);
            // Captured before clearing the log, so requested() after the recreate sees only what
            // the recreated guide asks for; containsAll then fails if it asks for any picture the
            // cat's pages had not.
            Set<String> pictures = requested();
            ShadowLog.clear();
            // Turned (recreated), the guide restores both pages and stays on the second, with the cat's pictures.
            assertEquals(pages[i][1], shown(controller.recreate().get()).getClass());
            assertTrue(pictures.containsAll(requested()));
        }
    }

    @Test
    public void checkGuideAskedForTheSecondTabOpensThereAndPagesBack() {
        Viewing.startPicasso();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("loadType", "TOOTH").putExtra("isTab2", true);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();

        assertEquals(FragmentToothTwo.class, shown(activity).getClass());
        assertTabSelected(activity, 2);
        activity.findViewById(R.id.tab1_txt).performClick();
        assertEquals(FragmentToothOne.class, shown(activity).getClass());
        assertTabSelected(activity, 1);
    }

    @Test
    public void eyeGuideOpensOnTheSecondTabAndPagesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EyeGuideActivity.class)
                .putExtra("petType", "DOG").putExtra("isTab2", true);
        ActivityController<EyeGuideActivity> controller = Robolectric.buildActivity(EyeGuideActivity.class, intent).setup();
        EyeGuideActivity activity = controller.get();

        // FragmentOne and FragmentTwo are this package's classes, not the part-specific ones of
        // the fragment package.
        assertEquals(FragmentTwo.class, shown(activity).getClass());
        assertTabSelected(activity, 2);
        activity.findViewById(R.id.tab1_txt).performClick();
        assertEquals(FragmentOne.class, shown(activity).getClass());
        assertTabSelected(activity, 1);
        // Recreated after going back to tab 1, so the first page is expected again.
        Fragment recreated = shown(controller.recreate().get());
        assertEquals(FragmentOne.class, recreated.getClass());
        // The dog's picture of the layout stays; the cat's is not put in its place.
        ImageView picture = recreated.requireView().findViewById(R.id.eye1_img1);
        // getCreatedFromResId names the drawable resource the view holds, so the check fails if
        // another picture replaced the layout's own.
        assertEquals(R.drawable.eye_guide1, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void skinGuideOpensOnTheFirstTabAndPagesToTheSecond() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinGuideActivity.class)
                .putExtra("petType", "DOG");
        ActivityController<SkinGuideActivity> controller = Robolectric.buildActivity(SkinGuideActivity.class, intent).setup();
        SkinGuideActivity activity = controller.get();

        // Named in full because the fragment package classes of the same simple names are imported
        // above.
        assertEquals(com.cyvizo.pet.activity.check.FragmentSkinOne.class, shown(activity).getClass());
        activity.findViewById(R.id.tab2_txt).performClick();
        assertEquals(com.cyvizo.pet.activity.check.FragmentSkinTwo.class, shown(activity).getClass());
        assertTabSelected(activity, 2);
        // The recreated skin guide must still show the second page chosen before.
        assertEquals(com.cyvizo.pet.activity.check.FragmentSkinTwo.class, shown(controller.recreate().get()).getClass());
    }
}
