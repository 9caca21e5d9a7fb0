package com.cyvizo.pet.activity.check;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import base.BaseActivity;

import app.check.StoragePaths;

import com.cyvizo.pet.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

/**
 * Assigns a saved capture to the first pending body part, scales the focus box to photo pixels,
 * then shows either the result or the next part's prompt.
 */
public final class PhotoSaveCallback implements ImageCapture.OnImageSavedCallback {
    public final SkinCameraActivity activity;

    public PhotoSaveCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    /**
     * Touches views, so it must run on the main thread. onImageSaved posts it there.
     */
    private void processSavedPhoto() {
        // 파일 읽기
        File savedFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                .append(((Context) activity).getPackageName()).append("/files/skin").toString(), activity.photoFile.getName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read; no bitmap is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(savedFile.getAbsolutePath(), options);
        // 가로가 더 길면 가로와 세로를 맞바꿈
        int width = options.outWidth;
        int height = options.outHeight;
        // Normalises to portrait, so width is the shorter side. For example, 4000x3000 becomes
        // width 3000, height 4000.
        if (width > height) {
            int temp = height;
            height = width;
            width = temp;
        }

        // Converts preview coordinates to photo pixels. With a 3000 px wide photo and a 1080 px
        // preview, ratioX is about 2.78, so regionLeft 200 gives focusLeft 555. previewWidth and
        // previewHeight must be non-zero.
        float ratioX = (float) width / (float) activity.previewWidth;
        float ratioY = (float) height / (float) activity.previewHeight;
        activity.focusLeft = (int) ((float) activity.regionLeft * ratioX);
        activity.focusTop = (int) ((float) activity.regionTop * ratioY);
        activity.focusRight = (int) ((float) activity.regionRight * ratioX);

        // Checked in the order ear, belly, foot, etc. Only the first part that is visible, not yet
        // done and selected receives this photo.
        if (activity.earView.getVisibility() == View.VISIBLE && !activity.earDone && ((PetCheckActivity) activity).getSkinSelect1()) {
            File earFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                    .append(((Context) activity).getPackageName()).append("/files/skin").toString(), "ear.png");
            // If the rename fails, the part stays not done, so the same part is prompted again.
            if (savedFile.renameTo(earFile)) {
                earFile.getAbsolutePath();
                // 이미지 보여주는 코드
                Picasso.get().load(earFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.earImage);
                activity.earDone = true;
            }
        } else if (activity.bellyView.getVisibility() == View.VISIBLE && !activity.bellyDone && ((PetCheckActivity) activity).getSkinSelect2()) {
            File bellyFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                    .append(((Context) activity).getPackageName()).append("/files/skin").toString(), "belly.png");
            if (savedFile.renameTo(bellyFile)) {
                bellyFile.getAbsolutePath();
                Picasso.get().load(bellyFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.bellyImage);
                activity.bellyDone = true;
            }
        } else if (activity.footView.getVisibility() == View.VISIBLE && !activity.footDone && ((PetCheckActivity) activity).getSkinSelect3()) {
            File footFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                    .append(((Context) activity).getPackageName()).append("/files/skin").toString(), "foot.png");
            if (savedFile.renameTo(footFile)) {
                footFile.getAbsolutePath();
                // 이미지 보여주는 코드
                Picasso.get().load(footFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.footImage);
                activity.footDone = true;
            }
        } else if (activity.etcView.getVisibility() == View.VISIBLE && !activity.etcDone && ((PetCheckActivity) activity).getSkinSelect4()) {
            File etcFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                    .append(((Context) activity).getPackageName()).append("/files/skin").toString(), "etc.png");
            if (savedFile.renameTo(etcFile)) {
                etcFile.getAbsolutePath();
                // 이미지 보여주는 코드
                Picasso.get().load(etcFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.etcImage);
                activity.etcDone = true;
            }
        }

        // 선택하지 않은 부위는 완료된 것으로 봄
        if (!((PetCheckActivity) activity).getSkinSelect1()) {
            activity.earReady = true;
        } else {
            activity.earReady = activity.earDone;
        }
        if (!((PetCheckActivity) activity).getSkinSelect2()) {
            activity.bellyReady = true;
        } else {
            activity.bellyReady = activity.bellyDone;
        }
        if (!((PetCheckActivity) activity).getSkinSelect3()) {
            activity.footReady = true;
        } else {
            activity.footReady = activity.footDone;
        }
        if (!((PetCheckActivity) activity).getSkinSelect4()) {
            activity.etcReady = true;
        } else {
            activity.etcReady = activity.etcDone;
        }

        // 모든 부위 촬영이 끝나면 결과 화면으로 전환
        if (activity.earReady && activity.bellyReady && activity.footReady && activity.etcReady) {
            activity.guideLayout.setVisibility(View.GONE);
            activity.resultLayout.setVisibility(View.VISIBLE);
            activity.earIndicator.setVisibility(View.INVISIBLE);
            activity.bellyIndicator.setVisibility(View.INVISIBLE);
            activity.footIndicator.setVisibility(View.INVISIBLE);
            activity.etcIndicator.setVisibility(View.INVISIBLE);
            activity.continueButton.setVisibility(View.VISIBLE);
            activity.skipView.setVisibility(View.GONE);
            activity.hintText.setText("");
            activity.hintText.setVisibility(View.GONE);
            activity.showResult();
        } else {
            // The language only picks the drawable variant. The hint string is the same for every
            // non-blue language.
            String language = Locale.getDefault().getLanguage();
            activity.earIndicator.setVisibility(View.INVISIBLE);
            activity.bellyIndicator.setVisibility(View.INVISIBLE);
            activity.footIndicator.setVisibility(View.INVISIBLE);
            activity.etcIndicator.setVisibility(View.INVISIBLE);
            // Uses the same order as the assignment above, so the highlighted part is the one the
            // next photo will go to.
            if (activity.earView.getVisibility() == View.VISIBLE && !activity.earDone && ((PetCheckActivity) activity).getSkinSelect1()) {
                // useBlue takes precedence over the language check.
                if (activity.useBlue) {
                    activity.earImage.setImageResource(R.drawable.common_check_skin_1_on_blue);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin1_blue));
                } else if (language.equals("ko") || language.equals("KO")) {
                    activity.earImage.setImageResource(R.drawable.common_check_skin_1_on);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin1));
                } else {
                    activity.earImage.setImageResource(R.drawable.common_check_skin_1_on_en);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin1));
                }
                activity.earIndicator.setVisibility(View.VISIBLE);
            } else if (activity.bellyView.getVisibility() == View.VISIBLE && !activity.bellyDone && ((PetCheckActivity) activity).getSkinSelect2()) {
                if (activity.useBlue) {
                    activity.bellyImage.setImageResource(R.drawable.common_check_skin_2_on_blue);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin2_blue));
                } else if (language.equals("ko") || language.equals("KO")) {
                    activity.bellyImage.setImageResource(R.drawable.common_check_skin_2_on);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin2));
                } else {
                    activity.bellyImage.setImageResource(R.drawable.common_check_skin_2_on_en);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin2));
                }
                activity.bellyIndicator.setVisibility(View.VISIBLE);
            } else if (activity.footView.getVisibility() == View.VISIBLE && !activity.footDone && ((PetCheckActivity) activity).getSkinSelect3()) {
                if (activity.useBlue) {
                    activity.footImage.setImageResource(R.drawable.common_check_skin_3_on_blue);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin3_blue));
                } else if (language.equals("ko") || language.equals("KO")) {
                    activity.footImage.setImageResource(R.drawable.common_check_skin_3_on);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin3));
                } else {
                    activity.footImage.setImageResource(R.drawable.common_check_skin_3_on_en);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin3));
                }
                activity.footIndicator.setVisibility(View.VISIBLE);
            } else if (activity.etcView.getVisibility() == View.VISIBLE && !activity.etcDone && ((PetCheckActivity) activity).getSkinSelect4()) {
                if (activity.useBlue) {
                    activity.etcImage.setImageResource(R.drawable.common_check_skin_4_on_blue);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin4_blue));
                } else if (language.equals("ko") || language.equals("KO")) {
                    activity.etcImage.setImageResource(R.drawable.common_check_skin_4_on);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin4));
                } else {
                    activity.etcImage.setImageResource(R.drawable.common_check_skin_4_on_en);
                    activity.showFocusHint(((Context) activity).getResources().getString(R.string.focus_skin4));
                }
                activity.etcIndicator.setVisibility(View.VISIBLE);
            }
            // The hint text was hidden earlier in this branch only when all parts finished. Here
            // it is shown only if shouldShowHint allows.
            if (((BaseActivity) activity).shouldShowHint()) {
                activity.hintText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
        // This callback may arrive off the main thread, so processing is posted to the main looper
        // because it updates views.
        new Handler(Looper.getMainLooper()).post(PhotoSaveCallback.this::processSavedPhoto);
    }

    @Override
    public final void onError(@NonNull ImageCaptureException exception) {
        // On failure only the trace is printed. No part is marked done and the screen is left
        // unchanged.
        exception.printStackTrace();
    }
}
