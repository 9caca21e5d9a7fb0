/*
 * Checks that the web guide screen, opened with isSkin true, loads the skin guide page under
 * BuildConfig.REACT_URL and sends the saved access token, the OS name and the device width as
 * extra HTTP headers. It also checks that the screen finishes with RESULT_OK when the page calls
 * closeWebView on the registered JSBridge object.
 */
package com.cyvizo.pet.activity.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvizo.pet.BuildConfig;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web guide of the skin and eye checks loads its page with the app's headers, and the page closes it. */
@RunWith(RobolectricTestRunner.class)
public class ReactGuidInfoActivityTest {

    @Test
    public void loadsTheSkinGuideWithTheHeadersAndClosesWhenThePageSaysSo() throws Exception {
        // The token is committed before the activity is built because the assertions read the
        // headers of the very first page load.
        RuntimeEnvironment.getApplication().getSharedPreferences("CyvizoHos", Context.MODE_PRIVATE)
                .edit().putString("AccessToken", "test-token").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReactGuidInfoActivity.class)
                .putExtra("isSkin", true);
        // setup() runs create, start and resume, so the page has already been loaded when this
        // returns.
        ReactGuidInfoActivity activity = Robolectric.buildActivity(ReactGuidInfoActivity.class, intent).setup().get();

        // The shadow records the URL and headers last passed to loadUrl, without fetching
        // anything.
        ShadowWebView web = shadowOf(activity.webview);
        assertEquals(BuildConfig.REACT_URL + "/vet/guide/skin", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals("test-token", headers.get("TT-Auth"));
        assertEquals("ANDROID", headers.get("TT-OS"));
        assertEquals(String.valueOf(activity.DeviceWidth), headers.get("TT-Device-Size"));

        ((ReactGuidInfoActivity.JSBridge) web.getJavascriptInterface("JSBridge")).closeWebView("{\"isChange\":true}");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
