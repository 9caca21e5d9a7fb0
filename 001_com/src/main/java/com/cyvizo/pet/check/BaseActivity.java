/*
 * Shared base for the app's activities: it keeps the activity as its context and offers fade
 * effects for a button and a full-screen flash layer. It reads and writes tokens and named values
 * in preferences, copies a file into the shared Pictures collection, reports the screen size and
 * posts diagnosis reports. Subclasses use networkError to close themselves when a network result
 * of 0 arrives.
 */
package com.cyvizo.pet.check;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import network.DownloadCallback;
import network.HttpHelper;
import network.ResponseCallback;
import common.NetworkResultListener;
import common.TokenStore;

import com.cyvizo.pet.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Getters read the "CyvizoHos" preferences directly while setters go through TokenStore. A
 * getter sees a value only if TokenStore writes the same file and key.
 */
public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Set in onCreate; the preference getters and setters dereference it, so they need onCreate to
	 * have run first.
	 */
	public Context mContext;
	public boolean layoutSize = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

	}


	/**
	 * Created when the activity is constructed on the main thread, so circleButton's delayed hide
	 * runs on the UI thread.
	 */
	Handler baseHnadler = new Handler();

	/**
	 * Shows the button with the alpha3 animation, then after 4 s clears the animation and hides
	 * the button. Each call posts its own hide, so a button shown again within 4 s is hidden by
	 * the first call's timer.
	 */
	public void circleButton(ImageView btn){
		Animation animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha3);

		btn.startAnimation(animFadeOut);
		btn.setVisibility(View.VISIBLE);

		baseHnadler.postDelayed(() -> {

			btn.clearAnimation();
			btn.setVisibility(View.GONE);

		}, 4000);
	}

	/**
	 * Fades the layer from opaque to clear over 1.4 s. The listener makes the layer visible as the
	 * fade starts and removes it from layout when the fade ends, giving a one-shot flash.
	 */
	public void SreenShotEffect(FrameLayout screen_effect){
		AlphaAnimation alphaAnimation = new AlphaAnimation( 1, 0 );
		alphaAnimation.setDuration( 1400 );
		alphaAnimation.setAnimationListener(new LayoutVisibilityListener(screen_effect));
		screen_effect.startAnimation( alphaAnimation );
	}

	/**
	 * Returns an empty string when no token has been stored.
	 */
	public String get_AccessToken() {
		SharedPreferences settings = mContext.getSharedPreferences("CyvizoHos", MODE_PRIVATE);
		String txt = settings.getString("access_token", "");
		return txt;
	}

	public void set_AccessToken(String txt) {
		TokenStore tokenStore = new TokenStore(mContext);
		tokenStore.putString("access_token", txt);
	}

	public String get_AccessRefreshToken() {
		SharedPreferences settings = mContext.getSharedPreferences("CyvizoHos", MODE_PRIVATE);
		return settings.getString("accessRefreshToken", "");
	}

	public void set_AccessRefreshToken(String txt) {
		TokenStore tokenStore = new TokenStore(mContext);
		tokenStore.putString("accessRefreshToken", txt);
	}
	public long get_AccessTokenExpirationTime(){
		SharedPreferences  settings = mContext.getSharedPreferences( "CyvizoHos", MODE_PRIVATE );
		// Defaults to 0 when no expiration time has been saved.
		return settings.getLong( "AccessTokenExpirationTime", 0 );
	}
	public void set_AccessTokenExpirationTime(long expirationTime){
		TokenStore tokenStore = new TokenStore(mContext);
		tokenStore.putExpirationTime(expirationTime);
	}

	/**
	 * Reads any string stored under the given key, or returns an empty string if the key is
	 * absent.
	 */
	public String get_ModelName(String name) {
		SharedPreferences settings = mContext.getSharedPreferences("CyvizoHos", MODE_PRIVATE);
		String txt = settings.getString(name, "");
		return txt;
	}
	public void set_ModelName(String name, String txt){
		TokenStore tokenStore = new TokenStore(mContext);
		tokenStore.putString(name, txt);
	}

	public void onCloseClicked(View view) {
		finish();
	}


	/**
	 * Inserts a MediaStore row under Pictures/TTScan on the primary external volume, then streams
	 * the file into that row's URI. The RELATIVE_PATH column and VOLUME_EXTERNAL_PRIMARY need API
	 * 29 or later.
	 */
	public void saveFileToGallery(File sourceFile, String mimeType, String displayName) {
		ContentResolver contentResolver = this.getContentResolver();

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/TTScan");
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.SIZE, sourceFile.length());

		// 데이터베이스에 파일 정보를 삽입하고 URI를 받습니다.
		Uri imageUri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);

		// URI가 성공적으로 생성되었는지 확인
		if (imageUri == null) {
			Log.e("SaveFile", "Failed to insert row into MediaStore");
			return;
		}

		// 입출력 스트림을 안전하게 열고 닫기 위해 try-with-resources 구문을 사용합니다.
		try (OutputStream out = contentResolver.openOutputStream(imageUri);
			 InputStream in = new FileInputStream(sourceFile)) {
			// openOutputStream이 성공했는지 확인합니다.
			if (out == null) {
				Log.e("SaveFile", "Failed to open output stream");
				return; // 스트림 생성 실패 시, 여기서 메서드 종료
			}

			// Copies in 1 KB chunks; read returns -1 at end of file, and only the bytes actually
			// read are written.
			byte[] buffer = new byte[1024];
			int bytesRead;
			// 버퍼를 사용해 파일을 복사합니다.
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
			out.flush(); // 버퍼에 남아있는 데이터를 모두 기록합니다.
			Log.d("SaveFile", "File copied to gallery: " + imageUri.toString());
		} catch (IOException e) {
			// 파일 작업 중 오류가 발생하면 로그를 남기고, 작업을 롤백합니다.
			e.printStackTrace();
			// 데이터베이스에 빈 항목이 남지 않도록 롤백 처리
			contentResolver.delete(imageUri, null, null);
		}
	}
	public Point getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	/**
	 * Builds a JSON report from the arguments plus the local time, posts it to baseUrl's
	 * app-report endpoint and returns at once. The response goes to a ResultCallback whose
	 * handlers are empty, so callers learn nothing of success or failure.
	 */
	public void sendFailList(HttpHelper httpHelper, String baseUrl, String vendorId, String petType, String part, boolean isSuccess, String reportData) throws JSONException {
		// SimpleDateFormat treats only ASCII letters as pattern symbols, so the Korean unit labels
		// pass through as literal text between the fields.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy년MM월dd일 HH시mm분ss초", Locale.getDefault());
		String occurrenceTime = simpleDateFormat.format(new Date());

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("occurrenceTime", occurrenceTime);
		jsonObject.put("vendorId", vendorId);
		jsonObject.put("petType", petType);
		jsonObject.put("part", part);
		jsonObject.put("isSuccess", isSuccess);
		jsonObject.put("reportData", reportData);

		String url = baseUrl + "/sdk/v2/diagnosis/app-report";
		String json = jsonObject.toString();

		DownloadCallback sendFailResult = new ResultCallback();
		RequestBody body = RequestBody.create(json, HttpHelper.JSON);
		Request request = new Request.Builder()
				.addHeader("os", "ANDROID")
				.addHeader("sdkVersion", "2.0.0")
				.post(body)
				.url(url)
				.build();
		// enqueue hands the call to OkHttp's background dispatcher, so this method does not block
		// the calling thread.
		httpHelper.client.newCall(request).enqueue(new ResponseCallback(sendFailResult));
	}

	/**
	 * Finishes the activity only when the reported result is 0; any other value is ignored.
	 */
	public final NetworkResultListener networkError = result -> {
		if (result == 0) {
			finish();
		}
	};
}
