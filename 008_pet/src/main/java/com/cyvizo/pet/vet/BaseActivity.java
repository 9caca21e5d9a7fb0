/*
 * Gives each screen that extends it shared helpers. Typed getters and setters each build a
 * preference manager over the "CyvizoHos" store for one key. It also offers OkHttp client
 * factories whose interceptors react to server status codes, a locale-aware breed-name comparator,
 * a private-file writer and a JSON boolean reader that tolerates nulls. The only instance state is
 * mContext, set in onCreate and passed on by every preference helper, so those helpers must run
 * after it. On a 503 the interceptors close the task and reopen IntroActivity; the general one
 * also does this on a 401, after wiping the stored access token.
 */
package com.cyvizo.pet.vet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvizo.pet.IntroActivity;
import com.cyvizo.pet.util.CyviZoPreferenceManager;
import com.cyvizo.pet.vet.model.DogPart;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.util.Comparator;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for screens. It holds helpers for stored settings and HTTP clients. All settings live in
 * the "CyvizoHos" preference store.
 */
public class BaseActivity extends AppCompatActivity
{
    /**
     * Null until onCreate runs; every preference helper hands it to a newly built manager.
     */
    public Context mContext;
    /*
        onCreate()
        액티비티가 최초로 생성되었을 시 실행되는 메소드. 대부분의 앱이 사용하는 메소드로 setContentView() 호출로 액티비티의 생성 완료 선언, finish() 메소드 호출로 액티비티 종료를 선언한다. Bundle 인스턴스를 매개변수로 전달하여 액티비티의 마지막 상태를 전달받을 수 있다.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Assigned right after super.onCreate, so a subclass that calls super first can use the
        // helpers immediately.
        mContext = this;
    }

    public boolean getDeviceWidth() {
        // A new manager is built on each call. This method, setDeviceWidth, setPopEyeGuid,
        // setSkinSelect and set_FCMToken use the com.cyvizo.pet.util class, while the rest use
        // com.cyvizo.pet.vet.util.
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        boolean DeviceWidth= mgsPreferenceManager.readBoolean("DeviceWidth");

        return DeviceWidth;
    }

    public void setDeviceWidth(boolean DeviceWidth) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeBoolean("DeviceWidth", DeviceWidth);
    }

    public void setPopEyeGuid(boolean PopEyeGuid) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeBoolean("PopEyeGuid", PopEyeGuid);
    }

    public void setSkinSelect(boolean SkinSelect) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeBoolean("SkinSelect", SkinSelect);
    }


    public void setLang(String Lang)
    {
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("Lang", Lang);
    }

    public String getLang() {
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        String Lang = mgsPreferenceManager.readString("Lang");

        return Lang;
    }

    public void setNational(String National)
    {
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("National", National);
    }

    public String getNational() {
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        String National = mgsPreferenceManager.readString("National");

        return National;
    }

    public void setPermission(boolean Permission)
    {
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeBoolean("Permission", Permission);
    }

    public boolean getPermission() {
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        boolean Permission = mgsPreferenceManager.readBoolean("Permission");

        return Permission;
    }

    public void set_FCMToken(String FCMToken)
    {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("FCMToken", FCMToken);
    }

    public String getFCMToken() {
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        String FCMToken = mgsPreferenceManager.readString("FCMToken");

        return FCMToken;
    }
    /**
     * The interceptors below write an empty string through this setter when they end the session.
     */
    public void setAccessToken(String AccessToken) {
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("AccessToken", AccessToken);
    }

    public String getAccessToken() {
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        String AccessToken = mgsPreferenceManager.readString("AccessToken");

        return AccessToken;
    }

    /**
     * Builds a separate client on each call, so callers share no connection pool or settings.
     * LogInterceptor is added as a network interceptor, so it sees each network response,
     * including redirect hops, but not responses served from cache.
     */
    public OkHttpClient okHttpClient()
    {
        //네트워크 인터셉터
        Interceptor LogInterceptor = new LogInterceptor();
        OkHttpClient client =  new OkHttpClient.Builder().addNetworkInterceptor(LogInterceptor).build();
        return client;
    }

    /**
     * This is a non-static inner class because it needs the enclosing activity to clear the token,
     * start IntroActivity and finish the task.
     */
    public class LogInterceptor implements Interceptor
    {
        @Override
        @NonNull
        public Response intercept(@NonNull Chain chain) throws IOException
        {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // A 503 and a 401 take the same path: the token is cleared, IntroActivity is started,
            // then finishAffinity closes this activity and those below it in the task. The
            // response is still returned, so the caller receives it as well.
            if(response.code() == 503)
            {
                setAccessToken("");
                Intent intent = new Intent(BaseActivity.this, IntroActivity.class);
                startActivity(intent);
                finishAffinity();
            }else if(response.code() == 401){

                setAccessToken("");
                Intent intent = new Intent(BaseActivity.this, IntroActivity.class);
                startActivity(intent);
                finishAffinity();
            }


            return response;
        }
    }

    /**
     * Works like okHttpClient but uses LoginLogInterceptor, which keeps the stored token and
     * ignores 401. A 401 therefore reaches the caller as an ordinary response.
     */
    public OkHttpClient okHttpClientLogin()
    {
        //네트워크 인터셉터
        Interceptor LogInterceptor = new LoginLogInterceptor();
        OkHttpClient client =  new OkHttpClient.Builder().addNetworkInterceptor(LogInterceptor).build();
        return client;
    }

    public class LoginLogInterceptor implements Interceptor
    {
        @Override
        @NonNull
        public Response intercept(@NonNull Chain chain) throws IOException
        {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // Only a 503 is handled here. finishAffinity runs before IntroActivity starts, the
            // reverse of LogInterceptor's order.
            if(response.code() == 503)
            {
                finishAffinity();
                Intent intent = new Intent(BaseActivity.this, IntroActivity.class);
                startActivity(intent);
            }


            return response;
        }
    }

    /**
     * Orders DogPart items by breed name with a Collator for the default locale rather than
     * String.compareTo. For example, "apple" sorts before "Banana" here, while compareTo puts
     * "Banana" first because 'B' (66) is below 'a' (97).
     */
    public Comparator<DogPart> myComparator = new Comparator<DogPart>()
    {
        private final Collator collator = Collator.getInstance();
        @Override
        public int compare(DogPart o1, DogPart o2)
        {
            return collator.compare(o1.getBreedName(), o2.getBreedName());
        }
    };

    /**
     * Writes value to an app-private file of that name, replacing any earlier content because
     * MODE_PRIVATE does not append; the bytes come from the platform default charset. An
     * IOException is only printed, so the caller gets no signal of failure, and the finally block
     * closes the stream either way.
     */
    public void file_Save(String value, String file_name) {
        FileOutputStream fos = null;
        try {
            fos = openFileOutput(file_name, Context.MODE_PRIVATE);
            fos.write(value.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //json 데이터 파싱 시 에러나는 경우 대비 함수처리. null이면 false 반환
    public boolean ReturnBooleanJson(JSONObject jsonObject, String name)
    {
        boolean data;

        // jsonObject must not be null, since a NullPointerException from it is not caught by
        // either catch.
        try {
            // isNull is true for both a missing key and a JSON null, so either case gives false.
            if(jsonObject.isNull(name) || jsonObject.getString(name).equals(null)){
                return false;
            }else{
                try{
                    // getBoolean accepts a JSON boolean or the strings "true"/"false" in any case.
                    // {"k":"TRUE"} gives true, while {"k":1} throws and falls through to false.
                    data = jsonObject.getBoolean(name);
                    return data;
                }catch (JSONException e){
                    return false;
                }
            }
        } catch (JSONException e1) {
            return false;
        }
    }

    /**
     * Every request builds its address from this one value. The system property base.url points
     * it at another server.
     */
    public String retrunBaseUrl()
    {
        String base_url = "";
        base_url = System.getProperty("base.url", "https://api.petvet.example");
        return base_url;
    }

}
