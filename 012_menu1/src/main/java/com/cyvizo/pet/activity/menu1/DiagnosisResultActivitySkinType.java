/*
 * Shows one skin diagnosis result. It fetches the diagnosis by id over HTTP and builds the screen
 * from the JSON reply. onCreate binds the views, wires the bottom sheet and the top line, and then
 * posts DataGetResultFirst. That method builds the URL and hands it to sedDiagPetFirst, which
 * enqueues an OkHttp call and passes the body to parsingData on the UI thread. parsingData fills a
 * summary card with up to three original photos keyed TCENTER, TRIGHT and TLEFT, then inflates one
 * row per detail entry with up to three position cards colored by abnormal level. Tapping a photo
 * opens PinchSkinImageActivity with the viewable image list and the tapped image's index, so that
 * index arithmetic must follow the order in which each list is built.
 */
package com.cyvizo.pet.activity.menu1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.cyvizo.pet.IntroActivity;
import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.check.DiagnosisSingleQuestionActivity;
import com.cyvizo.pet.vet.BaseActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisResultActivitySkinType extends BaseActivity {

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * work posted to it runs on the main looper.
     */
    Handler mHandler = new Handler();

    View topline;

    RelativeLayout top_close;
    NestedScrollView scrollview;

    /**
     * The sheet's behaviour drives the dim background layer. A slide shows the layer with matching
     * alpha, settling at COLLAPSED hides it, and a tap on it collapses the sheet.
     */
    LinearLayout bottom_suspecteddiseases;
    BottomSheetBehavior sheetBehavior;

    View mViewBg;

    TextView pop_title, pop_content;

    TextView result_suspected_confirm, check_date, diag_card_title;

    /**
     * Summary photo strip: slot 1 shows the TCENTER image, slot 2 TRIGHT and slot 3 TLEFT, and the
     * matching _txt views hold their names.
     */
    LinearLayout recently_imagedata;
    ImageView recently_1, recently_2, recently_3;

    LinearLayout result_addview;

    /**
     * Diagnosis id from the launching intent. It is 0 when the extra is absent and is appended to
     * the request URL as it is.
     */
    long diagId;

    /**
     * Formatted diagnosis time. It stays empty until parsingData formats it, and every image
     * viewer intent forwards it, reading the field when the tap happens.
     */
    String detailTime = "", petType;

    /**
     * Maps a position code (TCENTER, TRIGHT or TLEFT) to its original image URL. It is rebuilt on
     * each parse and holds only entries that had a usable path.
     */
    HashMap<String, String> mathPartImage;

    TextView check_subindicate;

    LinearLayout doctor_view;
    TextView doctor_ment;

    /**
     * Request settings from the launching intent. All four end up in the URL or headers built by
     * DataGetResultFirst and sedDiagPetFirst, and none is checked for null here.
     */
    String get_AccessToken;
    String getService_region;
    String langInfo;
    String BaseUrl;

    TextView recently_1_txt, recently_2_txt, recently_3_txt;

    /**
     * One slot per detail row, sized and filled in parsingData. Index i is the row built from
     * details[i], and the click listeners on row i use the same index.
     */
    ImageView[] row1_image, row2_image, row3_image, row1_image_loading, row2_image_loading, row3_image_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getDeviceWidth comes from BaseActivity: true selects the regular layout and false the
        // one suffixed _s. The same test picks the row layout in parsingData, and both variants
        // are read through the same view ids.
        if (getDeviceWidth()) {
            setContentView(R.layout.activity_diagnosis_result_type2_skin);
        } else {
            setContentView(R.layout.activity_diagnosis_result_type2_skin_s);
        }

        sendCount = 0;

        // Extras are read before any view work because DataGetResultFirst, posted at the end of
        // onCreate, builds its request from them.
        get_AccessToken = getIntent().getStringExtra("get_AccessToken");
        getService_region = getIntent().getStringExtra("getService_region");

        langInfo = getIntent().getStringExtra("langInfo");
        BaseUrl = getIntent().getStringExtra("BaseUrl");

        diagId = getIntent().getLongExtra("diagId", 0);

        petType = getIntent().getStringExtra("petType");

        doctor_view = findViewById(R.id.doctor_view);
        doctor_ment = findViewById(R.id.doctor_ment);

        result_addview = findViewById(R.id.result_addview);

        diag_card_title = findViewById(R.id.diag_card_title);

        check_date = findViewById(R.id.check_date);

        recently_imagedata = findViewById(R.id.recently_imagedata);
        recently_1 = findViewById(R.id.recently_1);
        recently_2 = findViewById(R.id.recently_2);
        recently_3 = findViewById(R.id.recently_3);

        recently_1_txt = findViewById(R.id.recently_1_txt);
        recently_2_txt = findViewById(R.id.recently_2_txt);
        recently_3_txt = findViewById(R.id.recently_3_txt);

        // BottomSheetBehavior.from requires this container to be a child of a CoordinatorLayout in
        // both layout variants, and throws otherwise.
        bottom_suspecteddiseases = findViewById(R.id.bottom_suspected);
        sheetBehavior = BottomSheetBehavior.from(bottom_suspecteddiseases);
        mViewBg = findViewById(R.id.bg);

        //뒤쪽 백그라운드 클릭시
        mViewBg.setOnClickListener(v -> {
            //하위 관련질환 닫기
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            mViewBg.setVisibility(View.GONE);
        });

        result_suspected_confirm = findViewById(R.id.result_suspected_confirm);

        topline = findViewById(R.id.topline);
        top_close = findViewById(R.id.top_close);

        scrollview = findViewById(R.id.resultscrollview);

        // Closing leaves the result flow. IntroActivity is started, and finishAffinity finishes
        // this activity together with the activities below it in the task that share its affinity.
        top_close.setOnClickListener(v -> {
            Intent intent = new Intent(DiagnosisResultActivitySkinType.this, IntroActivity.class);
            startActivity(intent);
            finishAffinity();
        });

        pop_title = findViewById(R.id.pop_title);
        pop_content = findViewById(R.id.pop_content);

        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // STATE_COLLAPSED is a static constant reached through the instance. The dim layer
                // is hidden only once the sheet settles collapsed.
                if (newState == sheetBehavior.STATE_COLLAPSED) {
                    mViewBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset is 0 at collapsed and 1 at expanded, so the background fades in as
                // the sheet rises; halfway up, for example, gives alpha 0.5.
                mViewBg.setVisibility(View.VISIBLE);
                mViewBg.setAlpha(slideOffset);
            }
        });

        // The confirm button only collapses the sheet. The dim layer then goes away through
        // onStateChanged.
        result_suspected_confirm.setOnClickListener(v -> sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED));

        check_subindicate = findViewById(R.id.check_subindicate);
        //View Html parsing
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The Html.fromHtml overload with flags exists from API 24 (N), and older devices fall
            // back to the single-argument form. The summary title in parsingData uses the same
            // split.
            check_subindicate.setText(Html.fromHtml(getResources().getString(R.string.check_subindicate), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            check_subindicate.setText(Html.fromHtml(getResources().getString(R.string.check_subindicate)));
        }

        // Sets the line once for the current scroll position, then keeps it updated on every
        // scroll.
        settingTopLine(scrollview, topline);

        //진단 결과 및 기본 데이터 가져오기
        mHandler.post(this::DataGetResultFirst);

    }

    /**
     * Indexes of the TCENTER, TRIGHT and TLEFT photos inside the list handed to the viewer,
     * derived in parsingData from which codes have images. With all three present they end as 0, 1
     * and 2. With TCENTER missing, TRIGHT gets 0 and TLEFT 1.
     */
    int tCenterPosition = 0, tRightPosition = 0, tLeftPosition = 0;

    /**
     * Runs on the UI thread because sedDiagPetFirst calls it through runOnUiThread, so the
     * runOnUiThread calls inside it run at once. A missing required key throws JSONException,
     * which is caught at the end: views filled before the throw keep their values and the rest
     * keep their layout defaults. The raw reply is also handed to file_Save under "data".
     */
    @SuppressLint("InflateParams")
    public void parsingData(String result) {
        file_Save(result, "data");
        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONObject summaryObject = jsonObject.getJSONObject("summary");

            String title = summaryObject.getString("title");

            mathPartImage = new HashMap<>();

            ArrayList<String> sendOriginalListOriginal;

            // isNull is true both for a missing key and for JSON null; either way the else branch
            // hides the photo strip.
            if (!summaryObject.isNull("positionSummaries")) {
                JSONArray orgArray = summaryObject.getJSONArray("positionSummaries");
                //Original Image change
                if (orgArray.length() > 0) {
                    // The strip is shown whenever the array has entries, even if none of them
                    // carries a usable image path.
                    runOnUiThread(() -> recently_imagedata.setVisibility(View.VISIBLE));
                } else {
                    runOnUiThread(() -> recently_imagedata.setVisibility(View.GONE));
                }

                // Each summary entry may set a photo and always sets the label for its slot. Codes
                // other than TCENTER, TRIGHT and TLEFT match neither switch and are skipped.
                for (int i = 0; i < orgArray.length(); i++) {

                    JSONObject orgChild = orgArray.getJSONObject(i);

                    // getString on a JSON null yields the text "null", which is why the check
                    // below compares against that string as well as the empty string.
                    String imagePath = orgChild.getString("originalImagePath");
                    String posCode = orgChild.getString("code");

                    //바꿀 이름이 들어감.
                    String name = orgChild.getString("name");

                    //이미지가 있으면
                    if (!(imagePath == null) && !imagePath.equals("null") && !imagePath.equals("")) {
                        //해쉬맵에 넣고

                        mathPartImage.put(posCode, imagePath);
                        // Photos are placed by code, not by array order, so the reply may list the
                        // positions in any order.
                        switch (posCode) {
                            case "TCENTER":
                                Picasso.get().load(imagePath).fit().centerCrop().into(recently_1);
                                break;
                            case "TRIGHT":
                                Picasso.get().load(imagePath).fit().centerCrop().into(recently_2);
                                break;
                            case "TLEFT":
                                Picasso.get().load(imagePath).fit().centerCrop().into(recently_3);
                                break;
                        }
                    }
                    switch (posCode) {
                        case "TCENTER":
                            recently_1_txt.setText(name);
                            break;
                        case "TRIGHT":
                            recently_2_txt.setText(name);
                            break;
                        case "TLEFT":
                            recently_3_txt.setText(name);
                            break;
                    }
                }

                //해쉬맵이 갖고있는애들만 뽑아오도록 (있는애만)
                sendOriginalListOriginal = new ArrayList<>();
                //이거 해쉬맵 다 다른건데 이렇게 포지션 값 넣어도 되는건지
                if (mathPartImage.containsKey("TCENTER")) {
                    // The list is built in the fixed order center, right, left and keeps only
                    // codes that have an image, so an index into it depends on which earlier codes
                    // were present. A present TCENTER moves both later photos one place on, and a
                    // present TRIGHT moves TLEFT one more.
                    sendOriginalListOriginal.add(mathPartImage.get("TCENTER"));
                    tCenterPosition = 0;
                    tRightPosition++;
                    tLeftPosition++;
                }
                if (mathPartImage.containsKey("TRIGHT")) {
                    sendOriginalListOriginal.add(mathPartImage.get("TRIGHT"));
                    tLeftPosition++;
                }
                if (mathPartImage.containsKey("TLEFT")) {
                    sendOriginalListOriginal.add(mathPartImage.get("TLEFT"));
                }

                // A listener is set only on slots that have an image, and a tap opens the viewer
                // at that photo's index. The position fields and detailTime are read when the tap
                // happens, not when the listener is created.
                if (mathPartImage.containsKey("TCENTER")) {
                    recently_1.setOnClickListener(v -> {
                        Intent intent = new Intent(DiagnosisResultActivitySkinType.this, PinchSkinImageActivity.class);
                        intent.putStringArrayListExtra("imageList", sendOriginalListOriginal);
                        intent.putExtra("now_position", tCenterPosition);
                        intent.putExtra("detailTime", detailTime);
                        startActivity(intent);
                    });
                }
                if (mathPartImage.containsKey("TRIGHT")) {
                    recently_2.setOnClickListener(v -> {
                        Intent intent = new Intent(DiagnosisResultActivitySkinType.this, PinchSkinImageActivity.class);
                        intent.putStringArrayListExtra("imageList", sendOriginalListOriginal);
                        intent.putExtra("now_position", tRightPosition);
                        intent.putExtra("detailTime", detailTime);
                        startActivity(intent);
                    });
                }
                if (mathPartImage.containsKey("TLEFT")) {
                    recently_3.setOnClickListener(v -> {
                        Intent intent = new Intent(DiagnosisResultActivitySkinType.this, PinchSkinImageActivity.class);
                        intent.putStringArrayListExtra("imageList", sendOriginalListOriginal);
                        intent.putExtra("now_position", tLeftPosition);
                        intent.putExtra("detailTime", detailTime);
                        startActivity(intent);
                    });
                }

            } else {
                //오리지널 들어오는게 없을때 포지션.
                runOnUiThread(() -> recently_imagedata.setVisibility(View.GONE));
            }

            // diagnosisTime is taken as epoch milliseconds, because SimpleDateFormat.format
            // accepts a Number and treats it as a Date's time value.
            long diagDate = jsonObject.getLong("diagnosisTime");

            JSONArray detailsArray = jsonObject.getJSONArray("details");

            //summary Title
            //View Html parsing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                diag_card_title.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                diag_card_title.setText(Html.fromHtml(title));
            }

            // The pattern gives the date with dots, the weekday name in parentheses, then an AM/PM
            // marker and a 12-hour clock. Names follow the device locale.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd(E) a hh:mm", Locale.getDefault());

            detailTime = sdf2.format(diagDate);

            check_date.setText(detailTime);


            //DoctorNo View 판단
            if (!jsonObject.isNull("vetTip")) {
                // A present tip shows the doctor card with the text. A missing or null tip hides
                // the card.
                String doctor_noComment = jsonObject.getString("vetTip");
                doctor_view.setVisibility(View.VISIBLE);
                doctor_ment.setText(doctor_noComment);
            } else {
                doctor_view.setVisibility(View.GONE);
            }

            //increase Image array
            row1_image = new ImageView[detailsArray.length()];
            row2_image = new ImageView[detailsArray.length()];
            row3_image = new ImageView[detailsArray.length()];

            //increase loading image
            row1_image_loading = new ImageView[detailsArray.length()];
            row2_image_loading = new ImageView[detailsArray.length()];
            row3_image_loading = new ImageView[detailsArray.length()];

            // Title and question views are kept only in these local arrays, while the image views
            // are held in the field arrays.
            TextView[] row_title = new TextView[detailsArray.length()];
            LinearLayout[] row_question = new LinearLayout[detailsArray.length()];

            // Each detail becomes one inflated row appended to result_addview in reply order.
            // Every view below is looked up inside that row, not in the activity.
            for (int i = 0; i < detailsArray.length(); i++) {

                LayoutInflater inflater = LayoutInflater.from(DiagnosisResultActivitySkinType.this);

                View view;

                if (getDeviceWidth()) {
                    // Inflated with no parent, so the row has no layout params until addView gives
                    // it some. The margin code further down relies on that order.
                    view = inflater.inflate(R.layout.diags_skin_result_row, null);
                } else {
                    view = inflater.inflate(R.layout.diags_skin_result_row_s, null);
                }

                row_title[i] = view.findViewById(R.id.row_title);
                row_question[i] = view.findViewById(R.id.row_question);

                row1_image[i] = view.findViewById(R.id.row1_image);
                row2_image[i] = view.findViewById(R.id.row2_image);
                row3_image[i] = view.findViewById(R.id.row3_image);

                row1_image_loading[i] = view.findViewById(R.id.row1_image_loading);
                row2_image_loading[i] = view.findViewById(R.id.row2_image_loading);
                row3_image_loading[i] = view.findViewById(R.id.row3_image_loading);

                TextView row_1_level = view.findViewById(R.id.row_1_level);
                TextView row_1_level_unit = view.findViewById(R.id.row_1_level_unit);
                TextView row_2_level = view.findViewById(R.id.row_2_level);
                TextView row_2_level_unit = view.findViewById(R.id.row_2_level_unit);
                TextView row_3_level = view.findViewById(R.id.row_3_level);
                TextView row_3_level_unit = view.findViewById(R.id.row_3_level_unit);

                MaterialCardView row1_cardview = view.findViewById(R.id.row1_cardview);
                MaterialCardView row2_cardview = view.findViewById(R.id.row2_cardview);
                MaterialCardView row3_cardview = view.findViewById(R.id.row3_cardview);

                TextView row1_t1, row2_t1, row3_t1;

                row1_t1 = view.findViewById(R.id.row1_t1);
                row2_t1 = view.findViewById(R.id.row2_t1);
                row3_t1 = view.findViewById(R.id.row3_t1);

                LinearLayout row_doctor_view = view.findViewById(R.id.row_doctor_view);
                TextView row_doctor_ment = view.findViewById(R.id.row_doctor_ment);

                // code and diseaseName are required; a detail missing either ends the parse there,
                // and earlier rows stay on screen.
                JSONObject childObject = detailsArray.getJSONObject(i);
                String code = childObject.getString("code");
                String diseaseName = childObject.getString("diseaseName");

                row_title[i].setText(diseaseName);

                if (childObject.isNull("vetTip")) {
                    row_doctor_view.setVisibility(View.GONE);
                } else {
                    row_doctor_view.setVisibility(View.VISIBLE);
                    String vetTip = childObject.getString("vetTip");
                    row_doctor_ment.setText(vetTip);
                }

                // Opens the question screen for this disease. code and diseaseName are captured
                // per row, and the part sent is the fixed value TOOTH.
                row_question[i].setOnClickListener(v -> {
                    Intent intent = new Intent(DiagnosisResultActivitySkinType.this, DiagnosisSingleQuestionActivity.class);
                    intent.putExtra("diagName", code);
                    intent.putExtra("diagNameKr", diseaseName);
                    intent.putExtra("part", "TOOTH");
                    intent.putExtra("petType", petType);
                    startActivity(intent);
                });

                // Parallel lists over every position of this detail: the image path, and whether
                // that image is viewable. Index k in both refers to positions[k], and the three
                // click listeners below read both lists to build the viewer list.
                ArrayList<String> imageUrl = new ArrayList<>();
                ArrayList<Boolean> imageUrl_check = new ArrayList<>();

                // An empty positions array leaves all three cards with layout defaults and their
                // loading images visible, and every image tap in the row then does nothing.
                JSONArray partResult = childObject.getJSONArray("positions");

                for (int j = 0; j < partResult.length(); j++) {
                    JSONObject partObject = partResult.getJSONObject(j);

                    //부위명
                    String positionName = partObject.getString("positionName");
                    // A level or ratio that can't be read as a number throws and ends the parse.
                    int abnormLevel = partObject.getInt("abnormalLevel");
                    double abnormRatio = partObject.getDouble("abnormalRatio");
                    String imagePath = partObject.getString("imagePath");

                    imageUrl.add(imagePath);

                    // Levels -1 and -2 carry no viewable image, so they are marked false and left
                    // out of the viewer list. Any other level counts as viewable.
                    if (abnormLevel == -1 || abnormLevel == -2) {
                        imageUrl_check.add(false);
                    } else {
                        imageUrl_check.add(true);
                    }

                    // Only the first three positions are drawn, into cards 1 to 3 by array order.
                    // Later positions still join imageUrl and imageUrl_check, so they can reach
                    // the viewer from the third card.
                    if (j == 0) {
                        row1_t1.setText(positionName);

                        // Levels 0, 1 and 2 differ only in colors: a #ffffff stroke with #5e9be5
                        // text for 0, #ff8400 for 1 and #ff452b for 2. All three load the real
                        // image while skipping Picasso's memory and disk caches, so it is fetched
                        // fresh each time. A level outside -2..2 matches no branch and leaves the
                        // loading image showing.
                        if (abnormLevel == 0) {

                            row1_cardview.setStrokeColor(Color.parseColor("#ffffff"));

                            row_1_level.setTextColor(Color.parseColor("#5e9be5"));
                            row_1_level_unit.setTextColor(Color.parseColor("#5e9be5"));

                            row1_image_loading[i].setVisibility(View.GONE);
                            //데이터 값 넣어줌.
                            //값 있으면 넣는곳
                            if (imagePath != null) {
                                if (!imagePath.equals("")) {
                                    Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row1_image[i]);
                                }
                            }

                        } else if (abnormLevel == 1) {
                            row1_cardview.setStrokeColor(Color.parseColor("#ff8400"));
                            row_1_level.setTextColor(Color.parseColor("#ff8400"));
                            row_1_level_unit.setTextColor(Color.parseColor("#ff8400"));

                            row1_image_loading[i].setVisibility(View.GONE);
                            //데이터 값 넣어줌.
                            //값 있으면 넣는곳
                            if (imagePath != null) {
                                if (!imagePath.equals("")) {
                                    Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row1_image[i]);
                                }
                            }
                        } else if (abnormLevel == 2) {
                            row1_cardview.setStrokeColor(Color.parseColor("#ff452b"));
                            row_1_level.setTextColor(Color.parseColor("#ff452b"));
                            row_1_level_unit.setTextColor(Color.parseColor("#ff452b"));

                            row1_image_loading[i].setVisibility(View.GONE);
                            //데이터 값 넣어줌.
                            //값 있으면 넣는곳
                            if (imagePath != null) {
                                if (!imagePath.equals("")) {
                                    Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row1_image[i]);
                                }
                            }
                        } else if (abnormLevel == -1) {
                            // Level -1 gets a gray stroke, a fixed string in place of the ratio
                            // with the unit hidden, and a bundled drawable instead of a downloaded
                            // image.
                            row1_cardview.setStrokeColor(Color.parseColor("#dfdfdf"));

                            row_1_level.setText(getResources().getString(R.string.diags_skin_1));
                            row_1_level_unit.setVisibility(View.GONE);

                            row_1_level.setTextColor(Color.parseColor("#191919"));
                            row_1_level.setTextSize(15);


                            row1_image_loading[i].setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.ico_noresult).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row1_image[i]);

                            //모름
                        } else if (abnormLevel == -2) {
                            //일부
                            row1_cardview.setStrokeColor(Color.parseColor("#ffffff"));

                            // Level -2 follows the -1 pattern with a white stroke, a different
                            // fixed string and a different drawable. setTextSize(15) is in sp.
                            row_1_level.setText(getResources().getString(R.string.diags_skin_2));
                            row_1_level_unit.setVisibility(View.GONE);

                            row_1_level.setTextColor(Color.parseColor("#545454"));
                            row_1_level.setTextSize(15);


                            row1_image_loading[i].setVisibility(View.GONE);

                            Picasso.get().load(R.drawable.check_skin_img_no).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row1_image[i]);
                        }

                        // The ratio text is written only for levels 0 to 2, after the branch, and
                        // replaces the layout's text. For example, 12.0 shows as 12 and 12.34 as
                        // 12.3.
                        if (abnormLevel == 0 || abnormLevel == 1 || abnormLevel == 2) {
                            row_1_level.setText(formatDouble(abnormRatio));
                        }

                    } else if (j == 1) {

                        // Second card, same rules as the first, applied to positions[1].
                        row2_t1.setText(positionName);

                        if (abnormLevel == 0) {

                            row2_cardview.setStrokeColor(Color.parseColor("#ffffff"));

                            row_2_level.setTextColor(Color.parseColor("#5e9be5"));
                            row_2_level_unit.setTextColor(Color.parseColor("#5e9be5"));
                            row2_image_loading[i].setVisibility(View.GONE);

                            //데이터 값 넣어줌.
                            //값 있으면 넣는곳
                            if (imagePath != null) {
                                if (!imagePath.equals("")) {
                                    Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row2_image[i]);
                                }
                            }
                        } else if (abnormLevel == 1) {

                            row2_cardview.setStrokeColor(Color.parseColor("#ff8400"));
                            row_2_level.setTextColor(Color.parseColor("#ff8400"));
                            row_2_level_unit.setTextColor(Color.parseColor("#ff8400"));

                            row2_image_loading[i].setVisibility(View.GONE);
                            //데이터 값 넣어줌.
                            //값 있으면 넣는곳
                            if (imagePath != null) {
                                if (!imagePath.equals("")) {
                                    Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row2_image[i]);
                                }
                            }
                        } else if (abnormLevel == 2) {
                            row2_cardview.setStrokeColor(Color.parseColor("#ff452b"));
                            row_2_level.setTextColor(Color.parseColor("#ff452b"));
                            row_2_level_unit.setTextColor(Color.parseColor("#ff452b"));

                            row2_image_loading[i].setVisibility(View.GONE);
                            //데이터 값 넣어줌.
                            //값 있으면 넣는곳
                            if (imagePath != null) {
                                if (!imagePath.equals("")) {
                                    Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row2_image[i]);
                                }
                            }
                        } else if (abnormLevel == -1) {
                            row2_cardview.setStrokeColor(Color.parseColor("#dfdfdf"));

                            row_2_level.setText(getResources().getString(R.string.diags_skin_1));
                            row_2_level_unit.setVisibility(View.GONE);

                            row_2_level.setTextColor(Color.parseColor("#191919"));
                            row_2_level.setTextSize(15);


                            row2_image_loading[i].setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.ico_noresult).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row2_image[i]);

                            //모름
                        } else if (abnormLevel == -2) {
                            //일부
                            row2_cardview.setStrokeColor(Color.parseColor("#ffffff"));

                            row_2_level.setText(getResources().getString(R.string.diags_skin_2));
                            row_2_level_unit.setVisibility(View.GONE);

                            row_2_level.setTextColor(Color.parseColor("#545454"));
                            row_2_level.setTextSize(15);


                            row2_image_loading[i].setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.check_skin_img_no).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row2_image[i]);
                        }

                        if (abnormLevel == 0 || abnormLevel == 1 || abnormLevel == 2) {
                            row_2_level.setText(formatDouble(abnormRatio));
                        }

                    } else if (j == 2) {

                        // Third card, same rules, applied to positions[2].
                        row3_t1.setText(positionName);

                        if (abnormLevel == 0) {

                            row3_cardview.setStrokeColor(Color.parseColor("#ffffff"));

                            row_3_level.setTextColor(Color.parseColor("#5e9be5"));
                            row_3_level_unit.setTextColor(Color.parseColor("#5e9be5"));

                            row3_image_loading[i].setVisibility(View.GONE);
                            //데이터 값 넣어줌.
                            //값 있으면 넣는곳
                            if (imagePath != null) {
                                if (!imagePath.equals("")) {
                                    Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row3_image[i]);
                                }
                            }
                        } else if (abnormLevel == 1) {
                            row3_cardview.setStrokeColor(Color.parseColor("#ff8400"));
                            row_3_level.setTextColor(Color.parseColor("#ff8400"));
                            row_3_level_unit.setTextColor(Color.parseColor("#ff8400"));

                            row3_image_loading[i].setVisibility(View.GONE);
                            //데이터 값 넣어줌.
                            //값 있으면 넣는곳
                            if (imagePath != null) {
                                if (!imagePath.equals("")) {
                                    Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row3_image[i]);
                                }
                            }

                        } else if (abnormLevel == 2) {
                            row3_cardview.setStrokeColor(Color.parseColor("#ff452b"));
                            row_3_level.setTextColor(Color.parseColor("#ff452b"));
                            row_3_level_unit.setTextColor(Color.parseColor("#ff452b"));

                            row3_image_loading[i].setVisibility(View.GONE);
                            //데이터 값 넣어줌.
                            //값 있으면 넣는곳
                            if (imagePath != null) {
                                if (!imagePath.equals("")) {
                                    Picasso.get().load(imagePath).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row3_image[i]);
                                }
                            }
                        } else if (abnormLevel == -1) {
                            row3_cardview.setStrokeColor(Color.parseColor("#dfdfdf"));

                            row_3_level.setText(getResources().getString(R.string.diags_skin_1));
                            row_3_level_unit.setVisibility(View.GONE);

                            row_3_level.setTextColor(Color.parseColor("#191919"));
                            row_3_level.setTextSize(15);


                            row3_image_loading[i].setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.ico_noresult).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row3_image[i]);

                            //모름
                        } else if (abnormLevel == -2) {
                            //일부
                            row3_cardview.setStrokeColor(Color.parseColor("#ffffff"));

                            row_3_level.setText(getResources().getString(R.string.diags_skin_2));
                            row_3_level_unit.setVisibility(View.GONE);

                            row_3_level.setTextColor(Color.parseColor("#545454"));
                            row_3_level.setTextSize(15);


                            row3_image_loading[i].setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.check_skin_img_no).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(row3_image[i]);
                        }


                        if (abnormLevel == 0 || abnormLevel == 1 || abnormLevel == 2) {
                            row_3_level.setText(formatDouble(abnormRatio));
                        }
                    }

                }

                // Rows overlap the one above through a negative top margin: 5 dp for the first row
                // and 25 dp for each later one. The change is posted so it runs after addView has
                // given the row its params, since a row inflated with no parent has none yet.
                if (i == 0) {
                    //margintop -5
                    view.post(() -> {
                        float density = getResources().getDisplayMetrics().density;
                        int dpValue = 5; // margin in dips
                        // Converts dp to pixels with rounding: at density 2.0, 5 dp gives (int)(10
                        // + 0.5) = 10 px, applied as -10.
                        int margin_top = (int) ((dpValue * density) + 0.5f);

                        // The cast holds because result_addview is a LinearLayout, whose child
                        // layout params extend MarginLayoutParams.
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = -margin_top;
                        view.setLayoutParams(layoutParams);
                    });
                } else {
                    //margintop -25
                    view.post(() -> {
                        float density = getResources().getDisplayMetrics().density;
                        int dpValue = 25; // margin in dips
                        // At density 3.0, 25 dp gives (int)(75 + 0.5) = 75 px, applied as -75.
                        int margin_top = (int) ((dpValue * density) + 0.5f);

                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = -margin_top;
                        view.setLayoutParams(layoutParams);
                    });
                }

                result_addview.addView(view);

                // Opens the viewer only when the first position is viewable. Because it comes
                // first in the filtered list, its index is 0 whatever follows.
                row1_image[i].setOnClickListener(v -> {
                    if (!imageUrl_check.isEmpty() && imageUrl_check.get(0)) {
                        ArrayList<String> sendList = new ArrayList<>();
                        int now_position = 0;

                        for (int k = 0; k < imageUrl_check.size(); k++) {
                            if (imageUrl_check.get(k)) {
                                sendList.add(imageUrl.get(k));
                            }
                        }
                        if (sendList.size() == 0) {
                            return;
                        }
                        Intent intent = new Intent(DiagnosisResultActivitySkinType.this, PinchSkinImageActivity.class);
                        intent.putStringArrayListExtra("imageList", sendList);
                        intent.putExtra("now_position", now_position);
                        intent.putExtra("detailTime", detailTime);
                        startActivity(intent);
                    }
                });

                // Starts from index 1 and steps back once if position 0 is not viewable, matching
                // the filtered list. For example, checks [false, true, true] give sendList [url1,
                // url2] and index 0, which is url1.
                row2_image[i].setOnClickListener(v -> {
                    if (imageUrl_check.size() > 1 && imageUrl_check.get(1)) {
                        ArrayList<String> sendList = new ArrayList<>();

                        int now_position = 1;

                        for (int k = 0; k < imageUrl_check.size(); k++) {

                            if (k == 0) {
                                if (!imageUrl_check.get(0)) {
                                    now_position--;
                                }
                            }

                            if (imageUrl_check.get(k)) {
                                sendList.add(imageUrl.get(k));
                            }
                        }
                        if (sendList.size() == 0) {
                            return;
                        }
                        Intent intent = new Intent(DiagnosisResultActivitySkinType.this, PinchSkinImageActivity.class);
                        intent.putStringArrayListExtra("imageList", sendList);
                        intent.putExtra("now_position", now_position);
                        intent.putExtra("detailTime", detailTime);
                        startActivity(intent);
                    }
                });

                row3_image[i].setOnClickListener(v -> {

                    if (imageUrl_check.size() > 2 && imageUrl_check.get(2)) {
                        ArrayList<String> sendList = new ArrayList<>();

                        // Steps back once for each of positions 0 and 1 that is not viewable.
                        // Checks [true, false, true] give sendList [url0, url2] and index 1, which
                        // is url2. Checks [false, false, true] give index 0.
                        int now_position = 2;

                        for (int k = 0; k < imageUrl_check.size(); k++) {
                            if (k == 0) {
                                if (!imageUrl_check.get(0)) {
                                    now_position--;
                                }
                            } else if (k == 1) {
                                if (!imageUrl_check.get(1)) {
                                    now_position--;
                                }
                            }

                            if (imageUrl_check.get(k)) {
                                sendList.add(imageUrl.get(k));
                            }
                        }
                        if (sendList.size() == 0) {
                            return;
                        }
                        Intent intent = new Intent(DiagnosisResultActivitySkinType.this, PinchSkinImageActivity.class);
                        intent.putStringArrayListExtra("imageList", sendList);
                        intent.putExtra("now_position", now_position);
                        intent.putExtra("detailTime", detailTime);
                        startActivity(intent);
                    }
                });

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Back first collapses an expanded sheet. In any other state, dragging included, it leaves
        // for IntroActivity the same way the close button does.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            Intent intent = new Intent(DiagnosisResultActivitySkinType.this, IntroActivity.class);
            startActivity(intent);
            finishAffinity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void DataGetResultFirst() {
        // Builds the diagnosis URL; with id 42, for example, it ends in /sdk/v1/diagnosis/42 after
        // BaseUrl.
        String url = BaseUrl + "/sdk/v1/diagnosis/" + diagId;
        sedDiagPetFirst(url);
    }

    public void sedDiagPetFirst(String url) {

        // The headers carry the platform, a version, the token prefixed with sdk with no
        // separator, the service region and the locale, all taken from intent extras.
        okhttp3.Request request = new okhttp3.Request.Builder()
                .addHeader("TT-OS", "ANDROID")
                .addHeader("TT-Version", "1")
                .addHeader("Authorization", "sdk" + get_AccessToken)
                .addHeader("TT-Region", getService_region)
                .addHeader("TT-Locale", langInfo)
                .url(url)
                .build();

        // enqueue runs the call off the main thread and calls back on an OkHttp worker thread, so
        // every view change here goes through runOnUiThread.
        okHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure only shows a toast; the screen keeps its layout defaults and
                // the request is not repeated.
                runOnUiThread(() -> Toast.makeText(DiagnosisResultActivitySkinType.this, getResources().getText(R.string.server_communication_error), Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {

                // The body is read whatever the HTTP status. A null body throws from
                // requireNonNull, and a reply that isn't the expected JSON ends in the catch in
                // parsingData. string() consumes the body, so it can be read only once.
                String result = Objects.requireNonNull(response.body()).string();

                // The raw reply is saved under skinresult before parsing, and parsingData saves it
                // again under data.
                file_Save(result, "skinresult");

                runOnUiThread(() -> parsingData(result));
            }
        });
    }

    int sendCount = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows the line under the top bar only while the content is scrolled under it.
     */
    public void settingTopLine(NestedScrollView scrollView, View topLine) {
        // Sets the starting state from the current scroll position before any scroll event
        // arrives.
        topLine.setVisibility(scrollView.getScrollY() > 0 ? View.VISIBLE : View.INVISIBLE);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                        topLine.setVisibility(scrollY > 0 ? View.VISIBLE : View.INVISIBLE));
    }

    public String formatDouble(double value) {
        if (value % 1 == 0) {
            return String.format(Locale.getDefault(), "%.0f", value);
        } else {
            return String.format(Locale.getDefault(), "%.1f", value);
        }
    }

}
