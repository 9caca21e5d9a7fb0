/*
 * Opens ResultActivty directly with a dataResult JSON in two tests. The first test writes
 * responses.json naming two eye symptoms, taps share, and checks both the chooser intent and the
 * four-page PDF left in the cache. The second test turns the result view off and checks that the
 * activity finishes at once with RESULT_OK and a result string that joins the diagnosis status
 * with the answers.
 */
package com.cyvizo.pet.check.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.cyvizo.pet.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ResultActivtyTest {

    @Test
    public void sharedPdfReportHoldsTheFindingsOfTheDiagnosis() throws Exception {
        QustionActivtyTest.writeModelJson("responses", "{\"DOG\":{\"EYE\":{\"symptoms\":["
                + "{\"code\":\"hyperemia\",\"name_en\":\"Hyperemia\"},{\"code\":\"discharge\",\"name_en\":\"Discharge\"}]}}}");
        // Hyperemia has abnormLevel 1 and discharge has 0, yet both names are expected in the PDF,
        // so the report lists allSymptoms and not only abnormalSymptoms.
        String dataResult = "{\"status\":\"SUCCESS\",\"petType\":\"DOG\",\"part\":\"EYE\",\"createdAt\":1700000000000,"
                + "\"result\":{\"records\":[{\"position\":\"EYE\",\"abnormalStatus\":\"CAUTION\","
                + "\"abnormalSymptoms\":[{\"code\":\"hyperemia\"}],"
                + "\"allSymptoms\":[{\"code\":\"hyperemia\",\"abnormLevel\":1},{\"code\":\"discharge\",\"abnormLevel\":0}]}]}}";
        // petName is asserted in the PDF text. hospitalName is passed but not checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivty.class)
                .putExtra("dataResult", dataResult).putExtra("petType", "DOG").putExtra("part", "EYE")
                .putExtra("metadata", "{\"petName\":\"Bori\",\"hospitalName\":\"Test Clinic\"}")
                .putExtra("enablePdfShare", true);
        ResultActivty activity = Robolectric.buildActivity(ResultActivty.class, intent).setup().get();

        activity.findViewById(R.id.btn_share_pdf).performClick();

        // Share goes out as an ACTION_CHOOSER that wraps the real send intent in EXTRA_INTENT, and
        // that send intent carries the type and the stream.
        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI ends in the same file name as the cache file that is opened next.
        assertEquals("content://com.cyvizo.pet.reports/reports/ttsdk_screening_report.pdf", uri.toString());
        File file = new File(activity.getCacheDir(), "ttsdk_reports/ttsdk_screening_report.pdf");
        try (PDDocument pdf = Loader.loadPDF(file)) {
            // cover, summary, detail, comprehensive
            assertEquals(4, pdf.getNumberOfPages());
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text, text.contains("Hyperemia"));
            assertTrue(text, text.contains("Discharge"));
            assertTrue(text, text.contains("Bori"));
            // "2 / 4" is the page numbering of the second of the four pages.
            assertTrue(text, text.contains("2 / 4"));
        }
    }

    @Test
    public void withTheResultViewDisabledTheHostGetsTheResultAtOnce() {
        // The answers and hasSymptoms arrive as extras, the same way the wizard passes them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivty.class)
                .putExtra("dataResult", "{\"status\":\"SUCCESS\",\"part\":\"EYE\"}")
                .putExtra("questionsJsonStr", "[{\"text\":\"Red?\",\"select\":\"Y\"}]")
                .putExtra("hasSymptoms", true).putExtra("enableResultView", false);
        ResultActivty activity = Robolectric.buildActivity(ResultActivty.class, intent).setup().get();

        // With enableResultView false the activity has already finished by the end of setup.
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        String result = Shadows.shadowOf(activity).getResultIntent().getStringExtra("result");
        // The result string carries "status" from dataResult together with the "select" values
        // from questionsJsonStr.
        assertTrue(result, result.contains("\"status\":\"SUCCESS\"") && result.contains("\"select\":\"Y\""));
    }
}
