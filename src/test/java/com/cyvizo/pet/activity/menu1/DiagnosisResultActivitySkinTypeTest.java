/*
 * Checks that the skin-type result screen, given a base URL, a diagnosis id and a token as extras,
 * fetches /sdk/v1/diagnosis/ followed by the id from a JDK HttpServer, and builds one row for each
 * entry of the answer's details array. The server records the path it was asked for and always
 * answers with ANSWER. The test then checks the row texts, a picture card that opens nothing, and
 * the question button that opens DiagnosisSingleQuestionActivity.
 */
package com.cyvizo.pet.activity.menu1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.DiagnosisSingleQuestionActivity;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisResultActivitySkinTypeTest {
    /**
     * Two details, so two rows are expected. Redness has Belly at level 1 with ratio 42.5 and Ear
     * at level -1. Scale has only Belly and carries a vet tip.
     */
    private static final String ANSWER = "{\"summary\":{\"title\":\"Skin check\",\"positionSummaries\":"
            + "[{\"originalImagePath\":\"\",\"code\":\"TCENTER\",\"name\":\"Belly\"}]},"
            + "\"diagnosisTime\":1700000000000,\"vetTip\":null,\"details\":["
            + "{\"code\":\"redness\",\"diseaseName\":\"Redness\",\"vetTip\":null,\"positions\":["
            + "{\"positionName\":\"Belly\",\"abnormalLevel\":1,\"abnormalRatio\":42.5,\"imagePath\":\"\"},"
            + "{\"positionName\":\"Ear\",\"abnormalLevel\":-1,\"abnormalRatio\":0,\"imagePath\":\"\"}]},"
            + "{\"code\":\"scale\",\"diseaseName\":\"Scale\",\"vetTip\":\"Keep it moist\",\"positions\":["
            + "{\"positionName\":\"Belly\",\"abnormalLevel\":0,\"abnormalRatio\":3,\"imagePath\":\"\"}]}]}";

    private HttpServer server;
    /**
     * This is written on the server's thread and only read after the polling loop has seen rows.
     */
    private String requestedPath;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the intent is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/v1/diagnosis/", exchange -> {
            requestedPath = exchange.getRequestURI().getPath();
            byte[] body = ANSWER.getBytes(StandardCharsets.UTF_8);
            // The content length is the exact byte length of the UTF-8 body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void listsOneRowPerDetailOfTheDiagnosisAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiagnosisResultActivitySkinType.class)
                .putExtra("BaseUrl", "http://127.0.0.1:" + server.getAddress().getPort())
                .putExtra("diagId", 77L).putExtra("petType", "DOG")
                .putExtra("get_AccessToken", "token").putExtra("getService_region", "KR").putExtra("langInfo", "en");
        DiagnosisResultActivitySkinType activity =
                Robolectric.buildActivity(DiagnosisResultActivitySkinType.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.result_addview);
        // The fetch runs off the main thread, so this polls up to 100 times, sleeping 50 ms and
        // then idling the looper, about 5 s in all, until a row appears.
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("/sdk/v1/diagnosis/77", requestedPath);
        assertEquals(2, rows.getChildCount());
        View redness = rows.getChildAt(0);
        assertEquals("Redness", ((TextView) redness.findViewById(R.id.row_title)).getText().toString());
        // The ratio 42.5 is shown exactly as the answer gives it.
        assertEquals("42.5", ((TextView) redness.findViewById(R.id.row_1_level)).getText().toString());
        // The second position of Redness, Ear at level -1, shows the diags_skin_1 text.
        assertEquals(activity.getString(R.string.diags_skin_1),
                ((TextView) redness.findViewById(R.id.row_2_level)).getText().toString());
        View scale = rows.getChildAt(1);
        assertEquals("Keep it moist", ((TextView) scale.findViewById(R.id.row_doctor_ment)).getText().toString());
        // Scale was found at one position only, so its second picture card opens nothing.
        scale.findViewById(R.id.row2_image).performClick();
        // A null next activity means the click started nothing.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertEquals("Skin check", ((TextView) activity.findViewById(R.id.diag_card_title)).getText().toString());

        // The question button opens the single question screen with the detail's code, not its
        // display name, as diagName.
        redness.findViewById(R.id.row_question).performClick();
        Intent info = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(DiagnosisSingleQuestionActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("redness", info.getStringExtra("diagName"));
        assertTrue(info.hasExtra("petType"));
    }
}
