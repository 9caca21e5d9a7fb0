/*
 * Copies each page title the WebView reports into the guide activity's title view, posting the
 * change to the UI thread and skipping null titles.
 */
package com.cyvizo.pet.check;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class GuideWebChromeClient extends WebChromeClient {

    public final GuideWebActivity activity;

    public GuideWebChromeClient(GuideWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.runOnUiThread(() -> {
            if (title != null) {
                activity.guide_title.setText(title);
            }
        });
    }
}
