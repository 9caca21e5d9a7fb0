/*
 * Shared base for camera screens that gives subclasses typed accessors over the "CyvizoHos"
 * preference store, permission checks, an alert helper, an OkHttp request builder and camera image
 * conversion. Each accessor creates a new CyviZoPreferenceManager on every call, so nothing is
 * cached here. Most accessors pass mContext, which onCreate sets, so they rely on onCreate having
 * run; getLoginType takes its own Context instead. Camera frames go through imageToByteArray,
 * which copies JPEG bytes or converts YUV_420_888 to NV21 and then to JPEG.
 */
package com.cyvizo.pet.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyvizo.pet.BuildConfig;
import com.cyvizo.pet.util.CyviZoPreferenceManager;
import com.airbnb.lottie.LottieAnimationView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the camera screens. It holds accessors for the "CyvizoHos" preference store,
 * permission checks, and image conversion helpers.
 */
public class BaseCameraActivity extends AppCompatActivity {

    public Handler mHandler = new Handler();  // Postable object that manages getting onto the MAIN thread

    public Context mContext;
    public RelativeLayout loadingparentview;
    public LottieAnimationView loadingview;
    /**
     * Static, so one list is shared by every instance of every subclass for the life of the
     * process.
     */
    public static ArrayList<Activity> actList = new ArrayList<Activity>();

    public int REQUEST_CODE_PERMISSIONS = 10;
    /**
     * Both permissions must be granted for allPermissionsGranted to return true, and their order
     * fixes the index that allPermissionsGranted_return reports.
     */
    public final String[] REQUIRED_PERMISSIONS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Holds 900 only until onCreate replaces it with the display width in pixels. It is separate
     * from the boolean that getDeviceWidth reads from the store.
     */
    public int DeviceWidth = 900;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before any accessor below that passes mContext.
        mContext = this;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DeviceWidth = dm.widthPixels;
    }

    public boolean getDeviceWidth() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        // The local variable shadows the int field of the same name; this reads the stored boolean
        // "DeviceWidth", not the pixel width.
        boolean DeviceWidth = mgsPreferenceManager.readBoolean("DeviceWidth");
        return DeviceWidth;
    }

    //로그인 타입 조회
    public String getLoginType(Context context) {
        // Uses the context passed in rather than mContext, so it does not depend on onCreate
        // having set mContext.
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(context, "CyvizoHos");
        String LOGIN_TYPE = mgsPreferenceManager.readString("LOGIN_TYPE");
        return LOGIN_TYPE;
    }

    //로그인 타입 쓰기
    public void setLoginType(String LoginType) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("LOGIN_TYPE",LoginType);
    }

    // 저장된 값 가져오기
    public String readStringPreference(String value) {
        // The parameter is the preference key to look up, not a value to store.
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        String result = mgsPreferenceManager.readString(value);
        return result;
    }
    public int readIntPreference(String value) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        int result = mgsPreferenceManager.readInt(value);
        return result;
    }
    public Long readLongPreference(String value) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        long result = mgsPreferenceManager.readLong(value);
        // The primitive long from readLong is boxed into a Long on return.
        return result;
    }

    //Access Token 조회
    public String getAcce(String value) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        // Reads whatever key is passed, exactly as readStringPreference does.
        String result = mgsPreferenceManager.readString(value);
        return result;
    }

    //Access Token 쓰기
    public void set_AccessToken(String access_token) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("access_token", access_token);
    }

    public void set_TokenType(String token_type) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("token_type", token_type);
    }

    public void setRefreshToken(String refresh_token) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("refresh_token", refresh_token);
    }

    public void setExpires(int expires_in) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        // expires_in is stored as an int and getTokenTime as a long. Read them back with
        // readIntPreference and readLongPreference using the same key strings.
        mgsPreferenceManager.writeInt("expires_in", expires_in);
    }

    public void setScope(String scope) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("scope", scope);
    }

    public void setGetTokenTime(long getTokenTime) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeLong("getTokenTime", getTokenTime);
    }

    public void setAutoLogin(boolean AUTO) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeBoolean("AUTO", AUTO);
    }

    public boolean getAutoLogin() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        // Reads "AUTO" through readBoolean2, the same reader that getMOVING uses, whereas
        // getIsLogin and getEventComplete use readBoolean.
        boolean AUTO2 = mgsPreferenceManager.readBoolean2("AUTO");
        return AUTO2;
    }

    public void setIsLogin(boolean Login) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeBoolean("isLogin", Login);
    }

    public boolean getIsLogin() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        // returnRequest calls this to decide whether to add the Authorization header.
        boolean AUTO = mgsPreferenceManager.readBoolean("isLogin");
        return AUTO;
    }

    public void setEventComplete(boolean EventComplete) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeBoolean("EventComplete", EventComplete);
    }

    public boolean getEventComplete() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        boolean EventComplete = mgsPreferenceManager.readBoolean("EventComplete");
        return EventComplete;
    }

    public void setUserId(String UserId) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("UserId", UserId);
    }

    // Named get_UserId, as get_AccessToken: the framework jar that the build compiles against shows
    // Context's hidden int getUserId(), which a String getUserId() cannot override.
    public String get_UserId() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        String UserId = mgsPreferenceManager.readString("UserId");
        return UserId;
    }

    //AccessToken 반환
    public String get_AccessToken() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        // returnRequest places this value after "Bearer " in the Authorization header.
        String access_token = mgsPreferenceManager.readString("AccessToken");
        return access_token;
    }

    //CommonAlertDialog
    public void CommonAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        // Not cancelable, so back or an outside tap does not close it. Only OK does, and its
        // listener adds nothing to the default dismissal.
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    //JSON에서 텍스트 반환
    public String ReturnStringJson(JSONObject jsonObject, String name) {
        // isNull is true both for an absent key and for a JSON null, so either gives "". A
        // getString failure also gives "", so callers never receive null.
        if (jsonObject.isNull(name)) {
            return "";
        } else {
            try {
                return jsonObject.getString(name);
            } catch (JSONException e) {
                return "";
            }
        }
    }

    //파일읽기
    public String file_Read(String file_name) {

        FileInputStream fis = null;
        StringBuffer buffer = new StringBuffer();
        String data = null;

        try {
            // openFileInput opens the named file in this app's private files directory.
            fis = openFileInput(file_name);
            BufferedReader iReader = new BufferedReader(new InputStreamReader(fis));

            // Lines are joined with no separator and one newline is appended at the end. A file
            // holding "a" and "b" on two lines returns "ab\n", an empty file returns "\n", and a
            // missing or unreadable file returns "".
            data = iReader.readLine();
            while (data != null) {
                buffer.append(data);
                data = iReader.readLine();
            }
            buffer.append("\n");
            iReader.close();

            return buffer.toString();

        } catch (FileNotFoundException e) {

            return "";
        } catch (IOException e) {

            return "";
        }
    }

    //Request 리턴
    public Request returnRequest(String url) {

        Request request;
        // When isLogin is true and the token read is abc, the request carries "Authorization:
        // Bearer abc" plus "TT-OS: ANDROID"; otherwise it carries only TT-OS. No method is set, so
        // OkHttp builds a GET.
        if (getIsLogin()) {
            request = new Request.Builder()
                    .addHeader("Authorization", "Bearer " + get_AccessToken())
                    .addHeader("TT-OS", "ANDROID")
                    .url(url).build();
        } else {
            request = new Request.Builder()
                    .addHeader("TT-OS", "ANDROID")
                    .url(url).build();
        }
        return request;
    }

    //이동 설정
    public void setMOVING(boolean MOVING) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeBoolean("MOVING", MOVING);
    }

    //이동조회
    public boolean getMOVING() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        // Uses readBoolean2 like getAutoLogin, not readBoolean.
        boolean MOVING = mgsPreferenceManager.readBoolean2("MOVING");
        return MOVING;
    }

    //이동 유저 쓰기
    public void setMovingUser(String MovingUser) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("MovingUser", MovingUser);
    }

    //이동 유저 조회
    public String getMovingUser() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        String MovingUser = mgsPreferenceManager.readString("MovingUser");
        return MovingUser;
    }

    //진단 결과 쓰기
    public void setDIAGRESULT(int DIAGRESULT) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeInt("DIAGRESULT", DIAGRESULT);
    }

    //진단 결과 조회
    public int getDIAGRESULT() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        int DIAGRESULT = mgsPreferenceManager.readInt("DIAGRESULT");
        return DIAGRESULT;
    }

    //replace_key 설정 (null이면 빈 문자열)
    public void setreplace_key(String replace_key) {
        // Both null and the literal text "null" are stored as "", so setreplace_key("null")
        // followed by getreplace_key() gives "".
        if (replace_key == null || replace_key.equals("null") || replace_key.equals(null)) {
            replace_key = "";
        }
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("replace_key", replace_key);
    }

    //replace_key 조회
    public String getreplace_key() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        String replace_key = mgsPreferenceManager.readString("replace_key");

        return replace_key;
    }

    // Returns true if all the permissions in REQUIRED_PERMISSIONS are granted
    public boolean allPermissionsGranted() {

        // Returns at the first permission not granted, checking in REQUIRED_PERMISSIONS order.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Index of the first permission not granted, or -1 if all are granted
    public int allPermissionsGranted_return() {

        int i = 0;

        // With CAMERA granted and WRITE_EXTERNAL_STORAGE denied this returns 1. With CAMERA denied
        // it returns 0, whatever the second permission's state.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return i;
            }
            i++;
        }

        return -1;
    }


    //사진회전
    public Bitmap rotateBitmap(Bitmap bitmap, int rotationDegrees) {
        Matrix mat = new Matrix();
        mat.postRotate(rotationDegrees);
        // postRotate turns the image about the origin, and createBitmap sizes the result to the
        // rotated bounds, so 640x480 rotated by 90 degrees gives 480x640. The true argument turns
        // on filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }


    /**
     * Converting YUV_420_888 data to NV21 & JPEG byte array.
     */
    public byte[] imageToByteArray(Image image) {
        byte[] data = null;

        // JPEG frames keep their compressed bytes from plane 0, and YUV_420_888 frames are
        // converted to NV21 and then compressed. Any other format leaves data null, which is
        // returned.
        if (image.getFormat() == ImageFormat.JPEG) {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            // The array is sized by capacity, the whole buffer, but get reads from the current
            // position. The buffer must therefore still have capacity bytes remaining, or get
            // throws BufferUnderflowException.
            data = new byte[buffer.capacity()];
            buffer.get(data);
            return data;
        } else if (image.getFormat() == ImageFormat.YUV_420_888) {
            data = NV21toJPEG(YUV_420_888toNV21(image), image.getWidth(), image.getHeight());
        }
        return data;
    }


    public byte[] YUV_420_888toNV21(Image image) {

        ByteBuffer y_buffer = image.getPlanes()[0].getBuffer();
        ByteBuffer u_buffer = image.getPlanes()[1].getBuffer();
        ByteBuffer v_buffer = image.getPlanes()[2].getBuffer();

        // remaining counts bytes from each buffer's current position. The get calls below advance
        // those positions, so a second call on the same Image yields an empty array.
        int ySize = y_buffer.remaining();
        int uSize = u_buffer.remaining();
        int vSize = v_buffer.remaining();

        byte[] nv21 = new byte[ySize + uSize + vSize];
        //U and V are swapped
        y_buffer.get(nv21, 0, ySize);
        // The V plane's bytes go right after the luma and the U plane's bytes follow them. The
        // array length is the sum of the three remaining counts.
        v_buffer.get(nv21, ySize, vSize);
        u_buffer.get(nv21, ySize + vSize, uSize);

        return nv21;
    }


    public byte[] NV21toJPEG(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Null strides make YuvImage use its default strides for the given width. Quality 100 is
        // the highest JPEG quality, and the rect covers the whole frame.
        YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        yuv.compressToJpeg(new Rect(0, 0, width, height), 100, out);
        return out.toByteArray();
    }

    //아래부분 검정색 만들기
    public Bitmap addOffsets(Bitmap bmp, int width, int height, int xoffset, int yoffset) {
        // The new bitmap is width wide and height plus yoffset tall, with bmp's config. For a
        // 640x480 bmp with width 640, height 480 and yoffset 160, the result is 640x640 and rows
        // 480 to 639 stay black.
        Bitmap bmOffsets = Bitmap.createBitmap(width, height + yoffset, bmp.getConfig());
        Canvas canvas = new Canvas(bmOffsets);
        //이미지 처리전 배경을 검정색으로
        canvas.drawColor(Color.parseColor("#000000"));
        canvas.drawBitmap(bmp, 0, 0, null);
        return bmOffsets;
    }

    //타임존
    public String getTimeZone() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        String TimeZone = mgsPreferenceManager.readString("TimeZone");
        return TimeZone;
    }

    //타임존 쓰기
    public void setTimeZone(String TimeZone) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("TimeZone", TimeZone);
    }

    //로컬 정보
    public String getLocale() {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        String Locale = mgsPreferenceManager.readString("Locale");
        return Locale;
    }

    //로컬 정보 쓰기
    public void setLocale(String Locale) {
        CyviZoPreferenceManager mgsPreferenceManager = new CyviZoPreferenceManager(mContext, "CyvizoHos");
        mgsPreferenceManager.writeString("Locale", Locale);
    }

    //react 서버 URL
    public String retrunWebBaseUrl() {
        // Returns the build-time REACT_URL constant, not a stored preference.
        String server_baseurl = BuildConfig.REACT_URL;
        return server_baseurl;
    }

    //언어 조회
    public String getLang() {
        // This uses the CyviZoPreferenceManager from the vet.util package, not the imported one,
        // under the same "CyvizoHos" name.
        com.cyvizo.pet.vet.util.CyviZoPreferenceManager mgsPreferenceManager = new com.cyvizo.pet.vet.util.CyviZoPreferenceManager(mContext, "CyvizoHos");
        String Lang = mgsPreferenceManager.readString("Lang");
        return Lang;
    }


}
