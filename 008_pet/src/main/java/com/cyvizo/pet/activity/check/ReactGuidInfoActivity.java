package com.cyvizo.pet.activity.check;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.cyvizo.pet.BuildConfig;
import com.cyvizo.pet.R;
import com.cyvizo.pet.activity.BaseCameraActivity;
import com.cyvizo.pet.vet.util.AlertDialogHelper;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactGuidInfoActivity extends BaseCameraActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_react);

        loadingview = findViewById(R.id.loadingview);
        loadingparentview = findViewById(R.id.loadingparentview);
        // Setting even an empty listener makes the loading overlay clickable, so taps on it are
        // consumed instead of reaching the views beneath it.
        loadingparentview.setOnClickListener(view -> {

        });

        // Without the extra, the default false selects the eye guide; true selects the skin guide.
        isSkin = getIntent().getBooleanExtra("isSkin", false);

        if (isSkin == true) {
            loadUrl = retrunWebBaseUrl() + "/vet/guide/skin";
        } else {
            loadUrl = retrunWebBaseUrl() + "/vet/guide/eye";
        }

        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setTextZoom(100);

        webview.setWebViewClient(new DemoWebViewClient());
        if (BuildConfig.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }


        // Page scripts reach the bridge as window.JSBridge, and onDestroy removes it under the
        // same name, so the two strings must match.
        webview.addJavascriptInterface(new ReactGuidInfoActivity.JSBridge(webview), "JSBridge");
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("TT-OS", "ANDROID");
        extraHeaders.put("TT-OS-Version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        extraHeaders.put("TT-Version", "1");
        // These headers go with this initial page request; their values come from members of the
        // base activity such as get_AccessToken, getUserId and DeviceWidth.
        extraHeaders.put("TT-Auth", get_AccessToken());
        extraHeaders.put("TT-Margin-Top", "0");
        extraHeaders.put("TT-Margin-Bottom", "0");
        extraHeaders.put("TT-Device-Size", String.valueOf(DeviceWidth));
        extraHeaders.put("TT-UserId", getUserId());
        extraHeaders.put("TT-Time-Zone", getTimeZone());
        extraHeaders.put("TT-Locale", getLocale());

        webview.loadUrl(loadUrl, extraHeaders);

    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key does not close the activity by itself; it calls the
        // page's backKeyEvent function, and the page can then close the screen through
        // closeWebView.
        runOnUiThread(() -> run_JS_backKeyEvent());
    }

    public class DemoWebViewClient extends WebViewClient {
        String url;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            // Returning true stops the WebView from loading the URL; false lets it load the URL in
            // place.
            return handleUri(view, uri);
        }

        private boolean handleUri(final WebView view, final Uri uri) {
            url = uri.toString();
            // Instagram links open in another app or the browser; if no activity can handle them,
            // returning false lets the WebView load the link itself.
            if (url.contains("https://www.instagram.com")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    return false;
                }
                return true;
            } else if (url.startsWith("intent://")) {
                Intent intent = null;

                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    }
                } catch (URISyntaxException e) {

                } catch (ActivityNotFoundException e) {
                    // target app not installed: open its store page instead
                    String packaged = intent.getPackage();

                    if (packaged != null && !packaged.equals("")) {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse("https://play.google.com/store/apps/details?id=" + packaged);
                        intent2.setData(data);
                        startActivity(intent2);
                    }
                }
                return true;
            } else if (url.startsWith("https://play.google.com/store/apps/details?id=")
                    || url.startsWith("market://details?id=")) {
                Uri data = Uri.parse(url);
                String refer = data.getQueryParameter("id");
                if (refer != null) {
                    if (!refer.equals("")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + refer)));
                    }
                }
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public class JSBridge {
        private WebView mWebView;

        public JSBridge(WebView mWebView) {
            this.mWebView = mWebView;
        }

        @JavascriptInterface
        public void adjustToken(String result) {
        }

        @JavascriptInterface
        public void closeWebView(String result) {
            try {
                // Expects an object such as {"isChange": true}, which sets RESULT_OK for the
                // calling activity, while false sets RESULT_CANCELED. Malformed JSON or a missing
                // isChange key throws JSONException, and the screen then stays open.
                JSONObject jsonObject = new JSONObject(result);
                boolean isChange = jsonObject.getBoolean("isChange");

                if(isChange) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            } catch (JSONException e) {

            }
        }

        @JavascriptInterface
        public void openExtUrl(String result) {
            // The work is posted through mHandler instead of running on the bridge thread; the
            // JSON needs a webUrl string, and without one nothing opens.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String webUrl = jsonObject.getString("webUrl");

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                        startActivity(intent);
                    } catch (JSONException ignored) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void refreshToken(String result) {
        }

        @JavascriptInterface
        public void needsUpdate(String result) {
        }

        @JavascriptInterface
        public void confirm(String result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Expects title, message, callBackName and an actions array of {btnN,
                        // value} objects; any missing key throws JSONException and no dialog
                        // appears.
                        JSONObject jsonObject = new JSONObject(result);

                        String title = jsonObject.getString("title");
                        String message = jsonObject.getString("message");
                        String callBackName = jsonObject.getString("callBackName");
                        JSONArray actions = jsonObject.getJSONArray("actions");
                        // The callback name and button values go into shared fields that
                        // popupMode1 and popupMode2 read when a button is pressed, so a later
                        // confirm call replaces what an earlier open dialog sends.
                        callBack_confrim = callBackName;
                        // One action gives a one-button dialog and two give a two-button dialog;
                        // any other count shows nothing. For example, actions
                        // [{"btnN":"OK","value":true},{"btnN":"Cancel","value":false}] make the
                        // second button call the callback with false.
                        if (actions.length() == 1) {
                            JSONObject childObject = actions.getJSONObject(0);
                            String btnN = childObject.getString("btnN");
                            confirmMode1ValueOk = childObject.getBoolean("value");
                            AlertDialogHelper.showAlertWebViewMsg(ReactGuidInfoActivity.this, actions.length(), title, message, btnN, "", popupMode1);
                        } else if (actions.length() == 2) {
                            JSONObject childObject1 = actions.getJSONObject(0);
                            String btn1 = childObject1.getString("btnN");
                            confirmMode2ValueOk = childObject1.getBoolean("value");

                            JSONObject childObject2 = actions.getJSONObject(1);
                            String btn2 = childObject2.getString("btnN");
                            confirmMode2ValueNo = childObject2.getBoolean("value");

                            AlertDialogHelper.showAlertWebViewMsg(ReactGuidInfoActivity.this, actions.length(), title, message, btn1, btn2, popupMode2);
                        }

                    } catch (JSONException ignored) {
                    }
                }
            });
        }

    }

    WebView webview;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears cached content and history and unregisters the bridge before destroy, because the
        // WebView cannot be used once destroyed.
        if (webview != null) {
            webview.clearCache(true);
            webview.clearHistory();
            webview.removeJavascriptInterface("JSBridge");
            webview.destroy();
        }
    }

    /**
     * Names of page JavaScript functions that native code calls back; each starts empty, and
     * confirm sets callBack_confrim.
     */
    String callBack_1040 = "";
    String callBack_confrim = "";
    String callBack_getCamera = "";
    String callBack_getYear = "";
    String callBack_healthcheckup = "";
    String callBack_diseaseChart = "";


    boolean confirmMode1ValueOk;

    boolean confirmMode2ValueOk;
    boolean confirmMode2ValueNo;
    boolean isSkin = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A resultCode of -1 equals Activity.RESULT_OK, so requests 2010 and 2080 pass true for an
        // OK result and false otherwise, while 1040 calls its callback with no argument. The calls
        // go through runOnUiThread because WebView methods must run on the UI thread.
        if (requestCode == 2010) {
            runOnUiThread(() -> {
                if (resultCode == -1) {
                    run_JS_Boolean(callBack_diseaseChart, true);
                } else {
                    run_JS_Boolean(callBack_diseaseChart, false);
                }
            });
        } else if (requestCode == 2080) {
            runOnUiThread(() -> {
                if(resultCode == -1) {
                    run_JS_Boolean(callBack_healthcheckup, true);
                } else {
                    run_JS_Boolean(callBack_healthcheckup, false);
                }
            });
        } else if (requestCode == 1040) {
            runOnUiThread(() -> run_JS(callBack_1040));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Calls a page function by loading a javascript: URL; for example run_JS_Boolean("onDone",
     * true) loads javascript:onDone(true). Name and argument are inserted unchanged, so
     * run_JS_Json's result must already be a valid JavaScript expression such as a JSON literal.
     */
    public void run_JS(String callBackName) {
        webview.loadUrl("javascript:" + callBackName + "()");
    }

    public void run_JS_Boolean(String callBackName, boolean result) {
        webview.loadUrl("javascript:" + callBackName + "(" + result + ")");
    }

    public void run_JS_Json(String callBackName, String result) {
        webview.loadUrl("javascript:" + callBackName + "(" + result + ")");
    }

    public void run_JS_backKeyEvent() {
        webview.loadUrl("javascript:backKeyEvent()");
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

    /**
     * Decodes with default flags and builds the text using the platform's default charset; input
     * that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
     */
    public static String getBase64decode(String content) {
        return new String(Base64.decode(content, Base64.DEFAULT));
    }

    /**
     * Answers a one-button confirm: button 0 sends confirmMode1ValueOk to the stored callback, and
     * other indexes send nothing.
     */
    private final AlertDialogHelper.CallBack popupMode1 = new AlertDialogHelper.CallBack() {

        @Override
        public void onPressButton(int nButtonIndex) {


            if (0 == nButtonIndex) {

                runOnUiThread(() -> run_JS_Boolean(callBack_confrim, confirmMode1ValueOk));
            }

        }
    };

    /**
     * Answers a two-button confirm: index 0 sends confirmMode2ValueOk and index 1 sends
     * confirmMode2ValueNo to the stored callback.
     */
    private final AlertDialogHelper.CallBack popupMode2 = new AlertDialogHelper.CallBack() {

        @Override
        public void onPressButton(int nButtonIndex) {

            if (0 == nButtonIndex) {
                runOnUiThread(() -> run_JS_Boolean(callBack_confrim, confirmMode2ValueOk));
            } else if (1 == nButtonIndex) {
                runOnUiThread(() -> run_JS_Boolean(callBack_confrim, confirmMode2ValueNo));
            }
        }
    };

    String loadUrl;
}
