package com.cyvizo.pet.check;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.ApiClient;
import com.cyvizo.pet.util.PreferenceHelper;
import com.cyvizo.pet.util.ResultCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the check screens. The preference helpers read through mContext, which is only set in
 * onCreate, so they must not be called before then.
 */
public abstract class BaseActivity extends AppCompatActivity {
    Handler baseHnadler = new Handler();
    public Context mContext;

    protected long globalDownloadStartTime = 0L;

    /**
     * 결과 코드가 0이면 현재 화면을 종료하는 네트워크 오류 콜백
     */
    public final ResultCallback networkError = result -> {
        // Only a result of 0 closes the screen. Any other value leaves it open.
        if (result == 0) {
            finish();
        }
    };

    /**
     * 촬영 시 필요한 이미지 파일 권한
     */
    public final String[] REQUIRED_IMAGE_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * 서명된 URL로 파일을 업로드하는 메소드입니다.
     * 파일을 PUT 요청으로 업로드하고, 인증된 Bearer 토큰을 사용하여 요청을 보냅니다.
     *
     * @param uploadUrl             업로드 대상 URL
     * @param file                  업로드할 파일
     * @param imageType             업로드할 이미지의 MIME 타입 (예: image/jpeg, image/png)
     * @param credentials_accessKey 인증 토큰
     * @return 업로드가 성공하면 true, 실패하면 false
     */
    public static boolean uploadToSignedUrl(String uploadUrl, File file, String imageType, String credentials_accessKey) {

        // SDK 버전이 Oreo(API 26) 이상일 경우,
        // 보다 긴 연결 타임아웃, 쓰기 타임아웃, 읽기 타임아웃을 설정하여 클라이언트 생성
        OkHttpClient upload_client; // 기본 값은 10초
        // Duration overloads need API 26, so older devices use the TimeUnit form. Both branches
        // give a 3-minute connect timeout and 2-minute write and read timeouts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            upload_client = new OkHttpClient.Builder()
                    .connectTimeout(Duration.ofMinutes(3))  // 기본 값은 10초. 여기서는 3분으로 설정.
                    .writeTimeout(Duration.ofMinutes(2))    // 기본 값은 10초. 여기서는 2분으로 설정.
                    .readTimeout(Duration.ofMinutes(2))     // 기본 값은 10초. 여기서는 2분으로 설정.
                    .build();
        } else {
            // Oreo 이전 버전에서는 기존 방식으로 타임아웃을 설정
            upload_client = new OkHttpClient.Builder()
                    .connectTimeout(3, TimeUnit.MINUTES)  // 3분으로 설정
                    .writeTimeout(2, TimeUnit.MINUTES)    // 2분으로 설정
                    .readTimeout(2, TimeUnit.MINUTES)     // 2분으로 설정
                    .build();
        }

        // 업로드할 파일을 RequestBody로 변환하여 MIME 타입을 적용
        RequestBody requestBody = RequestBody.create(file, MediaType.parse(imageType));

        // HTTP PUT 요청을 생성. 인증 헤더 및 URL을 설정
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + credentials_accessKey) // 인증 토큰 추가
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .url(uploadUrl)
                .put(requestBody) // 파일을 업로드하기 위해 PUT 방식 사용
                .build();

        // try-with-resources 구문을 사용하여 Response를 자동으로 닫음.
        try (Response response = upload_client.newCall(request).execute()) {
            // 서버 응답이 성공일 경우 true 반환. 실패 시 false 반환.
            return response.isSuccessful();
        } catch (IOException e) {
            // 예외 발생 시 로그 출력 후 false 반환
            e.printStackTrace();
            // Non-2xx responses and I/O failures both return false, so the caller cannot tell them
            // apart.
            return false;
        }
    }

    /**
     * Returns "" for null, blank or unparsable input, and for anything that is not a JSON object.
     * Otherwise it re-serializes compactly, e.g. "{ \"a\" : 1 }" becomes "{\"a\":1}".
     */
    public static String normalizePetAdditionalInfo(String rawPetAdditionalInfo) {
        if (rawPetAdditionalInfo == null || rawPetAdditionalInfo.trim().isEmpty()) {
            return "";
        }
        try {
            return new JSONObject(rawPetAdditionalInfo).toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Only ko, ja and pt pass through. Every other device language maps to en.
     */
    public static String getCurrentLanguageCategory() {
        String lang = Locale.getDefault().getLanguage();

        return switch (lang) {
            case "ko" -> "ko";
            case "ja" -> "ja";
            case "pt" -> "pt";
            default -> "en";
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any preference accessor below, since they all dereference mContext.
        mContext = this;
    }

    public void onCloseButtonClick(View vw) {
        finish();
    }

    public void onBackButtonClick(View v) {
        finish();
    }

    public void onExitButtonClick(View v) {
        finish();
    }

    public boolean layoutSize = false;

    public void circleButton(ImageView circle_img) {
        // alpha3 애니메이션 설정
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha3);

        // 이미지뷰에 애니메이션을 적용
        circle_img.startAnimation(fadeIn);

        // 이미지뷰를 보이게 설정
        circle_img.setVisibility(View.VISIBLE);

        // Hides the view after a fixed 4 s, whatever the length of alpha3. It runs on the handler
        // created with this activity.
        baseHnadler.postDelayed(() -> {
            // 애니메이션 완료 후 이미지뷰를 GONE으로 설정
            circle_img.clearAnimation();  // 애니메이션을 클리어
            circle_img.setVisibility(View.GONE);
        }, 4000); // 4초 후 실행
    }

    public void SreenShotEffect(FrameLayout blink_img) {

        // Fades fully opaque to invisible over 1.4 s. FadeVisibilityListener decides the view's
        // visibility after the fade.
        Animation getmotion = new AlphaAnimation(1.0f, 0.0f);
        getmotion.setDuration(1400);
        getmotion.setAnimationListener(new FadeVisibilityListener(blink_img));
        blink_img.startAnimation(getmotion);
    }

    public String get_AccessToken() {
        SharedPreferences sp = mContext.getSharedPreferences("CyvizoHos", Activity.MODE_PRIVATE);
        return sp.getString("access_token", "");
    }

    public void set_AccessToken(String access_token) {
        new PreferenceHelper(mContext).putString("access_token", access_token);
    }

    public String get_AccessRefreshToken() {
        SharedPreferences sp = mContext.getSharedPreferences("CyvizoHos", Activity.MODE_PRIVATE);
        return sp.getString("accessRefreshToken", "");
    }

    public void set_AccessRefreshToken(String accessRefreshToken) {
        new PreferenceHelper(mContext).putString("accessRefreshToken", accessRefreshToken);
    }

    public long get_AccessTokenExpirationTime() {
        SharedPreferences sp = mContext.getSharedPreferences("CyvizoHos", Activity.MODE_PRIVATE);
        // Returns 0 when no expiration time was ever stored.
        return sp.getLong("AccessTokenExpirationTime", 0);
    }

    public void set_AccessTokenExpirationTime(long AccessTokenExpirationTime) {
        new PreferenceHelper(mContext).putLong("AccessTokenExpirationTime", AccessTokenExpirationTime);
    }

    public String get_ModelName(String name) {
        SharedPreferences sp = mContext.getSharedPreferences("CyvizoHos", Activity.MODE_PRIVATE);
        return sp.getString(name, "");
    }

    public void set_ModelName(String name, String model_version) {
        new PreferenceHelper(mContext).putString(name, model_version);
    }

    /**
     * 서버로 실패 리스트를 전송하는 메소드
     *
     * @param apiClient  : 요청을 보낼 API 클라이언트
     * @param baseUrl    : 서버 기본 URL
     * @param vendorId   : vendor id
     * @param petType    : 반려동물 종류
     * @param part       : 부위
     * @param isSuccess  : 성공 여부
     * @param reportData : model의 유추 데이터 값
     */
    public void sendFailList(ApiClient apiClient,
                             String baseUrl,
                             String vendorId,
                             String petType,
                             String part,
                             boolean isSuccess,
                             String reportData
    ) throws JSONException {

        // 현재 시간 구하기
        String occurrenceTime = new SimpleDateFormat("yyyy년MM월dd일 HH시mm분ss초", Locale.getDefault()).format(new Date());


        // Built without a try per key. A put failure surfaces as the declared JSONException.
        JSONObject jsonobject = new JSONObject();

        // The timestamp uses the device locale and literal Korean unit characters, so it is
        // display text and not an ISO timestamp.
        jsonobject.put("occurrenceTime", occurrenceTime);
        jsonobject.put("vendorId", vendorId);
        jsonobject.put("petType", petType);
        jsonobject.put("part", part);
        jsonobject.put("isSuccess", isSuccess);
        jsonobject.put("reportData", reportData);


        // URL 동적으로 조합
        final String SEND_FAIL_LIST_URL = baseUrl + "/api/v3/diagnosis/app-report";

        // POST JSON 전송
        String jsonData = jsonobject.toString();
        String authToken = get_AccessToken();
        // The response is ignored. This report is fire-and-forget.
        apiClient.postJson(SEND_FAIL_LIST_URL, jsonData, authToken, new NoOpNetworkCallback());
    }

    public Point getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public boolean allPermissionsImageGranted() {
        for (String permission : REQUIRED_IMAGE_PERMISSIONS) {
            // An empty permission list would count as all granted.
            if (ContextCompat.checkSelfPermission(BaseActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void file_Save(String str, String songTitle) {
        try (FileOutputStream fos = BaseActivity.this.openFileOutput(songTitle, Context.MODE_PRIVATE)) {
            fos.write(str.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String file_Read(String filename) {
        // Lines are joined without separators and one "\n" is appended at the end, e.g. a file
        // "a\nb" reads back as "ab\n". A missing file yields "".
        StringBuffer data = new StringBuffer();
        try {
            FileInputStream fis = BaseActivity.this.openFileInput(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String str = reader.readLine();
            while (str != null) {
                data.append(str);
                str = reader.readLine();
            }
            data.append("\n");
            reader.close();
            return data.toString();
        } catch (IOException e) {
            return "";
        }
    }

    public long getGuideTime(String fileName) {
        SharedPreferences sp = mContext.getSharedPreferences("CyvizoHos", Activity.MODE_PRIVATE);
        // Keyed by file name. It returns 0 if no guide time was saved for it.
        return sp.getLong(fileName, 0);
    }

    public void setGuideTime(String fileName, long guideTime) {
        new PreferenceHelper(mContext).putLong(fileName, guideTime);
    }

    public boolean isLandscape() {
        Configuration config = BaseActivity.this.getResources().getConfiguration();
        return config.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Copies from the app files directory into a subfolder, overwriting any existing file of the
     * same name. It returns false only if the folder cannot be created or the plain copy fails.
     */
    public boolean copyImageToSubFolder(String fileName, String subFolderName) {
        File sourceFile = new File(BaseActivity.this.getFilesDir(), fileName); // 파일 경로
        File destinationFolder = new File(BaseActivity.this.getFilesDir(), subFolderName); // 목적지 폴더 경로

        if (!destinationFolder.exists()) {  // 폴더가 존재하지 않는다면 생성
            if (!destinationFolder.mkdirs()) {
                return false;  // 폴더 생성 실패
            }
        }

        File destinationFile = new File(destinationFolder, fileName);

        // 해당 부위명 일 경우 이미지 용량 압축후 jpg 로 이미지 변환후 저장
        if (fileName.endsWith("_A.png") || fileName.endsWith("_B.png")) { // 예: 특정 부위명들

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Halves width and height, e.g. 4000x3000 decodes to 2000x1500, a quarter of the
                // pixels.
                options.inSampleSize = 2;

                Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);

                if (bitmap != null) {
                    try (FileOutputStream fos = new FileOutputStream(destinationFile)) {
                        // JPEG at quality 80 is written under the original .png name.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        bitmap.recycle();
                    }
                    return true;
                }
            } catch (Exception e) {
                // 변환 실패 시 아래의 일반 복사로 진행
            }
        }

        // Reached when the name does not match, decoding returns null, or conversion throws. The
        // source bytes are then copied unchanged.
        try (FileInputStream inputStream = new FileInputStream(sourceFile);
             FileOutputStream outputStream = new FileOutputStream(destinationFile)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            return true;  // 파일 복사 성공
        } catch (IOException e) {
            // 파일 복사 오류 처리
            return false;  // 파일 복사 실패
        }
    }

    public int get_Model2_Version(String model_name) {
        SharedPreferences sp = mContext.getSharedPreferences("CyvizoHos", Activity.MODE_PRIVATE);
        // Returns 0 for a model with no stored version.
        return sp.getInt(model_name, 0);
    }

    public void set_Model2_Version(String model_name, int model_version) {
        new PreferenceHelper(mContext).putInt(model_name, model_version);
    }


    public String getOsVersion() {
        // RELEASE_OR_CODENAME exists only from API 30.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? Build.VERSION.RELEASE_OR_CODENAME
                : Build.VERSION.RELEASE;
    }
}
