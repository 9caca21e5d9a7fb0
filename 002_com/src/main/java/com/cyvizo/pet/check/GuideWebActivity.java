/*
 * Shows the page named by the guideUrl intent extra in a WebView, puts the page's HTML title in
 * the header text, and closes when the top close area is tapped. onCreate reads the extras and
 * sets up inset padding before calling initSetting, which looks up the views, configures the
 * WebView, installs its clients and only then loads the URL.
 */
package com.cyvizo.pet.check;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cyvizo.pet.R;

public class GuideWebActivity extends AppCompatActivity {
    RelativeLayout top_close;
    TextView guide_title;
    WebView webview;
    String guideUrl;
    String loadType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guideUrl = getIntent().getStringExtra("guideUrl");
        loadType = getIntent().getStringExtra("loadType");
        // Edge-to-Edge 모드 설정
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root_container), (v, insets) -> {
            // Top padding stays 0 so content runs under the status bar, while the sides and bottom
            // clear the system bars; returning CONSUMED keeps child views from getting the insets
            // again.
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, 0, systemBars.right, systemBars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        initSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSetting() {
        top_close = findViewById(R.id.top_close);
        guide_title = findViewById(R.id.guide_title);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true); // JavaScript 활성화
        webview.getSettings().setUseWideViewPort(true); // wide viewport 사용
        webview.getSettings().setLoadWithOverviewMode(true); // overview 모드 사용
        webview.getSettings().setSupportZoom(false); // 줌 기능 비활성화
        webview.getSettings().setBuiltInZoomControls(false); // 줌 컨트롤 비활성화
        webview.getSettings().setDomStorageEnabled(true); // DOM 스토리지 활성화
        webview.getSettings().setAllowFileAccessFromFileURLs(false); // 파일 URL 간 접근 차단
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false); // 파일 URL의 타 출처 접근 차단
        webview.getSettings().setLoadsImagesAutomatically(true); // 이미지 자동 로드
        webview.getSettings().setTextZoom(100); // 텍스트 크기 고정
        //제목얻기, 로딩끝나고 나오는 거임
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // HTML 문서의 제목 가져오기
                Log.d("WEBVIEW_TITLE", "HTML Title: " + title);
                // UI 스레드에서 TextView 업데이트 실행
                runOnUiThread(() -> {
                    if (title != null) { // title이 null 체크
                        guide_title.setText(title);
                    }
                });
            }
        });
        // Having a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The page loads after both clients are installed, so the first page's title reaches
        // guide_title.
        webview.loadUrl(guideUrl);
        top_close.setOnClickListener(v -> finish());
    }

}
