/*
 * Shows a web guide page for skin or eye checks in a WebView and links it both ways with native
 * code. onCreate picks the page from the isSkin extra, sets up the WebView, installs
 * DemoWebViewClient to send some links to other apps, exposes JSBridge to page script, and loads
 * the URL with identifying headers. The page calls JSBridge to open external links, close the
 * screen with a result, or show a native confirm dialog. Answers go back by loading javascript:
 * URLs through the run_JS helpers. Callback names and confirm values wait in activity fields until
 * the button press or activity result arrives.
 */
package com.cyvizo.pet.activity.check;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * REACT 웹뷰 액티비티
 *
 */
public class ReactGuidInfoActivity extends BaseCameraActivity {

    /**
     * Set in onCreate and used by every run_JS helper and by onDestroy, so those helpers depend on
     * onCreate having run.
     */
    WebView webview;
    String loadUrl;
    /**
     * Read once from the launching intent: true selects the skin guide path, false the eye guide
     * path.
     */
    boolean isSkin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_react);

        loadingview = findViewById(R.id.loadingview);
        loadingparentview = findViewById(R.id.loadingparentview);
        loadingparentview.setOnClickListener(v -> {}); //비활성화

        // A missing extra defaults to false, so an intent without it opens the eye guide.
        isSkin = getIntent().getBooleanExtra("isSkin",false);
        if(isSkin){
            loadUrl = retrunWebBaseUrl() + "/vet/guide/skin";
        } else {
            loadUrl = retrunWebBaseUrl() + "/vet/guide/eye";
        }

        String lang = Locale.getDefault().getLanguage();

        webview = findViewById(R.id.webview);
        // Page script and the JSBridge calls need JavaScript and DOM storage enabled.
        // LOAD_NO_CACHE makes each load go to the network instead of the HTTP cache.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setUseWideViewPort(true);
        // Fixed at 100 so the system font-size setting does not scale the page text.
        webview.getSettings().setTextZoom(100);

        webview.setWebViewClient(new DemoWebViewClient());

        if (BuildConfig.DEBUG) {
            // Remote debugging enabled only on debug builds
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Exposes JSBridge's @JavascriptInterface methods to page script under the global name
        // JSBridge; onDestroy removes the interface under the same name.
        webview.addJavascriptInterface(new JSBridge(webview), "JSBridge");

        // These headers go with this initial request only, not with later navigations the page
        // makes. They carry the platform, SDK level, access token, user id, device width, time
        // zone and locale tag, with both margins fixed at 0.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("TT-OS", "ANDROID");
        extraHeaders.put("TT-OS-Version", String.valueOf(Build.VERSION.SDK_INT));
        extraHeaders.put("TT-Version", "1");
        extraHeaders.put("TT-Auth", get_AccessToken());
        extraHeaders.put("TT-Margin-Top", "0");
        extraHeaders.put("TT-Margin-Bottom", "0");
        extraHeaders.put("TT-Device-Size", String.valueOf(DeviceWidth));
        extraHeaders.put("TT-UserId", get_UserId());
        extraHeaders.put("TT-Time-Zone", getTimeZone());
        extraHeaders.put("TT-Locale", Locale.getDefault().toLanguageTag());

        webview.loadUrl(loadUrl, extraHeaders);

    }


    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never closes the screen by itself. It asks the page
        // to run backKeyEvent, and the page decides what happens, for example by calling
        // JSBridge.closeWebView.
        runOnUiThread(this::run_JS_backKeyEvent);
    }

    /**
     * Sends links that should leave the WebView to other apps. When handleUri returns true the
     * WebView drops the navigation; when it returns false the WebView loads the link itself.
     */
    public class DemoWebViewClient extends WebViewClient{
        /**
         * Holds the last URL that handleUri checked and is overwritten on every navigation.
         */
        String url;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            return handleUri(view, uri);
        }


        private boolean handleUri(WebView view, Uri requestUri) {
            url = requestUri.toString();
            if(url.contains("https://www.instagram.com")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open it, so it loads in this web view.
                    return false;
                }
                return true;
            }
            else if(url.startsWith("intent://")){
                Intent intent = null;

                try {
                    // URI_INTENT_SCHEME parses the intent: form, including any package the URI
                    // names.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intent != null) {
                        // With CATEGORY_BROWSABLE added and the component and selector cleared,
                        // only activities that accept browsable links can receive the intent, not
                        // an exact component named in the URI.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    }
                } catch (URISyntaxException ex) {
                    // Not an intent uri
                } catch (ActivityNotFoundException e) {
                    // When no app handles the intent, the store page for the package named in the
                    // URI, if there is one, is opened so the user can install the app.
                    String packagename = intent.getPackage();
                    if (packagename != null && !packagename.equals("")) {
                        Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packagename);
                        intent1.setData(uri);
                        try {
                            startActivity(intent1);
                        } catch (ActivityNotFoundException ignored) {
                            // No app opens the store page either.
                        }
                    }
                }
                return true;
            }
            else if (url.startsWith("https://play.google.com/store/apps/details?id=") || url.startsWith("market://details?id=")){
                Uri uri = Uri.parse(url);
                String packageName = uri.getQueryParameter("id");

                // A store link with a missing or empty id is consumed without opening anything.
                if(packageName==null || packageName.equals("")) return true;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    // No app opens the store page; the link is still consumed.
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





    //--------------------------------------------------
    //------------ JS Bridge -------------
    //--------------------------------------------------
    public class JSBridge {
        private WebView mWebView;


        public JSBridge(WebView webView) {
            mWebView = webView;
        }

        /**
         * adjustToken, refreshToken and needsUpdate accept calls from the page and ignore their
         * data.
         */
        @JavascriptInterface
        public void adjustToken(String data) {
           // do nothing
        }

        @JavascriptInterface
        public void refreshToken(String data){
            //do nothing
        }

        @JavascriptInterface
        public void needsUpdate(String data){
            //do nothing
        }

        @JavascriptInterface
        public void openExtUrl(String data){ // 외부 브라우저 호출
            // Bridge methods are called on a thread other than the UI thread, so this work is
            // posted through mHandler. The page sends JSON with a webUrl key. If that key is
            // missing or no app opens the URL, the error is caught and nothing happens.
            mHandler.post(() -> {
                try {
                    JSONObject jObj = new JSONObject(data);
                    String webUrl = jObj.getString("webUrl");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    startActivity(intent);
                }catch(JSONException e){
                }catch(ActivityNotFoundException e){}
            });
        }

        @JavascriptInterface
        public void closeWebView(String data){ // 결과 설정 후 화면 Close

            // Expects JSON with a boolean isChange: true sets RESULT_OK, false sets
            // RESULT_CANCELED, and then the activity finishes. If the JSON has no boolean
            // isChange, the screen stays open.
            try {
                JSONObject jObj = new JSONObject(data);
                boolean isChange = jObj.getBoolean("isChange");
                if(isChange){
                    setResult(RESULT_OK);
                }else{
                    setResult(RESULT_CANCELED);
                }
                finish();
            }catch(JSONException e){}
        }

        @JavascriptInterface
        public void confirm(String data){ // 웹 Confirm 팝업 호출
            mHandler.post(() -> {

                // Expects title, message, callBackName and an actions array whose objects each
                // hold a btnN label and a boolean value.
                try {
                    JSONObject jObj = new JSONObject(data);
                    String title = jObj.getString("title");
                    String message = jObj.getString("message");
                    String callBackName = jObj.getString("callBackName");

                    JSONArray actions = jObj.getJSONArray("actions");

                    // Stored before the dialog shows, so the answer goes to the callback named by
                    // the most recent confirm call. A second call made before the first is
                    // answered replaces it.
                    callBack_confrim = callBackName;

                    // A dialog appears only for one or two actions. With any other count,
                    // callBack_confrim is still updated but no dialog shows.
                    if(actions.length()==1){
                        JSONObject childObject = actions.getJSONObject(0);
                        String btnN = childObject.getString("btnN"); // button label
                        boolean value = childObject.getBoolean("value"); // value(true or false)
                        // Kept in a field because popupMode1 reads it later, when the button is
                        // pressed.
                        confirmMode1ValueOk = value;

                        AlertDialogHelper.showAlertWebViewMsg(ReactGuidInfoActivity.this,actions.length(),title,message,btnN,"",popupMode1);

                    }
                    else if(actions.length()==2){
                        JSONObject childObject1 = actions.getJSONObject(0);
                        String btn1 = childObject1.getString("btnN"); // button label
                        boolean value1 = childObject1.getBoolean("value"); // value(true or false)
                        // The first action maps to button index 0 and the second to index 1 in
                        // popupMode2.
                        confirmMode2ValueOk = value1;

                        JSONObject childObject2 = actions.getJSONObject(1);
                        String btn2 = childObject2.getString("btnN"); // button label
                        boolean value2 = childObject2.getBoolean("value"); // value(true or false)
                        confirmMode2ValueNo = value2;

                        AlertDialogHelper.showAlertWebViewMsg(ReactGuidInfoActivity.this,actions.length(),title,message,btn1,btn2,popupMode2);
                    }

                }catch(JSONException e){}

            });
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroy comes last, because clearing the cache and history and removing the interface
        // all need a live WebView.
        if (webview != null) {
            webview.clearCache(true);
            webview.clearHistory();
            webview.removeJavascriptInterface("JSBridge");
            webview.destroy();
        }
    }


    /**
     * Names of page JavaScript functions to call back. Each starts empty and is read when the
     * matching dialog button or activity result arrives.
     */
    String callBack_1040 = "";
    String callBack_confrim = "";
    String callBack_getCamera = "";
    String callBack_getYear = "";
    String callBack_healthcheckup = "";
    String callBack_diseaseChart = "";

    /**
     * Values the page chose for each confirm button. JSBridge.confirm sets them, and popupMode1
     * and popupMode2 send them back.
     */
    boolean confirmMode1ValueOk;
    boolean confirmMode2ValueOk;
    boolean confirmMode2ValueNo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
       // Maps request codes to stored page callbacks. 2010 and 2080 send true for RESULT_OK and
       // false for any other result, and 1040 calls its callback with no argument. Any other code
       // goes straight to super.
       if(requestCode==2010){
            // 질병 차트 결과 콜백
           runOnUiThread(() -> {
               if(resultCode == RESULT_OK){
                   run_JS_Boolean(callBack_diseaseChart, true);
               }else{
                   run_JS_Boolean(callBack_diseaseChart, false);
               }
           });

        } else if(requestCode==2080){
            // 건강 검진 결과 콜백
            runOnUiThread(() -> {
                if(resultCode == RESULT_OK){
                    run_JS_Boolean(callBack_healthcheckup, true);
                }else{
                    run_JS_Boolean(callBack_healthcheckup, false);
                }
            });
        }  else if(requestCode==1040){
            runOnUiThread(() -> run_JS(callBack_1040));
        }
       super.onActivityResult(requestCode,resultCode,data);
    }

    public void run_JS(String callBackName){
        // Runs page script by loading a javascript: URL. The name is inserted as it stands, so it
        // must be callable in the page.
        webview.loadUrl("javascript:"+callBackName+"()");
    }

    public void run_JS_Boolean(String callBackName, boolean data){
        // The boolean becomes a JavaScript literal: the name onConfirm with true loads
        // javascript:onConfirm(true).
        webview.loadUrl("javascript:"+callBackName+"("+data+")");
    }

    public void run_JS_Json(String callBackName, String data){
        // data is inserted raw, so it must already be valid JavaScript; JSON object text {"a":1}
        // with the name f gives f({"a":1}).
        webview.loadUrl("javascript:"+callBackName+"("+data+")");
    }

    public void run_JS_backKeyEvent(){
        // Calls the page's global backKeyEvent function; onBackPressed uses this.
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


    public static String getBase64decode(String encodestr) {
        // Decodes with Base64.DEFAULT and turns the bytes into text with the platform default
        // charset, so aGk= gives hi. Malformed input makes Base64.decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(encodestr, Base64.DEFAULT));
    }


    /**
     * Used for confirms with one action: only button index 0 answers, sending confirmMode1ValueOk.
     */
    private final AlertDialogHelper.CallBack popupMode1 = new AlertDialogHelper.CallBack() {
        @Override
        public void onPressButton(int btnIndex) {
            if (0 == btnIndex) {
                runOnUiThread(() -> run_JS_Boolean(callBack_confrim, confirmMode1ValueOk));
            }
        }
    };

    /**
     * Used for confirms with two actions: index 0 sends confirmMode2ValueOk and index 1 sends
     * confirmMode2ValueNo; other indexes send nothing.
     */
    private final AlertDialogHelper.CallBack popupMode2 = new AlertDialogHelper.CallBack() {
        @Override
        public void onPressButton(int btnIndex) {
            if ( 0 == btnIndex ) {
                runOnUiThread(() -> run_JS_Boolean(callBack_confrim, confirmMode2ValueOk));
            }
            else if ( 1 == btnIndex ) {
                runOnUiThread(() -> run_JS_Boolean(callBack_confrim, confirmMode2ValueNo));
            }
        }
    };

}
