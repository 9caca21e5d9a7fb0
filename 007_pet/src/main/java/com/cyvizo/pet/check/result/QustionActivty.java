/*
 * Runs a yes/no question wizard for one pet type and body part, then opens the result screen.
 * onCreate picks a layout by screen width, draws the window edge to edge and reads the extras. It
 * then calls initViews before loadQuestions, because loadQuestions sets the max on the progress
 * bar found there. Questions come from a JSON asset keyed by pet type and a mapped part name. The
 * back button and system back share one handler that either steps back or closes the screen, and
 * after the last answer finishWizard reduces all answers to one hasSymptoms flag.
 */
package com.cyvizo.pet.check.result;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.util.FileUtil;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QustionActivty extends AppCompatActivity {



    //  wizard
    private List<String> questions = new ArrayList<>();
    /**
     * Holds one answer per answered question, in order. While the wizard is on screen its size
     * equals currentIndex, because each answer advances the index and each back step removes the
     * last answer.
     */
    private List<Boolean> answers = new ArrayList<>();
    private int currentIndex = 0;
    private ProgressBar pbLoading;

    // 데이터
    private String dataResult;
    private String part;
    private String petType;
    private String partTypeExtra;

    // 화면 크기 체크 변수
    private boolean layoutSize = false;

    private View groupContent; 

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The large layout needs at least 1080 physical pixels and more than 360 dp of width. For
        // example, 1080 px at density 3.0 is exactly 360 dp and gets the small layout, while 1440
        // px at density 3.5 is about 411 dp and gets the large one.
        if(dm.widthPixels >= 1080) {

            Point point = getScreenSize();

            float density = getResources().getDisplayMetrics().density;
            int displayWidth = (int)(point.x / density);

            if (displayWidth > 360) {

                layoutSize = true; 
            }
        }

        if (layoutSize) {
            setContentView(R.layout.activity_wizard_question);
        } else {
            setContentView(R.layout.activity_wizard_question_s);
        }

        // Content runs under the status and navigation bars once decorFitsSystemWindows is off, so
        // the listener below pads root_container by the bar sizes to keep views clear of them.
        Window window = getWindow();
        
        // 시스템 바 영역까지 그리기
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        
        // 상태바, 네비바 배경 투명 처리
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(true); // true = 아이콘 어두운 색상
        }


        // Returning CONSUMED stops the insets reaching child views, so only root_container's
        // padding accounts for the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_container), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        
        // These extras are stored as given and may be null. part and partType decide which
        // questions load, and all four are forwarded to the result screen.
        dataResult = getIntent().getStringExtra("dataResult");
        part = getIntent().getStringExtra("part");
        petType = getIntent().getStringExtra("petType");
        partTypeExtra = getIntent().getStringExtra("partType");

        initViews();
        loadQuestions();
        updateUI();
    }

    public Point getScreenSize(){

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    private ImageView btnBack;
    private TextView tvProgress;
    private ProgressBar pbProgress;
    private TextView tvQuestion;
    private MaterialButton btnNo, btnYes;

    private void initViews() {
        pbLoading = findViewById(R.id.pb_loading);
        groupContent = findViewById(R.id.group_content);
        btnBack = findViewById(R.id.btn_back);
        tvProgress = findViewById(R.id.tv_progress);
        pbProgress = findViewById(R.id.pb_progress);
        tvQuestion = findViewById(R.id.tv_question);
        btnNo = findViewById(R.id.btn_no);
        btnYes = findViewById(R.id.btn_yes);


        pbProgress.setProgress(0);

        // 뒤로가기 로직 (버튼 & 시스템 백키 통합)
        Runnable handleBackAction = () -> {
            // Stepping back drops the answer to the question being returned to, so that question
            // is answered again. At the first question, back closes the activity; only the system
            // key can do this there, because btnBack is disabled.
            if (currentIndex > 0) {
                currentIndex--;
                if (!answers.isEmpty()) {
                    answers.remove(answers.size() - 1);
                }
                updateUI(false); 
            } else {
                finish();
            }
        };

        btnBack.setOnClickListener(v -> handleBackAction.run());

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackAction.run();
            }
        });

        btnNo.setOnClickListener(v -> handleAnswer(false));
        btnYes.setOnClickListener(v -> handleAnswer(true));
    }

    private void loadQuestions() {
        try {

            // Expected shape: an object keyed by pet type, each holding objects keyed by mapped
            // part, each with a questions string array.
            String jsonString = FileUtil.loadModelJson(this, "questions");
            JSONObject jsonObject = new JSONObject(jsonString);
            
            // 펫 타입 확인
            if (petType != null && jsonObject.has(petType)) {
                JSONObject targetPet = jsonObject.getJSONObject(petType);
                
                // 부위(part) 매핑
                String keyPart = getMappedPart(part);
                
                // An unmatched pet type or part leaves the list empty. A null part maps to an
                // empty key, which is looked up like any other.
                if (keyPart != null && targetPet.has(keyPart)) {
                    JSONObject partData = targetPet.getJSONObject(keyPart);
                    JSONArray qArray = partData.getJSONArray("questions");
                    
                    for (int i = 0; i < qArray.length(); i++) {
                        questions.add(qArray.getString(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Guarantees at least one question, so indexing and the progress arithmetic in
        // updateUIAnim never see an empty list; malformed JSON also ends up here.
        if (questions.isEmpty()) {
            questions.add("No questions available for this selection.");
        }
        
        // Each question owns 100 progress units so the animator can move smoothly between steps.
        // With 5 questions the max is 500, and the third question targets 300.
        pbProgress.setMax(questions.size() * 100);
    }

    private void handleAnswer(boolean isYes) {
        // The answer is stored before deciding whether to advance, so on the last question the
        // list is complete when finishWizard reads it.
        answers.add(isYes);
        // 다음 질문이 있으면 이동
        if (currentIndex < questions.size() - 1) {
            currentIndex++;
            updateUI(true); // 다음 질문으로 넘어가는 애니메이션
        } else {
            // 마지막 질문 답변 완료 -> 결과 화면으로 이동
            finishWizard();
        }
    }

    private void updateUI() {
        updateUIAnim(null);
    }

    private void updateUI(boolean isForward) {
        updateUIAnim(isForward);
    }

    /**
     * isForward is null for the first display, true after an answer and false after a back step.
     */
    private void updateUIAnim(Boolean isForward) {
        if (questions.isEmpty()) return;
        
        // 진행 텍스트 업데이트
        tvProgress.setText((currentIndex + 1) + " / " + questions.size());
        
        // 진행바 목표 값 계산
        int targetProgress = (currentIndex + 1) * 100;

        // 애니메이션 적용: 현재 값 -> 다음 값
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(pbProgress, "progress", pbProgress.getProgress(), targetProgress);
        // The bar animates from its current value, so a back step shrinks it by 100 units over 800
        // ms.
        progressAnimator.setDuration(800);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
        
        // 첫 문제에서는 이전 버튼 비활성화
        if (currentIndex == 0) {
            // A transparent tint hides the arrow along with disabling it, so the first question
            // shows no back button.
            btnBack.setImageTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            btnBack.setEnabled(false);
        } else {
            btnBack.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            btnBack.setEnabled(true);
        }

        final String text = questions.get(currentIndex);

        // 텍스트 전환 애니메이션
        if (isForward != null && !tvQuestion.getText().toString().equals(text) && !tvQuestion.getText().toString().isEmpty()) {
            // 앞으로 갈 때 왼쪽으로 사라짐(-1f), 뒤로 갈 때 오른쪽으로 사라짐(1f)
            float fromXDelta = 0f, toXDelta = isForward ? -1f : 1f;
            // 나타날 때는 반대 방향에서 들어옴
            float startXDelta = isForward ? 1f : -1f;

            // This branch runs only when a direction is given, the text changes and the view
            // already shows text. RELATIVE_TO_SELF deltas are fractions of the view's own width,
            // so -1f moves it one full width to the left.
            AnimationSet outSet = new AnimationSet(true);
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            TranslateAnimation moveOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            outSet.addAnimation(fadeOut);
            outSet.addAnimation(moveOut);
            outSet.setDuration(150); 
            
            // The new text is set only after the old one has slid out. A second 150 ms set then
            // brings it in from the opposite side, about 300 ms in total.
            outSet.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}
                @Override public void onAnimationEnd(Animation animation) {
                    // 애니메이션이 끝난 후 텍스트 변경 및 시작 위치 설정
                    tvQuestion.setText(text);
                    
                    AnimationSet inSet = new AnimationSet(true);
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    TranslateAnimation moveIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, startXDelta, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                    inSet.addAnimation(fadeIn);
                    inSet.addAnimation(moveIn);
                    inSet.setDuration(150);
                    tvQuestion.startAnimation(inSet);
                }
            });
            tvQuestion.startAnimation(outSet);
        } else {
            // 애니메이션 없이 텍스트만 설정
            tvQuestion.setText(text);
        }
    }

    private void finishWizard() {
        // 결과 판정 (하나라도 있으면 True)
        boolean hasSymptoms = false;
        // A single yes makes hasSymptoms true. If there are no yes answers, it stays false.
        for (Boolean b : answers) {
            if (b != null && b) {
                hasSymptoms = true;
                break;
            }
        }

        groupContent.setVisibility(View.GONE);
        pbLoading.setVisibility(View.VISIBLE);
        
        // 결과 화면으로 이동
        Intent intent = new Intent(this, ResultActivty.class);
        intent.putExtra("hasSymptoms", hasSymptoms);
        intent.putExtra("dataResult", dataResult);
        // enablePdfShare is read from the incoming intent and is false when absent.
        intent.putExtra("enablePdfShare", getIntent().getBooleanExtra("enablePdfShare", false));
        intent.putExtra("part", part); 
        intent.putExtra("petType", petType); 
        if (partTypeExtra != null) {
            intent.putExtra("partType", partTypeExtra);
        }
        
        // FORWARD_RESULT hands this activity's result target to ResultActivty, so a result set
        // there reaches whoever started the wizard even though this activity finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        
        startActivity(intent);
        finish();
    }
    
    /**
     * Maps the raw part to a key in the questions JSON. SKIN is first replaced by partType when
     * that is non-empty. BELLY, SKIN and BODY then become BODY, and TCENTER, TRIGHT, TLEFT, TOOTH
     * and TEETH become TEETH. Example: part skin with partType belly gives BELLY, then BODY; part
     * tleft gives TEETH; any other part is returned upper-cased.
     */
    private String getMappedPart(String rawPart) {
        if (rawPart == null) return "";
        String upper = rawPart.toUpperCase();
        
        if (upper.equals("SKIN") && partTypeExtra != null && !partTypeExtra.isEmpty()) {
            upper = partTypeExtra.toUpperCase();
        }

        if (upper.equals("BELLY") || upper.equals("SKIN") || upper.equals("BODY")) {
            return "BODY";
        }
        if (upper.equals("TCENTER") || upper.equals("TRIGHT") || upper.equals("TLEFT") || upper.equals("TOOTH") || upper.equals("TEETH")) {
            return "TEETH";
        }
        
        return upper;
    }
}
