/*
 * Runs after CameraX writes a skin photo to a file. On the main thread it reads only the image's
 * size, scales the on-screen frame corners into image pixels, and gives the photo to the first
 * body-area slot, checked from 1 to 4, that is visible, selected and still empty. The photo is
 * renamed to that slot's fixed file name and shown in the slot's thumbnail. The four completion
 * flags are then recomputed. When every selected slot is filled the screen switches to the send
 * state; otherwise it highlights the next slot to shoot and shows its focus hint.
 */
package com.cyvizo.pet.activity.check;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import com.cyvizo.pet.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

public final class SkinImageSaveCallback implements ImageCapture.OnImageSavedCallback {
    public final SkinCameraActivity activity;

    public SkinImageSaveCallback(SkinCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
        // CameraX may deliver this off the main thread, and both the views and Picasso's into()
        // need it, so the work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(this::updateSkinPreview);
    }

    @Override
    public void onError(@NonNull ImageCaptureException exception) {
        // Errors are only logged; no slot is filled and the screen is left unchanged.
        exception.printStackTrace();
    }

    public void updateSkinPreview() {
        // 저장된 사진 로드
        File file = new File(activity.getExternalFilesDir("skin"), activity.image_file.getName());

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so no bitmap is allocated; if the file cannot be decoded,
        // outWidth and outHeight are -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;

        // Swaps the sides so width is the shorter one, matching a portrait container; a 4000x3000
        // capture is treated as 3000x4000.
        if (imgWidth > imgHeight) {
            int temp = imgWidth;
            imgWidth = imgHeight;
            imgHeight = temp;
        }

        // Image pixels per container pixel. For example, 3000 / 1000 gives 3.0, so frame_X1 of 200
        // becomes SendX1 600; the int casts below truncate toward zero.
        float widthRatio = (float) imgWidth / activity.main_container_W;
        float heightRatio = (float) imgHeight / activity.main_container_H;

        activity.SendX1 = (int) (activity.frame_X1 * widthRatio);
        activity.SendY1 = (int) (activity.frame_Y1 * heightRatio);
        activity.SendX2 = (int) (activity.frame_X2 * widthRatio);

        // The else-if chain gives the photo to at most one slot per save, the first that is
        // visible, still empty and selected.
        if (activity.skin_menu1_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN1 && activity.getSkinSelect1()) {
            File assignedFile = new File(activity.getExternalFilesDir("skin"), "ear.png");
            // If the rename fails, the slot stays empty and the photo keeps its original name.
            if (file.renameTo(assignedFile)) {
                // Caching is skipped because the same fixed file name is reused on every retake,
                // and a cached copy would show the old photo.
                Picasso.get().load(assignedFile).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.skin_menu1);
                activity.PickModeImage_SKIN1 = true;
            }
        } else if (activity.skin_menu2_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN2 && activity.getSkinSelect2()) {
            File assignedFile = new File(activity.getExternalFilesDir("skin"), "belly.png");
            if (file.renameTo(assignedFile)) {
                Picasso.get().load(assignedFile).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.skin_menu2);
                activity.PickModeImage_SKIN2 = true;
            }
        } else if (activity.skin_menu3_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN3 && activity.getSkinSelect3()) {
            File assignedFile = new File(activity.getExternalFilesDir("skin"), "foot.png");
            if (file.renameTo(assignedFile)) {
                Picasso.get().load(assignedFile).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.skin_menu3);
                activity.PickModeImage_SKIN3 = true;
            }
        } else if (activity.skin_menu4_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN4 && activity.getSkinSelect4()) {
            File assignedFile = new File(activity.getExternalFilesDir("skin"), "etc.png");
            if (file.renameTo(assignedFile)) {
                Picasso.get().load(assignedFile).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).fit().centerCrop().into(activity.skin_menu4);
                activity.PickModeImage_SKIN4 = true;
            }
        }

        // A slot counts as complete when it is not selected or already filled. For example, with
        // only slots 1 and 3 selected and slot 1 filled, flags 1, 2 and 4 are true and flag 3 is
        // false, so the send state is not reached.
        activity.isCompleteCheck1 = !activity.getSkinSelect1() || activity.PickModeImage_SKIN1;
        activity.isCompleteCheck2 = !activity.getSkinSelect2() || activity.PickModeImage_SKIN2;
        activity.isCompleteCheck3 = !activity.getSkinSelect3() || activity.PickModeImage_SKIN3;
        activity.isCompleteCheck4 = !activity.getSkinSelect4() || activity.PickModeImage_SKIN4;

        if (activity.isCompleteCheck1 && activity.isCompleteCheck2 && activity.isCompleteCheck3 && activity.isCompleteCheck4) {
            // All selected slots are filled: the picker is hidden, send is shown, every "now"
            // marker and the focus hint are cleared, and flash_check runs.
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
            // The language picks the Korean or English highlight drawable below; both "ko" and
            // "KO" count as Korean.
            String lang = Locale.getDefault().getLanguage();

            // All markers are hidden first so that only the next slot's marker ends up visible.
            activity.skin_menu1_now.setVisibility(View.INVISIBLE);
            activity.skin_menu2_now.setVisibility(View.INVISIBLE);
            activity.skin_menu3_now.setVisibility(View.INVISIBLE);
            activity.skin_menu4_now.setVisibility(View.INVISIBLE);

            // Same slot order and test as the assignment above, so the highlighted slot is the one
            // the next photo will fill; isSamsungCustom picks the blue drawable and blue hint
            // regardless of language.
            if (activity.skin_menu1_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN1 && activity.getSkinSelect1()) {
                if (activity.isSamsungCustom) {
                    activity.skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_blue);
                    activity.htmlFocusText(activity.getResources().getString(R.string.focus_skin1_blue));
                } else {
                    if (lang.equals("ko") || lang.equals("KO")) {
                        activity.skin_menu1.setImageResource(R.drawable.common_check_skin_1_on);
                    } else {
                        activity.skin_menu1.setImageResource(R.drawable.common_check_skin_1_on_en);
                    }
                    activity.htmlFocusText(activity.getResources().getString(R.string.focus_skin1));
                }

                activity.skin_menu1_now.setVisibility(View.VISIBLE);
            } else if (activity.skin_menu2_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN2 && activity.getSkinSelect2()) {
                if (activity.isSamsungCustom) {
                    activity.skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_blue);
                    activity.htmlFocusText(activity.getResources().getString(R.string.focus_skin2_blue));
                } else {
                    if (lang.equals("ko") || lang.equals("KO")) {
                        activity.skin_menu2.setImageResource(R.drawable.common_check_skin_2_on);
                    } else {
                        activity.skin_menu2.setImageResource(R.drawable.common_check_skin_2_on_en);
                    }
                    activity.htmlFocusText(activity.getResources().getString(R.string.focus_skin2));
                }

                activity.skin_menu2_now.setVisibility(View.VISIBLE);
            } else if (activity.skin_menu3_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN3 && activity.getSkinSelect3()) {
                if (activity.isSamsungCustom) {
                    activity.skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_blue);
                    activity.htmlFocusText(activity.getResources().getString(R.string.focus_skin3_blue));
                } else {
                    if (lang.equals("ko") || lang.equals("KO")) {
                        activity.skin_menu3.setImageResource(R.drawable.common_check_skin_3_on);
                    } else {
                        activity.skin_menu3.setImageResource(R.drawable.common_check_skin_3_on_en);
                    }
                    activity.htmlFocusText(activity.getResources().getString(R.string.focus_skin3));
                }

                activity.skin_menu3_now.setVisibility(View.VISIBLE);
            } else if (activity.skin_menu4_parent.getVisibility() == View.VISIBLE && !activity.PickModeImage_SKIN4 && activity.getSkinSelect4()) {
                if (activity.isSamsungCustom) {
                    activity.skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_blue);
                    activity.htmlFocusText(activity.getResources().getString(R.string.focus_skin4_blue));
                } else {
                    if (lang.equals("ko") || lang.equals("KO")) {
                        activity.skin_menu4.setImageResource(R.drawable.common_check_skin_4_on);
                    } else {
                        activity.skin_menu4.setImageResource(R.drawable.common_check_skin_4_on_en);
                    }
                    activity.htmlFocusText(activity.getResources().getString(R.string.focus_skin4));
                }

                activity.skin_menu4_now.setVisibility(View.VISIBLE);
            }

            // The focus hint is shown only when allPermissionsGranted returns true.
            if (activity.allPermissionsGranted()) {
                activity.focus_ment.setVisibility(View.VISIBLE);
            }

        }
    }
}
