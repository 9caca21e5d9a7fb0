package com.cyvizo.pet.activity.check;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvizo.pet.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DiagnosisSingleQuestionActivityTest {
    private static final String ANSWER = "{\"status\":\"OK\",\"code\":200,\"result\":{"
            + "\"diseaseTitle\":\"Redness\",\"diseaseImages\":[],\"diseaseInfo\":["
            + "{\"title\":\"<b>What it is</b>\",\"contents\":[\"Red skin\"]},"
            + "{\"title\":\"Care\",\"contents\":[\"Wash gently\",\"See a vet\"]}]}}";

    /** The screen's host is fixed in retrunBaseUrl(); the test points it at the local server. */
    public static class LocalDiagnosisSingleQuestionActivity extends DiagnosisSingleQuestionActivity {
        static String baseUrl;

        @Override
        public String retrunBaseUrl() {
            return baseUrl;
        }
    }

    private HttpServer server;
    private String requestedUri;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/careDisease/diseaseInfo/", exchange -> {
            requestedUri = exchange.getRequestURI().toString();
            byte[] body = ANSWER.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        LocalDiagnosisSingleQuestionActivity.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void listsOneRowPerDiseaseInfoEntryOfTheAnswer() throws Exception {
        // The extras DiagnosisResultActivitySkinType sends from a detail's question button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalDiagnosisSingleQuestionActivity.class)
                .putExtra("diagName", "redness").putExtra("diagNameKr", "Redness")
                .putExtra("part", "TOOTH").putExtra("petType", "DOG");
        DiagnosisSingleQuestionActivity activity =
                Robolectric.buildActivity(LocalDiagnosisSingleQuestionActivity.class, intent).setup().get();
        LinearLayout rows = activity.findViewById(R.id.pp);
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("/careDisease/diseaseInfo/redness?diagName=Redness&petType=DOG&part=TOOTH", requestedUri);
        assertEquals("Redness", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("What it is", ((TextView) first.findViewById(R.id.row_title)).getText().toString());
        assertEquals("Red skin", ((TextView) first.findViewById(R.id.row_contents1)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.row_contents2).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.last_view).getVisibility());
        View second = rows.getChildAt(1);
        assertEquals("Care", ((TextView) second.findViewById(R.id.row_title)).getText().toString());
        assertEquals("Wash gently", ((TextView) second.findViewById(R.id.row_contents1)).getText().toString());
        assertEquals("See a vet", ((TextView) second.findViewById(R.id.row_contents2)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.row_contents2).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.last_view).getVisibility());
    }
}
