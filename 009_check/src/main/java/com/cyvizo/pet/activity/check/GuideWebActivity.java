/*
 * Shows a guide page in a WebView. onCreate reads the URL and the load type from the launching
 * intent and then calls setupViews. setupViews configures and loads the WebView, makes the close
 * button finish the activity, and picks the title from the load type.
 */
package com.cyvizo.pet.activity.check;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvizo.pet.R;

public class GuideWebActivity extends AppCompatActivity {
  public String guideUrl;
  public String loadType;
  public TextView titleView;
  public RelativeLayout closeButton;
  public WebView webView;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);

    guideUrl = getIntent().getStringExtra("guideUrl");
    loadType = getIntent().getStringExtra("loadType");

    setupViews();
  }

  /**
   * Must run after setContentView, because every view here is found by its id in that layout.
   */
  public final void setupViews() {
    closeButton = findViewById(R.id.top_close);
    titleView = findViewById(R.id.guide_title);
    webView = findViewById(R.id.webview);
    // JavaScript and DOM storage are enabled for the page. Pages loaded from file URLs get no
    // access to other files or origins. Wide viewport with overview mode fits the page to the
    // screen width, and zoom is turned off.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setSupportZoom(false);
    webView.getSettings().setBuiltInZoomControls(false);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setAllowFileAccessFromFileURLs(false);
    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    webView.getSettings().setLoadsImagesAutomatically(true);
    // Text zoom is fixed at 100 percent, so the system font-size setting does not rescale the page
    // text.
    webView.getSettings().setTextZoom(100);
    webView.loadUrl(guideUrl);

    closeButton.setOnClickListener(v -> finish());

    // A missing extra, or a value that is not one of the four cases, leaves the layout's title
    // unchanged.
    if (loadType != null) {
      switch (loadType) {
        case "EYE":
          titleView.setText(getString(R.string.guide_eye_1));
          break;
        case "SKIN":
          titleView.setText(getString(R.string.guide_skin_1));
          break;
        case "JOINT":
          titleView.setText(getString(R.string.guide_joint_1));
          break;
        case "TOOTH":
          titleView.setText(getString(R.string.guide_tooth_1));
          break;
      }
    }
  }
}
