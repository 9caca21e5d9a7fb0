/*
 * Checks that the single-question screen, opened with the extras a diagnosis detail sends, builds
 * one row per disease-info entry it gets from a local StandInServer. Each test starts its own
 * server and publishes its address in the base.url system property; afterwards the property is
 * cleared and the server stopped. The test pumps the main looper until rows appear, then checks
 * the title, each row's texts, and which optional views show or hide.
 */
package com.cyvizo.pet.activity.check;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvizo.pet.R;
import com.cyvizo.pet.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisSingleQuestionActivityTest {
    /**
     * A fresh server per test, created in startServer and stopped in stopServer.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // The address is only known once the server is running, so the property is set after
        // start.
        System.setProperty("base.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Cleared before the stop so the property never points at a server that is gone.
        System.clearProperty("base.url");
        server.stop();
    }

    @Test
    public void listsOneRowPerDiseaseInfoEntryOfTheService() throws Exception {
        // The extras DiagnosisResultActivitySkinType sends from a detail's question button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagnosisSingleQuestionActivity.class)
                .putExtra("diagName", "REDNESS").putExtra("diagNameKr", "Redness")
                .putExtra("part", "TOOTH").putExtra("petType", "DOG");
        DiagnosisSingleQuestionActivity activity =
                Robolectric.buildActivity(DiagnosisSingleQuestionActivity.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.pp);
        // Polls at most 100 times at 50 ms, about five seconds, and stops as soon as one row
        // exists; the sleep gives the request thread time and the idle runs what it posted to the
        // main thread. If nothing arrives, the count check below fails with 0.
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("Redness", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("What it is", ((TextView) first.findViewById(R.id.row_title)).getText().toString());
        assertEquals("Red, irritated skin.", ((TextView) first.findViewById(R.id.row_contents1)).getText().toString());
        // The first entry has a single text, so its second text view is GONE.
        assertEquals(View.GONE, first.findViewById(R.id.row_contents2).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.last_view).getVisibility());
        View second = rows.getChildAt(1);
        assertEquals("What to do", ((TextView) second.findViewById(R.id.row_title)).getText().toString());
        assertEquals("Keep the area clean and dry.", ((TextView) second.findViewById(R.id.row_contents1)).getText().toString());
        assertEquals("See a vet if it spreads or lasts over a week.",
                ((TextView) second.findViewById(R.id.row_contents2)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.row_contents2).getVisibility());
        // last_view shows on the first row but is INVISIBLE on the last one, keeping its space.
        assertEquals(View.INVISIBLE, second.findViewById(R.id.last_view).getVisibility());
    }
}
