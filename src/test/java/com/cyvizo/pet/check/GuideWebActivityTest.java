/*
 * Two Robolectric tests start one of two activities that share the simple name GuideWebActivity
 * but live in different packages, each with the same guideUrl and a loadType extra, then read the
 * URL the shadow WebView was last told to load. The first test feeds a title through the
 * activity's web chrome client and reads the title view. The second reads a title taken from a
 * string resource for the JOINT part.
 */
package com.cyvizo.pet.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvizo.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two web guides load the guideUrl that the checks hand them. */
@RunWith(RobolectricTestRunner.class)
public class GuideWebActivityTest {
    /**
     * Only the URL handed to the WebView is compared, so nothing has to answer at this address.
     */
    private static final String URL = "http://127.0.0.1:9/guide/tooth";

    @Test
    public void checkGuideLoadsItsUrlAndShowsThePageTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideWebActivity.class)
                .putExtra("guideUrl", URL).putExtra("loadType", "TOOTH");
        GuideWebActivity activity = Robolectric.buildActivity(GuideWebActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // The title is pushed straight into the client the activity registered, as a loaded page
        // would report it.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Tooth guide page");
        assertEquals("Tooth guide page", ((TextView) activity.findViewById(R.id.guide_title)).getText().toString());
    }

    @Test
    public void cameraGuideLoadsItsUrlUnderTheTitleOfItsPart() {
        // The fully qualified name picks the activity in the other package.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.cyvizo.pet.activity.check.GuideWebActivity.class)
                .putExtra("guideUrl", URL).putExtra("loadType", "JOINT");
        com.cyvizo.pet.activity.check.GuideWebActivity activity =
                Robolectric.buildActivity(com.cyvizo.pet.activity.check.GuideWebActivity.class, intent).setup().get();

        // The webView and titleView fields are read directly, so they must stay visible to this
        // package.
        assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.guide_joint_1), activity.titleView.getText().toString());
    }
}
