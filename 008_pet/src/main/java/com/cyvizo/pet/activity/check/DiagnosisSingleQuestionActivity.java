/*
 * Fetches information about one diagnosed disease from the server and lays it out as a title, up
 * to two pictures and a list of text rows. onCreate reads the disease key, its localized name, the
 * body part and the pet type from the intent. It then wires the views and the pull-to-refresh
 * wrapper and posts post_DiagNosisCareResult. That method sends an asynchronous GET through
 * OkHttp, and its callback hands the body to parseResultInfo on the UI thread, which fills the
 * views from the JSON.
 */
package com.cyvizo.pet.activity.check;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyvizo.pet.R;
import com.cyvizo.pet.vet.BaseActivity;
import com.cyvizo.pet.vet.model.DiseaseInfo;
import com.cyvizo.pet.vet.pulltorefresh.FPullToRefreshView;
import com.cyvizo.pet.vet.pulltorefresh.PullToRefreshView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisSingleQuestionActivity extends BaseActivity {
    RelativeLayout top_close;
    ImageView left_image,right_image;
    LinearLayout pp;
    TextView title_text;
    ArrayList<DiseaseInfo> diseaseInfoArrayList;
    String diagName;
    String diagNameKr;
    String part;
    String petType;
    FPullToRefreshView view_pull;

    /**
     * Created with the activity on the main thread, so posted work runs there.
     */
    Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getDeviceWidth()) {
            setContentView(R.layout.activity_diagnois_question_new);
        }
        else {
            setContentView(R.layout.activity_diagnois_question_new_s);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        // Each of these extras is null if the caller did not supply it. They are joined as text
        // into the request URL.
        diagName = getIntent().getStringExtra("diagName");
        diagNameKr = getIntent().getStringExtra("diagNameKr");
        part = getIntent().getStringExtra("part");
        petType = getIntent().getStringExtra("petType");

        initViewSetting();
        PullHeadSetting();
        // Posting defers the network call until onCreate has finished setting up the views that
        // the response will fill.
        mHandler.post(()-> post_DiagNosisCareResult(diagName));
    }
    public void initViewSetting(){
        top_close = findViewById(R.id.top_close);
        title_text = findViewById(R.id.title_text);
        left_image = findViewById(R.id.left_image);
        right_image = findViewById(R.id.right_image);
        pp = findViewById(R.id.pp);
        top_close.setOnClickListener(v -> finish());
    }
    /**
     * Both refresh directions stop the spinner after 1 ms without loading anything. Pulling only
     * gives the gesture its bounce.
     */
    public void PullHeadSetting(){
        view_pull = findViewById(R.id.view_pull);
        view_pull.setOnRefreshCallback(new PullToRefreshView.OnRefreshCallback() {
            @Override
            public void onRefreshingFromHeader(PullToRefreshView pullToRefreshView) {
                new Handler().postDelayed(() -> {
                    pullToRefreshView.stopRefreshing();
                }, 1);
            }

            @Override
            public void onRefreshingFromFooter(PullToRefreshView pullToRefreshView) {
                new Handler().postDelayed(() -> {
                    pullToRefreshView.stopRefreshing();
                }, 1);

            }
        });
    }
    public void post_DiagNosisCareResult(String diagName) {
        try {
            String test;
            // Example with diagName "x", diagNameKr "y", petType "CAT" and part "p": the base URL
            // followed by /careDisease/diseaseInfo/x?diagName=y&petType=CAT&part=p.
            test = retrunBaseUrl()+"/careDisease/diseaseInfo/"
                    + diagName + "?diagName="+diagNameKr+"&petType="+petType
                    +"&part="+part;
            // Every request carries the TT-OS and TT-Version headers.
            Request request =
                    new Request.Builder()
                            .addHeader("TT-OS", "android")
                            .addHeader("TT-Version", "1")
                            .url(test)
                            .build();
            okhttp3.Call test_callcall = okHttpClient().newCall(request);
            // enqueue runs the call on OkHttp's worker threads and returns at once. The failure
            // callback does nothing, so the screen keeps its empty layout.
            test_callcall.enqueue(new Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                }

                @Override
                public void onResponse(@NonNull okhttp3.Call call, @NonNull Response response) throws IOException {
                    // The body is read on the worker thread. Only the resulting string crosses to
                    // the UI thread, because views may be touched only there.
                    String test = response.body().string();
                    runOnUiThread(() -> parseResultInfo(test));
                }
            });
        }
        catch (Exception ex) {
        }
    }
    /**
     * A missing key or a non-JSON body throws JSONException, which the catch at the end handles.
     * Views set before the throw keep their values. Rows are appended to pp, so each call adds to
     * what is already shown.
     */
    public void parseResultInfo(String test){
        try{
            JSONObject jsonObject = new JSONObject(test);
            String status = jsonObject.getString("status");
            // Both status and code are required. A body without code fails here even when status
            // is OK.
            int code = jsonObject.getInt("code");
            if(status.equals("OK")){
                JSONObject resultJson = jsonObject.getJSONObject("result");
                String diseaseTitle = resultJson.getString("diseaseTitle");
                title_text.setText(diseaseTitle);

                JSONArray jsonArray = resultJson.getJSONArray("diseaseInfo");
                JSONArray diseaseImages = resultJson.getJSONArray("diseaseImages");
                // Index 0 goes into left_image and every later index into right_image, so with
                // three URLs the third replaces the second. Memory and network caches are both
                // bypassed, so the pictures download again on each visit.
                for(int k = 0; k < diseaseImages.length(); k++){
                    String imageUrl = diseaseImages.getString(k);
                    if(k==0) {
                        Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(left_image);
                    }
                    else {
                        Picasso.get().load(imageUrl).memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(right_image);
                    }
                }

                LayoutInflater inflater = LayoutInflater.from(this);
                for(int k = 0; k < jsonArray.length(); k++){
                    JSONObject childeObject = jsonArray.getJSONObject(k);
                    LayoutInflater layoutInflater =
                            (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View childview;
                    // Each row uses the regular or _s row layout, chosen by the same
                    // getDeviceWidth() test as the screen layout.
                    if(getDeviceWidth()){
                        childview = layoutInflater.inflate(R.layout.row_diseaseinfo, null);
                    }
                    else{
                        childview = layoutInflater.inflate(R.layout.row_diseaseinfo_s, null);
                    }

                    TextView row_title = childview.findViewById(R.id.row_title);
                    TextView row_contents1 = childview.findViewById(R.id.row_contents1);
                    View middle_view = childview.findViewById(R.id.middle_view);
                    TextView row_contents2 = childview.findViewById(R.id.row_contents2);
                    View last_view = childview.findViewById(R.id.last_view);

                    String title = childeObject.getString("title");
                    JSONArray contents = childeObject.getJSONArray("contents");
                    row_title.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY),
                            TextView.BufferType.SPANNABLE);
                    // One content entry hides the second text and the divider between the two
                    // texts. Two entries show both. Any other count leaves the row's layout
                    // defaults.
                    if(contents.length()==1){
                        row_contents1.setText(
                                Html.fromHtml(contents.getString(0), Html.FROM_HTML_MODE_LEGACY),
                                TextView.BufferType.SPANNABLE);
                        middle_view.setVisibility(View.GONE);
                        row_contents2.setVisibility(View.GONE);
                    }
                    else if(contents.length()==2){
                        row_contents1.setText(
                                Html.fromHtml(contents.getString(0), Html.FROM_HTML_MODE_LEGACY),
                                TextView.BufferType.SPANNABLE);
                        row_contents2.setText(
                                Html.fromHtml(contents.getString(1), Html.FROM_HTML_MODE_LEGACY),
                                TextView.BufferType.SPANNABLE);
                        middle_view.setVisibility(View.VISIBLE);
                        row_contents2.setVisibility(View.VISIBLE);
                    }
                    // The last row's bottom divider is made INVISIBLE rather than GONE, so it
                    // keeps its space but is not drawn.
                    if(k==jsonArray.length()-1){
                        last_view.setVisibility(View.INVISIBLE);
                    }
                    pp.addView(childview);
                }
            }
            else if(status.equals("ERROR")&&code==401){
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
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
}
