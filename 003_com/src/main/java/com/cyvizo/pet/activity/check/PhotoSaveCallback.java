/*
 * Handles the outcome of a CameraX photo capture for the skin check. On success it moves work to
 * the main thread, measures the saved image and scales the on-screen frame bounds into image
 * pixels. It then renames the photo to the file for the first pending body region (ear.png,
 * belly.png, foot.png or etc.png) and shows it in that region's thumbnail. Completion is
 * recomputed from the region selections and photo flags. When every region is done the screen
 * switches to its send state; otherwise the next pending region is highlighted with variant- or
 * locale-specific art and guide text. Errors are only printed.
 */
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

public final class PhotoSaveCallback implements ImageCapture.OnImageSavedCallback {
    public final SkinCameraActivity activity;

    public PhotoSaveCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads and writes many activity fields and views, so it must run on the main thread, which
     * onImageSaved arranges.
     */
    private void processSavedPhoto() {
        // 파일 읽기
        File savedFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                .append(((Context) activity).getPackageName()).append("/files/skin").toString(), activity.image_file.getName());
        // Decoding only the bounds reads the image size without loading pixels; if the file cannot
        // be decoded, outWidth and outHeight come back as -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(savedFile.getAbsolutePath(), options);
        // 가로가 더 길면 가로와 세로를 맞바꿈
        int width = options.outWidth;
        int height = options.outHeight;
        // Makes width the shorter side to match the portrait container: a 4000x3000 image is
        // treated as width 3000, height 4000.
        if (width > height) {
            int temp = height;
            height = width;
            width = temp;
        }

        // Ratios map container pixels to image pixels: a 3000x4000 image in a 1080x1440 container
        // gives ratioX ≈ 2.78, so frame_X1 = 100 becomes SendX1 = 277 after truncation.
        float ratioX = (float) width / (float) activity.main_container_W;
        float ratioY = (float) height / (float) activity.main_container_H;
        activity.SendX1 = (int) ((float) activity.frame_X1 * ratioX);
        activity.SendY1 = (int) ((float) activity.frame_Y1 * ratioY);
        activity.SendX2 = (int) ((float) activity.frame_X2 * ratioX);

        // Only the first region whose row is visible, has no photo yet and is selected gets this
        // capture, so the chain order fixes the shooting sequence.
        if (activity.skin_menu1_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN1 && ((PetCheckActivity) activity).getSkinSelect1()) {
            File earFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                    .append(((Context) activity).getPackageName()).append("/files/skin").toString(), "ear.png");
            // If the rename fails, the flag stays false, the photo keeps its original name and
            // this region remains pending for the next capture.
            if (savedFile.renameTo(earFile)) {
                earFile.getAbsolutePath();
                // 이미지 보여주는 코드
                Picasso.get().load(earFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.skin_menu1);
                activity.PickModeImage_SKIN1 = true;
            }
        } else if (activity.skin_menu2_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN2 && ((PetCheckActivity) activity).getSkinSelect2()) {
            File bellyFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                    .append(((Context) activity).getPackageName()).append("/files/skin").toString(), "belly.png");
            if (savedFile.renameTo(bellyFile)) {
                bellyFile.getAbsolutePath();
                Picasso.get().load(bellyFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.skin_menu2);
                activity.PickModeImage_SKIN2 = true;
            }
        } else if (activity.skin_menu3_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN3 && ((PetCheckActivity) activity).getSkinSelect3()) {
            File footFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                    .append(((Context) activity).getPackageName()).append("/files/skin").toString(), "foot.png");
            if (savedFile.renameTo(footFile)) {
                footFile.getAbsolutePath();
                // 이미지 보여주는 코드
                Picasso.get().load(footFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.skin_menu3);
                activity.PickModeImage_SKIN3 = true;
            }
        } else if (activity.skin_menu4_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN4 && ((PetCheckActivity) activity).getSkinSelect4()) {
            File etcFile = new File(StoragePaths.buildPath("/storage/emulated/0/Android/data/")
                    .append(((Context) activity).getPackageName()).append("/files/skin").toString(), "etc.png");
            if (savedFile.renameTo(etcFile)) {
                etcFile.getAbsolutePath();
                // 이미지 보여주는 코드
                Picasso.get().load(etcFile).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.skin_menu4);
                activity.PickModeImage_SKIN4 = true;
            }
        }

        // 선택하지 않은 부위는 완료된 것으로 봄
        if (!((PetCheckActivity) activity).getSkinSelect1()) {
            activity.isCompleteCheck1 = true;
        } else {
            // A selected region counts as complete only once its photo was renamed into place;
            // e.g. with only regions 1 and 3 selected, everything is complete when
            // PickModeImage_SKIN1 and PickModeImage_SKIN3 are both true.
            activity.isCompleteCheck1 = activity.PickModeImage_SKIN1;
        }
        if (!((PetCheckActivity) activity).getSkinSelect2()) {
            activity.isCompleteCheck2 = true;
        } else {
            activity.isCompleteCheck2 = activity.PickModeImage_SKIN2;
        }
        if (!((PetCheckActivity) activity).getSkinSelect3()) {
            activity.isCompleteCheck3 = true;
        } else {
            activity.isCompleteCheck3 = activity.PickModeImage_SKIN3;
        }
        if (!((PetCheckActivity) activity).getSkinSelect4()) {
            activity.isCompleteCheck4 = true;
        } else {
            activity.isCompleteCheck4 = activity.PickModeImage_SKIN4;
        }

        // 모든 부위 촬영이 끝나면 결과 화면으로 전환
        if (activity.isCompleteCheck1 && activity.isCompleteCheck2 && activity.isCompleteCheck3 && activity.isCompleteCheck4) {
            // With all regions done, the picker and focus guidance are hidden, the send button and
            // completion view appear, and flash_check is called last.
            activity.pickcardview.setVisibility(View.GONE);
            activity.send_btn.setVisibility(View.VISIBLE);
            activity.skin_menu1_now.setVisibility(View.INVISIBLE);
            activity.skin_menu2_now.setVisibility(View.INVISIBLE);
            activity.skin_menu3_now.setVisibility(View.INVISIBLE);
            activity.skin_menu4_now.setVisibility(View.INVISIBLE);
            activity.pick_completeview.setVisibility(View.VISIBLE);
            activity.focusview.setVisibility(View.GONE);
            activity.focus_ment.setText("");
            activity.focus_ment.setVisibility(View.GONE);
            activity.flash_check();
        } else {
            // The language code is read once for the highlight below; isSamsungCustom is checked
            // first and overrides the language choice.
            String language = Locale.getDefault().getLanguage();
            // All "now" markers are cleared first, so at most one is visible after the chain
            // below.
            activity.skin_menu1_now.setVisibility(View.INVISIBLE);
            activity.skin_menu2_now.setVisibility(View.INVISIBLE);
            activity.skin_menu3_now.setVisibility(View.INVISIBLE);
            activity.skin_menu4_now.setVisibility(View.INVISIBLE);
            // Same condition as the capture chain, but evaluated with updated flags, so it selects
            // the next pending region: after the ear photo succeeds, belly is highlighted if its
            // row is visible and selected.
            if (activity.skin_menu1_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN1 && ((PetCheckActivity) activity).getSkinSelect1()) {
                if (activity.isSamsungCustom) {
                    activity.skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin1_blue));
                } else if (language.equals("ko") || language.equals("KO")) {
                    activity.skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin1));
                } else {
                    activity.skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin1));
                }
                activity.skin_menu1_now.setVisibility(View.VISIBLE);
            } else if (activity.skin_menu2_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN2 && ((PetCheckActivity) activity).getSkinSelect2()) {
                if (activity.isSamsungCustom) {
                    activity.skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin2_blue));
                } else if (language.equals("ko") || language.equals("KO")) {
                    activity.skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin2));
                } else {
                    activity.skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin2));
                }
                activity.skin_menu2_now.setVisibility(View.VISIBLE);
            } else if (activity.skin_menu3_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN3 && ((PetCheckActivity) activity).getSkinSelect3()) {
                if (activity.isSamsungCustom) {
                    activity.skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin3_blue));
                } else if (language.equals("ko") || language.equals("KO")) {
                    activity.skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin3));
                } else {
                    activity.skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin3));
                }
                activity.skin_menu3_now.setVisibility(View.VISIBLE);
            } else if (activity.skin_menu4_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN4 && ((PetCheckActivity) activity).getSkinSelect4()) {
                if (activity.isSamsungCustom) {
                    activity.skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin4_blue));
                } else if (language.equals("ko") || language.equals("KO")) {
                    activity.skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin4));
                } else {
                    activity.skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                    activity.htmlFocusText(((Context) activity).getResources().getString(R.string.focus_skin4));
                }
                activity.skin_menu4_now.setVisibility(View.VISIBLE);
            }
            // The guide text is made visible only when allPermissionsGranted returns true;
            // otherwise the text is set but its visibility is left as it was.
            if (activity.allPermissionsGranted()) {
                activity.focus_ment.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
        // Whatever executor delivers this callback, processing is posted to the main looper
        // because it touches views and activity state.
        new Handler(Looper.getMainLooper()).post(PhotoSaveCallback.this::processSavedPhoto);
    }

    @Override
    public final void onError(@NonNull ImageCaptureException exception) {
        // Nothing else happens on failure: no flag or view changes, so the current region stays
        // pending.
        exception.printStackTrace();
    }
}
