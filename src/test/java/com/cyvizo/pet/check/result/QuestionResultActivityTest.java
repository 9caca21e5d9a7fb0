/*
 * Drives QuestionResultActivity end to end in two tests. Each test starts Picasso and puts a shot
 * in place with the DiagnosisResultActivityTest helpers, then writes questions.json (and for teeth
 * responses.json) through QustionActivtyTest.writeModelJson. The first test answers both tooth
 * questions, takes the intent the wizard starts, builds ResultActivty from it, taps share and
 * reads the PDF written to the cache. The second test checks that partType picks the skin question
 * set and that a wide xxhdpi screen gives larger question text.
 */
package com.cyvizo.pet.check.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.DiagnosisResultActivityTest;
import com.cyvizo.pet.check.Viewing;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** The questionnaire over the running diagnosis, and the result with its PDF report. */
@RunWith(RobolectricTestRunner.class)
public class QuestionResultActivityTest {

    @Test
    public void answersAndDiagnosisMeetInTheResultWhosePdfHoldsTheFindings() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Viewing.startPicasso();
        ShadowChoreographer.setPaused(true);
        DiagnosisResultActivityTest.putShot(ctx, "tooth_2");
        DiagnosisResultActivityTest.putToothModels(ctx);
        // The questions sit under "TEETH" while the intent says part "TOOTH", so the first
        // assertion holds only if TOOTH is looked up under TEETH.
        QustionActivtyTest.writeModelJson("questions",
                "{\"DOG\":{\"TEETH\":{\"questions\":[\"Bad breath?\",\"Chews on one side?\"]}}}");
        // The name_en values, not the codes, are what the PDF check at the end looks for.
        QustionActivtyTest.writeModelJson("responses", "{\"DOG\":{\"TEETH\":{\"symptoms\":["
                + "{\"code\":\"inflammation\",\"name_en\":\"Gum inflammation\"},{\"code\":\"calculus\",\"name_en\":\"Tartar\"}]}}}");
        // petName "Bori" from the metadata is asserted in the PDF text.
        Intent intent = new Intent(ctx, QuestionResultActivity.class)
                .putExtra("petType", "DOG").putExtra("part", "TOOTH").putExtra("fileName", "tooth_2")
                .putExtra("metadata", "{\"petName\":\"Bori\"}").putExtra("enablePdfShare", true);
        QuestionResultActivity activity = Robolectric.buildActivity(QuestionResultActivity.class, intent).setup().get();

        assertEquals("Bad breath?", ((TextView) activity.findViewById(R.id.tv_question)).getText().toString());
        // Answering No to the first question moves the progress to "2 / 2". Answers are kept in
        // order and checked later as "N" then "Y".
        activity.findViewById(R.id.btn_no).performClick();
        assertEquals("2 / 2", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        activity.findViewById(R.id.btn_yes).performClick();

        Intent next = DiagnosisResultActivityTest.awaitNextScreen(activity);
        assertEquals(ResultActivty.class.getName(), next.getComponent().getClassName());
        // A tap while the wizard fades out adds no answer and opens no second result.
        activity.findViewById(R.id.btn_yes).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // questionsJsonStr carries one JSON object per question, in the order asked, with "select"
        // set to "Y" or "N".
        JSONArray answers = new JSONArray(next.getStringExtra("questionsJsonStr"));
        assertEquals("N", answers.getJSONObject(0).getString("select"));
        assertEquals("Y", answers.getJSONObject(1).getString("select"));

        // Building ResultActivty from the exact intent the wizard started hands it the same extras
        // a real launch would.
        ResultActivty result = Robolectric.buildActivity(ResultActivty.class, next).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_symptoms).getVisibility());
        result.findViewById(R.id.btn_share_pdf).performClick();
        // This is the same report path that ResultActivtyTest opens.
        File pdf = new File(result.getCacheDir(), "ttsdk_reports/ttsdk_screening_report.pdf");
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Gum inflammation") && text.contains("Tartar") && text.contains("Bori"));
        }
    }

    /**
     * The qualifiers give a 411dp by 891dp screen at xxhdpi.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void skinQuestionsFollowThePartTypeAndAWideScreenGetsTheLargeWizard() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Viewing.startPicasso();
        ShadowChoreographer.setPaused(true);
        DiagnosisResultActivityTest.putShot(ctx, "skin_1");
        QustionActivtyTest.writeModelJson("questions", "{\"DOG\":{\"BODY\":{\"questions\":[\"Licks belly?\"]},"
                + "\"EAR\":{\"questions\":[\"Does it shake its head?\"]}}}");
        // Part SKIN with partType "ear" must read the EAR list and not the BODY one, as the next
        // assertion checks.
        Intent intent = new Intent(ctx, QuestionResultActivity.class)
                .putExtra("petType", "DOG").putExtra("part", "SKIN").putExtra("partType", "ear").putExtra("fileName", "skin_1");
        QuestionResultActivity activity = Robolectric.buildActivity(QuestionResultActivity.class, intent).setup().get();

        TextView question = activity.findViewById(R.id.tv_question);
        assertEquals("Does it shake its head?", question.getText().toString());
        // Text of 24sp in pixels is 24 × scaledDensity. At xxhdpi with a font scale of 1 that is
        // 24 × 3 = 72 px.
        assertEquals(24 * activity.getResources().getDisplayMetrics().scaledDensity, question.getTextSize(), 0.01);
    }
}
