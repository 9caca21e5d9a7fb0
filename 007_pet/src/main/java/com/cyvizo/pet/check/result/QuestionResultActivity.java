/*
 * Runs a yes/no questionnaire as an overlay on top of the diagnosis screen, then opens
 * ResultActivty once both the questionnaire and the model processing are done. initView inflates
 * the overlay and loads the questions for the pet type and mapped body part from the "questions"
 * model JSON. It then shows them one at a time: handleAnswer advances, and the back action steps
 * back. Two flags, isQuestionFinished and isModelFinished, are set separately by finishWizard and
 * onModelProcessingFinished. Each of those paths calls checkAndProceedToResult, which launches the
 * result screen only when both flags are set, and only once.
 */
package com.cyvizo.pet.check.result;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.check.DiagnosisResultActivity;
import com.cyvizo.pet.util.FileUtil;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionResultActivity extends DiagnosisResultActivity {

    /**
     * Kept in step with currentIndex: answers holds one entry per question already answered, so
     * answering appends and going back removes the last entry.
     */
    private List<String> questions = new ArrayList<>();
    private List<Boolean> answers = new ArrayList<>();
    private int currentIndex = 0;
    /**
     * True selects the larger wizard layout. It must be decided in onCreate before super.onCreate,
     * because initView inflates the layout.
     */
    private boolean layoutSize = false;
    private String partTypeExtra;

    // Wizard Views
    private View overlayView; // The overlay wrapper
    private View groupContent;
    private ImageView btnBack;
    private TextView tvProgress;
    private ProgressBar pbProgress;
    private TextView tvQuestion;
    private MaterialButton btnNo;
    private MaterialButton btnYes;

    // Synchronization Flags
    private boolean isQuestionFinished = false;
    /**
     * Volatile because onModelProcessingFinished writes these and then posts the check to the UI
     * thread, so it may run on another thread.
     */
    private volatile boolean isModelFinished = false;
    private volatile String completedDataResult = null;
    /**
     * Prevents a second launch when both completion paths reach checkAndProceedToResult.
     */
    private boolean resultLaunched = false;
    private boolean hasSymptoms = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Both tests must pass for the large layout. For example, 1440 px at density 3.5 is about
        // 411 dp, which gives the large layout. 1080 px at density 3.0 is exactly 360 dp, which is
        // not above 360, so it gives the small one.
        if (metrics.widthPixels >= 1080) {
            Point size = getScreenSize();
            int dpi = (int) (size.x / getResources().getDisplayMetrics().density);
            if (dpi > 360) layoutSize = true;
        }
        partTypeExtra = getIntent().getStringExtra("partType");
        // Both values are read first, because DiagnosisResultActivity.onCreate runs initView.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();

        // The questionnaire defaults to on when the caller passes no extra.
        boolean wizardEnabled = getIntent().getBooleanExtra("enablesQuestionnaire", true);

        // With no questionnaire, the question side counts as done at once. The result screen opens
        // here if the model already finished, or later from onModelProcessingFinished.
        if (!wizardEnabled) {
            isQuestionFinished = true;
            checkAndProceedToResult();
            return;
        }

        // Inject Wizard Layout
        ViewGroup rootListener = findViewById(R.id.root_container);
        if (rootListener == null) {
            rootListener = findViewById(android.R.id.content);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without attaching so the insets listener can be set first. addView then places
        // the overlay above the content already in the container.
        if (layoutSize) {
            overlayView = inflater.inflate(R.layout.activity_wizard_question, rootListener, false);
        } else {
            overlayView = inflater.inflate(R.layout.activity_wizard_question_s, rootListener, false);
        }

        View rootContainer = overlayView.findViewById(R.id.root_container);
        if (rootContainer != null) {
            // Pads the overlay by the system bar insets and consumes them, so its buttons stay
            // clear of the status and navigation bars.
            ViewCompat.setOnApplyWindowInsetsListener(rootContainer, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        rootListener.addView(overlayView);

        initQuestionViews(overlayView);
        loadQuestions();
        updateUI();
    }

    @Override
    public void onModelProcessingFinished(String dataResult) {
        // The result is stored before the flag is raised, so any check that sees isModelFinished
        // also sees the data to pass on.
        this.completedDataResult = dataResult;
        this.isModelFinished = true;
        runOnUiThread(this::checkAndProceedToResult);
    }

    private void initQuestionViews(View root) {
        ProgressBar loadingBar = root.findViewById(R.id.pb_loading);
        if(loadingBar!=null) loadingBar.setVisibility(View.GONE);
        groupContent = root.findViewById(R.id.group_content);
        btnBack = root.findViewById(R.id.btn_back);
        tvProgress = root.findViewById(R.id.tv_progress);
        pbProgress = root.findViewById(R.id.pb_progress);
        tvQuestion = root.findViewById(R.id.tv_question);
        btnNo = root.findViewById(R.id.btn_no);
        btnYes = root.findViewById(R.id.btn_yes);

        if(pbProgress != null)
            pbProgress.setProgress(0);


        // Stepping back drops the last answer so answers still matches currentIndex. On the first
        // question it closes the activity instead.
        Runnable handleBackAction = () -> {
            if (currentIndex > 0) {
                currentIndex--;
                if (!answers.isEmpty()) answers.remove(answers.size() - 1);
                updateUI(false);
            } else {
                finish();
            }
        };

        if (btnBack != null) {
            btnBack.setOnClickListener(v -> handleBackAction.run());
        }
        // The system back gesture uses the same step-back logic while questions are shown. Once
        // they are finished it just closes the activity.
        getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!isQuestionFinished) {
                    handleBackAction.run();
                } else {
                    finish();
                }
            }
        });
        if (btnNo != null) btnNo.setOnClickListener(v -> handleAnswer(false));
        if (btnYes != null) btnYes.setOnClickListener(v -> handleAnswer(true));
    }

    private void loadQuestions() {
        try {
            // Expected shape: {petType: {partKey: {"questions": [strings]}}}. A missing pet type
            // or part leaves the list empty. A JSONException is printed, keeps any questions
            // already added, and falls through to the fallback below.
            String jsonString = FileUtil.loadModelJson(this, "questions");
            JSONObject jsonObject = new JSONObject(jsonString);
            if(petType != null && jsonObject.has(petType)) {
                JSONObject petObject = jsonObject.getJSONObject(petType);

                String partKey = getMappedPart(part);
                if (partKey != null && petObject.has(partKey)) {
                    JSONObject partObject = petObject.getJSONObject(partKey);
                    JSONArray questionsArray = partObject.getJSONArray("questions");
                    for (int i = 0; i < questionsArray.length(); i++) {
                        questions.add(questionsArray.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fallback if no questions found for this part
        if (questions.isEmpty()) {
            // Guarantees at least one question, so currentIndex 0 is always valid. This
            // placeholder is answered like a real question and ends up in the result JSON.
            questions.add("No questions available for this selection.");
        }
        // Each question gets 100 progress units, which allows smooth animation between steps. For
        // example, 4 questions give a max of 400.
        if(pbProgress != null) pbProgress.setMax(100 * questions.size());
    }

    private void handleAnswer(boolean answer) {
        // Ignores taps that arrive after the last answer, so answers never grows past questions.
        if (isQuestionFinished) return;
        answers.add(answer);
        // Only the last question ends the wizard. For example, with 3 questions, answering at
        // index 2 calls finishWizard instead of advancing.
        if (currentIndex < questions.size() - 1) {
            currentIndex++;
            updateUI(true);
        } else {
            finishWizard();
        }
    }

    private void updateUI() {
        updateUIAnim(null);
    }
    private void updateUI(boolean forward) {
        updateUIAnim(forward);
    }
    private void updateUIAnim(Boolean forward) {
        if (questions.isEmpty()) return;

        if (tvProgress != null)
            tvProgress.setText((currentIndex + 1) + " / " + questions.size());

        if (pbProgress != null) {
            // The bar fills up to the end of the current step. For example, on question 2 of 4 the
            // target is 200 of 400, or half.
            int targetProgress = (currentIndex + 1) * 100;
            // Animate the progress bar towards the current step
            ObjectAnimator animation = ObjectAnimator.ofInt(pbProgress, "progress", pbProgress.getProgress(), targetProgress);
            animation.setDuration(800); 
            animation.setInterpolator(new LinearInterpolator());
            animation.start();
        }
        if (btnBack != null) {
            // On the first question the back icon is hidden by a transparent tint and disabled.
            // The system back gesture can still close the activity.
            if (currentIndex == 0) {
                btnBack.setImageTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                btnBack.setEnabled(false);
            } else {
                btnBack.setImageTintList(ColorStateList.valueOf(Color.BLACK));
                btnBack.setEnabled(true);
            }
        }

        String nextText = questions.get(currentIndex);

        // Slides only on real navigation: forward must be set, so the first display just sets the
        // text. The text must also change, and the view must already show something.
        if (forward != null && tvQuestion != null && !tvQuestion.getText().toString().equals(nextText) && !tvQuestion.getText().toString().isEmpty()) {
            // Use forward boolean to determine direction: forward true -> slide left (-1.0f), false -> slide right (1.0f)
            float toX = forward ? -1.0f : 1.0f;
            // The incoming text starts one view width to the opposite side and slides to its
            // resting place.
            float startXIn = forward ? 1.0f : -1.0f;
            
            // Exit animation
            AnimationSet animOut = new AnimationSet(true);
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            TranslateAnimation slideOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toX,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            
            animOut.addAnimation(fadeOut);
            animOut.addAnimation(slideOut);
            animOut.setDuration(150);
            
            animOut.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                // The text is swapped only after the 150 ms exit finishes, so the old question
                // never slides in reverse with the new wording.
                @Override public void onAnimationEnd(Animation animation) {
                    tvQuestion.setText(nextText);
                    
                    // Entering animation
                    AnimationSet animIn = new AnimationSet(true);
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    TranslateAnimation slideIn = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, startXIn, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    
                    animIn.addAnimation(fadeIn);
                    animIn.addAnimation(slideIn);
                    animIn.setDuration(150);
                    
                    tvQuestion.startAnimation(animIn);
                }
                @Override public void onAnimationRepeat(Animation animation) {}
            });
            
            tvQuestion.startAnimation(animOut);
        } else {
            if (tvQuestion != null) tvQuestion.setText(nextText);
        }
    }

    private void finishWizard() {
        // Calculate if any symptom was found via questions
        for (Boolean ans : answers) {
            if (ans != null && ans) {
                hasSymptoms = true;
                break;
            }
        }

        isQuestionFinished = true;

        // Fade out
        runOnUiThread(() -> {
            if (overlayView != null) {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(300);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override public void onAnimationStart(Animation animation) {}
                    @Override public void onAnimationEnd(Animation animation) {
                        overlayView.setVisibility(View.GONE);
                    }
                    @Override public void onAnimationRepeat(Animation animation) {}
                });
                overlayView.startAnimation(fadeOut);
            }
        });

        // The result screen opens here only if the model has already finished. Otherwise
        // onModelProcessingFinished opens it later.
        checkAndProceedToResult();
    }

    private String getMappedPart(String partName) {
        if (partName == null) return "";
        partName = partName.toUpperCase();
        
        // For SKIN, the partType extra decides the key when present. For example, part "skin" with
        // partType "belly" becomes BELLY, which then maps to BODY.
        if (partName.equals("SKIN") && partTypeExtra != null && !partTypeExtra.isEmpty()) {
            partName = partTypeExtra.toUpperCase();
        }
        
        // Several part names share one question set. For example, "tleft" maps to TEETH, while an
        // unlisted name such as "eye" passes through upper-cased as "EYE".
        if (partName.equals("BELLY") || partName.equals("SKIN") || partName.equals("BODY")) {
            return "BODY";
        } else if (partName.equals("TCENTER") || partName.equals("TRIGHT") || partName.equals("TLEFT") || partName.equals("TOOTH") || partName.equals("TEETH")) {
            return "TEETH";
        }
        return partName;
    }

    private void checkAndProceedToResult() {
        if (!resultLaunched && isQuestionFinished && isModelFinished) {
            resultLaunched = true;
            // Proceed!
            android.content.Intent intent = new android.content.Intent(this, ResultActivty.class);
            boolean enablesQuestionnaire = getIntent().getBooleanExtra("enablesQuestionnaire", true);
            boolean enableResultView = getIntent().getBooleanExtra("enableResultView", true);
            boolean enablePdfShare = getIntent().getBooleanExtra("enablePdfShare", false);
            intent.putExtra("enablesQuestionnaire", enablesQuestionnaire);
            intent.putExtra("enableResultView", enableResultView);
            intent.putExtra("enablePdfShare", enablePdfShare);
            intent.putExtra("hasSymptoms", hasSymptoms);

            String jsonStr = "[]";
            // Questions and answers are paired up to the shorter list, with Y for yes and N
            // otherwise. For example, questions [A, B] and answers [true, false] give
            // [{"text":"A","select":"Y"},{"text":"B","select":"N"}]. With the questionnaire off,
            // an empty array is sent.
            if (enablesQuestionnaire && questions != null && answers != null) {
                JSONArray jArray = new JSONArray();
                for (int i = 0; i < answers.size() && i < questions.size(); i++) {
                    Boolean ans = answers.get(i);
                    String sel = "N";
                    if (ans != null && ans) sel = "Y";
                    try {
                        JSONObject jObj = new JSONObject();
                        jObj.put("text", questions.get(i));
                        jObj.put("select", sel);
                        jArray.put(jObj);
                    } catch (Exception e) {
                        // ignore json exception
                    }
                }
                jsonStr = jArray.toString();
            }
            intent.putExtra("questionsJsonStr", jsonStr);

            intent.putExtra("dataResult", completedDataResult);
            intent.putExtra("part", part);
            intent.putExtra("petType", petType);
            // Keep metadata consistent
            intent.putExtra("service_host", service_host);
            intent.putExtra("accessToken", get_AccessToken());
            intent.putExtra("metadata", metadata);
            intent.putExtra("internalMetadata", internalMetadata);
            if (userId != null) intent.putExtra("userId", userId);
            if (partTypeExtra != null) intent.putExtra("partType", partTypeExtra);
            
            // Any result the result screen sets is returned to whatever started this activity,
            // because this activity finishes right after the launch.
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            
            // Transitions are disabled both after starting the result screen and after finishing,
            // so the handoff shows no animation.
            overridePendingTransition(0, 0);
            
            // Clears any orientation lock before closing, and only prints a failure.
            unlockOrientationIfPossible();
            finish();

            overridePendingTransition(0, 0);
        }
    }

    private void unlockOrientationIfPossible() {
        try {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
