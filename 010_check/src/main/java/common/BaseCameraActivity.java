package common;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * The tooth camera's base under the name its preview and guide-text helpers use.
 */
public abstract class BaseCameraActivity extends DiagnosisHelper {

    public static void applyScale(View view, float scale) {
        setPreviewScale(view, scale);
    }

    // Shows text with its HTML markup (colours, line breaks) applied.
    public static void setHtmlText(TextView textView, String html) {
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
    }
}
