/*
 * writeModelJson puts JSON files under files/cyvizoModel of the Robolectric application, and other
 * tests in this package use it to supply questions and symptom names. The test opens
 * QustionActivty with a dataResult holding one NORMAL skin record and partType "belly", then
 * answers No and then Yes. It follows the started intent into ResultActivty and checks the title,
 * the symptoms view and the result that ResultActivty sets for its caller.
 */
package com.cyvizo.pet.check.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvizo.pet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QustionActivtyTest {

    /**
     * Package-private so the sibling tests can call it. Files.write replaces any earlier file of
     * that name, and mkdirs does nothing harmful when the directory already exists.
     */
    static void writeModelJson(String name, String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "cyvizoModel");
        dir.mkdirs();
        Files.write(new File(dir, name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void answeredQuestionnaireOpensTheResultWithTheSymptomsReported() throws Exception {
        // Part SKIN with partType "belly" must resolve to the BODY list, as the assertion on "Does
        // it scratch?" shows.
        writeModelJson("questions", "{\"DOG\":{\"BODY\":{\"questions\":[\"Does it scratch?\",\"Is the skin red?\"]}}}");
        // The diagnosis itself is NORMAL. The title stays the normal one, while the Yes answer
        // alone makes the symptoms view visible and sets hasSymptoms to true.
        String dataResult = "{\"petType\":\"DOG\",\"part\":\"SKIN\",\"result\":{\"records\":"
                + "[{\"abnormalStatus\":\"NORMAL\",\"abnormalSymptoms\":[{\"code\":\"normal\"}]}]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QustionActivty.class)
                .putExtra("dataResult", dataResult).putExtra("part", "SKIN").putExtra("partType", "belly")
                .putExtra("petType", "DOG");
        QustionActivty wizard = Robolectric.buildActivity(QustionActivty.class, intent).setup().get();
        TextView question = wizard.findViewById(R.id.tv_question);
        assertEquals("Does it scratch?", question.getText().toString());
        assertEquals("1 / 2", ((TextView) wizard.findViewById(R.id.tv_progress)).getText().toString());

        wizard.findViewById(R.id.btn_no).performClick();
        // Running the main looper's pending work before reading the progress lets the move to the
        // second question take effect.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("2 / 2", ((TextView) wizard.findViewById(R.id.tv_progress)).getText().toString());
        wizard.findViewById(R.id.btn_yes).performClick();

        Intent next = Shadows.shadowOf(wizard).getNextStartedActivity();
        assertEquals(ResultActivty.class.getName(), next.getComponent().getClassName());
        // The wizard finishes itself once it has started the result screen.
        assertTrue(wizard.isFinishing());

        ResultActivty result = Robolectric.buildActivity(ResultActivty.class, next).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.tv_symptoms).getVisibility());
        assertEquals(result.getString(R.string.result_title_normal),
                ((TextView) result.findViewById(R.id.tv_result_title)).getText().toString());
        // The result is already set right after setup, with no tap, so the caller gets RESULT_OK
        // and the JSON without any further step.
        Intent handedBack = Shadows.shadowOf(result).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(result).getResultCode());
        assertTrue(handedBack.getStringExtra("result").contains("\"hasSymptoms\":true"));
    }
}
