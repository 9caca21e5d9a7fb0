/*
 * Reads the extras into fields, builds the host's result JSON and sets it before any view exists,
 * so the early finish and a later close both return the same result. With the view enabled, it
 * shows a normal or abnormal title from the first record, a red row per abnormal symptom code (or
 * one blue row when there are none), a row per questionnaire answer, and share and close buttons.
 * The helpers read the fields, so onCreate must assign them first.
 */
package com.cyvizo.pet.check.result;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.FileUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen that the diagnosis (DiagnosisResultActivity, QuestionResultActivity) and the
 * questionnaire (QustionActivty) end in. It lists the findings of the diagnosis answer
 * (dataResult) and the questionnaire's answers, shares the PDF report where the host enabled it,
 * and hands the result back to the host, whose request reaches this screen through
 * FLAG_ACTIVITY_FORWARD_RESULT.
 */
public class ResultActivty extends AppCompatActivity {

    private String dataResult;
    private String petType;
    private String metadata;
    private boolean hasSymptoms;
    private String questionsJsonStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataResult = getIntent().getStringExtra("dataResult");
        petType = getIntent().getStringExtra("petType");
        metadata = getIntent().getStringExtra("metadata");
        hasSymptoms = getIntent().getBooleanExtra("hasSymptoms", false);
        questionsJsonStr = getIntent().getStringExtra("questionsJsonStr");

        // Set before the enableResultView check; without setResult the host would receive
        // RESULT_CANCELED and no data.
        Intent result = new Intent();
        result.putExtra("result", buildResult());
        setResult(RESULT_OK, result);

        // With the result view disabled the host gets the result at once.
        if (!getIntent().getBooleanExtra("enableResultView", true)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_result);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_container), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        JSONObject record = firstRecord();
        // Abnormal only when a first record exists and its abnormalStatus differs from "NORMAL" in
        // any case; a missing status counts as normal, so no record or no status gives the normal
        // title.
        boolean abnormal = record != null
                && !"NORMAL".equalsIgnoreCase(record.optString("abnormalStatus", "NORMAL"));
        TextView title = findViewById(R.id.tv_result_title);
        title.setText(abnormal ? R.string.result_title_abnormal : R.string.result_title_normal);

        LinearLayout findings = findViewById(R.id.ll_findings);
        JSONArray symptoms = record != null ? record.optJSONArray("abnormalSymptoms") : null;
        // Entries that are not objects, have an empty or missing code, or have the code "normal"
        // add no row.
        for (int i = 0; symptoms != null && i < symptoms.length(); i++) {
            JSONObject symptom = symptoms.optJSONObject(i);
            String code = symptom != null ? symptom.optString("code", "") : "";
            if (code.isEmpty() || "normal".equalsIgnoreCase(code)) {
                continue;
            }
            addRow(findings, symptomName(code), Color.rgb(250, 83, 95));
        }
        // Checked after the loop, so this row appears whenever no symptom row was added, including
        // when the record or its symptom list is missing.
        if (findings.getChildCount() == 0) {
            addRow(findings, getString(R.string.pdf_no_abnormal_sign), Color.rgb(54, 141, 245));
        }

        findViewById(R.id.tv_symptoms).setVisibility(hasSymptoms ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_symptoms)).setText(R.string.result_symptoms_reported);
        LinearLayout answers = findViewById(R.id.ll_answers);
        try {
            // A null questionsJsonStr becomes an empty array; if parsing fails, or an entry is not
            // an object, the catch ends the loop and keeps the rows already added.
            JSONArray questions = new JSONArray(questionsJsonStr != null ? questionsJsonStr : "[]");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject answer = questions.getJSONObject(i);
                // Only a select of exactly "Y" shows yes; any other value, including a missing
                // one, shows no.
                addRow(answers, getString(R.string.result_answer, answer.optString("text"),
                        getString("Y".equals(answer.optString("select")) ? R.string.question_answer_yes
                                : R.string.question_answer_no)), Color.rgb(84, 84, 84));
            }
        } catch (JSONException ignored) {
        }

        Button share = findViewById(R.id.btn_share_pdf);
        share.setVisibility(getIntent().getBooleanExtra("enablePdfShare", false) ? View.VISIBLE : View.GONE);
        share.setOnClickListener(v -> sharePdf());
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
    }

    /**
     * The diagnosis answer as the host gets it, with the questionnaire's outcome and answers added.
     */
    private String buildResult() {
        try {
            // A null dataResult starts from an empty object; hasSymptoms is always added, and
            // questions only when the string is present.
            JSONObject result = dataResult != null ? new JSONObject(dataResult) : new JSONObject();
            result.put("hasSymptoms", hasSymptoms);
            if (questionsJsonStr != null) {
                result.put("questions", new JSONArray(questionsJsonStr));
            }
            return result.toString();
        } catch (JSONException e) {
            // Reached when dataResult or questionsJsonStr is not valid JSON; the unchanged
            // dataResult goes back, possibly null.
            return dataResult;
        }
    }

    private JSONObject firstRecord() {
        try {
            // Follows result.records[0]; any exception, from unparsable text or a missing level,
            // yields null.
            JSONArray records = new JSONObject(dataResult).getJSONObject("result").getJSONArray("records");
            return records.length() > 0 ? records.getJSONObject(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The symptom's name in the device language from the response definitions that come with the
     * models, or its code when they don't name it.
     */
    private String symptomName(String code) {
        String[] keys = {"name_kr", "name_ja", "name_en", "name_th", "name_it", "name_sv"};
        // The language flag indexes this array, so its range and order must match these six keys.
        String key = keys[LocaleHelper.getLanguageFlag(this)];
        JSONObject pet = null;
        try {
            // petType picks one object of the responses file; each of its members is searched for
            // a symptoms entry whose code matches, ignoring case.
            pet = new JSONObject(FileUtil.loadModelJson(this, "responses")).optJSONObject(String.valueOf(petType));
        } catch (JSONException ignored) {
        }
        JSONArray parts = pet != null ? pet.names() : null;
        for (int i = 0; parts != null && i < parts.length(); i++) {
            JSONObject part = pet.optJSONObject(parts.optString(i));
            JSONArray definitions = part != null ? part.optJSONArray("symptoms") : null;
            for (int k = 0; definitions != null && k < definitions.length(); k++) {
                JSONObject definition = definitions.optJSONObject(k);
                if (definition != null && code.equalsIgnoreCase(definition.optString("code"))) {
                    // Falls back to name_en only when the language key is absent, then to the code
                    // when the name is empty; an entry with only name_en "Ulcer" shows "Ulcer" in
                    // every language.
                    String name = definition.optString(key, definition.optString("name_en", ""));
                    return name.isEmpty() ? code : name;
                }
            }
        }
        // Also the result when the responses file fails to parse or has no entry for petType.
        return code;
    }

    private void addRow(LinearLayout parent, String text, int color) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(17);
        // Text size 17 is in scaled pixels; the 8 of padding is in raw pixels.
        row.setPadding(0, 8, 0, 8);
        parent.addView(row);
    }

    /**
     * Writes the PDF report of this result and offers it to the apps that take a PDF.
     */
    private void sharePdf() {
        try {
            // Any failure, whether unparsable dataResult, report writing, or a provider authority
            // other than the package name plus ".reports", ends in the toast; the read grant lets
            // the chosen app open the content URI.
            File pdf = ScreeningReportPdfGenerator.generate(this, new JSONObject(dataResult), metadata);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".reports", pdf);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("application/pdf");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.result_share_pdf)));
        } catch (Exception e) {
            Toast.makeText(this, R.string.result_pdf_error, Toast.LENGTH_SHORT).show();
        }
    }
}
