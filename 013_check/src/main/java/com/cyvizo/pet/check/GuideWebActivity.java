/*
 * Shows a web page in a WebView, loading the URL passed as the "guideUrl" intent extra and copying
 * the page's HTML title into the header text. onCreate inflates the layout and reads the extras.
 * It draws the window edge to edge with transparent system bars and pads the root by the bottom
 * system-bar inset. Only then does it call initSetting, which needs both the inflated views and
 * guideUrl. The close button simply finishes the activity.
 */
package com.cyvizo.pet.check;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cyvizo.pet.R;

public class GuideWebActivity extends AppCompatActivity {

	RelativeLayout top_close;
	WebView webview;
	private ConstraintLayout root_container;
	TextView guide_title;


	String guideUrl;
	String loadType;

	@SuppressLint("SetJavaScriptEnabled")
	private void initSetting(){
		top_close = findViewById(R.id.top_close);
		guide_title = findViewById(R.id.guide_title);
		webview = findViewById(R.id.webview);

		// JavaScript and DOM storage are on; pages loaded from file URLs get no access to other
		// files or origins.
		webview.getSettings().setJavaScriptEnabled(true);
		// Wide viewport plus overview mode makes the page lay out at its own width and scale to
		// fit the screen.
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setAllowFileAccessFromFileURLs(false);
		webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webview.getSettings().setLoadsImagesAutomatically(true);
		// Fixed at 100 so page text ignores the system font-size setting.
		webview.getSettings().setTextZoom(100);
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.d("WEBVIEW_TITLE", "HTML Title: " + title);
				// Header updates are posted to the UI thread; a null title leaves the current
				// header text unchanged.
				GuideWebActivity.this.runOnUiThread(() -> {
					// 여기가 실제 UI thread 위 작업 영역
					if (title != null) {
						guide_title.setText(title);
					}
				});
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
			}
		});

		// Loaded after the settings and both clients are in place so the first page already uses
		// them.
		webview.loadUrl(guideUrl);

		top_close.setOnClickListener(view -> {
			finish();
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		guideUrl = getIntent().getStringExtra("guideUrl");
		loadType = getIntent().getStringExtra("loadType");

		Window window = getWindow();
		// Content draws behind the status and navigation bars; the inset listener below restores
		// only the bottom space.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.setNavigationBarColor(Color.TRANSPARENT);

		WindowCompat.getInsetsController(window, window.getDecorView());

		root_container = findViewById(R.id.root_container);
		ViewCompat.setOnApplyWindowInsetsListener(root_container, (v, insets) -> {
			// Bottom padding equals the system bars' bottom inset, keeping content above the
			// navigation bar, while the top stays under the transparent status bar; returning
			// CONSUMED stops the insets reaching child views.
			v.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
			return WindowInsetsCompat.CONSUMED;
		});

		initSetting();
	}

}
