/*
 * Screen that loads a guide page into a WebView, taking the address from the launching intent's
 * guideUrl extra, with a close button that finishes it. onCreate sets the layout, pads the root
 * for the system bars and then calls setupViews. That call must come after setContentView because
 * setupViews looks up its views by id.
 */
package com.cyvizo.pet.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cyvizo.pet.R;

public class GuideWebActivity extends AppCompatActivity {

    public WebView webView;
    public String guideUrl;
    public TextView titleView;
    public RelativeLayout closeButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        Intent intent = getIntent();
        guideUrl = intent.getStringExtra("guideUrl");

        intent.getStringExtra("loadType");
        View view = findViewById(R.id.root_container);
        // Padding the root by the system bar insets keeps content clear of the status and
        // navigation bars; returning CONSUMED stops child views from applying the same insets
        // again.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        setupViews();
    }

    public final void setupViews() {
        closeButton = findViewById(R.id.top_close);
        titleView = findViewById(R.id.guide_title);
        webView = findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true); // Enabling JavaScript
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages loaded from file URLs get no access to other file or cross-origin content.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Fixed at 100 so the page's text is not scaled by the system font size setting.
        webView.getSettings().setTextZoom(100);
        webView.setWebChromeClient(new GuideWebChromeClient(this));
        webView.setWebViewClient(new CheckWebClient());
        webView.loadUrl(guideUrl);

        closeButton.setOnClickListener(view -> finish());

    }
}
