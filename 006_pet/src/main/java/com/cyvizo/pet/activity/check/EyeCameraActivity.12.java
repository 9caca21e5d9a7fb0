package com.cyvizo.pet.activity.check;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvizo.pet.R;
import com.cyvizo.pet.network.OkHttpHelper;
import com.cyvizo.pet.util.TTConf;
import com.cyvizo.pet.util.TokenGenerator;
import com.cyvizo.pet.vet.util.AlertDialogHelper;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import org.json.JSONException;
import org.json.JSONObject;

public class EyeCameraActivity extends BaseCheckMainActivity {

    ImageView pc_check_again;
    RelativeLayout flash_btn;
    RelativeLayout front_change_btn;
    LinearLayout guide_btn;
    private TTConf ttConf;

    private OkHttpHelper httpHelper;

    /**
     * Buttons are both disabled and made INVISIBLE. INVISIBLE keeps their layout space, so the
     * layout does not shift.
     */
    public void autoModeOn() {
        pc_check_again.setEnabled(false);
        flash_btn.setEnabled(false);
        front_change_btn.setEnabled(false);
        guide_btn.setEnabled(false);
        pc_check_again.setVisibility(View.INVISIBLE);
        flash_btn.setVisibility(View.INVISIBLE);
        front_change_btn.setVisibility(View.INVISIBLE);
        guide_btn.setVisibility(View.INVISIBLE);
    }
    /**
     * This must restore exactly what autoModeOn changed.
     */
    public void autoModeOff() {
        pc_check_again.setEnabled(true);
        flash_btn.setEnabled(true);
        front_change_btn.setEnabled(true);
        guide_btn.setEnabled(true);
        pc_check_again.setVisibility(View.VISIBLE);
        flash_btn.setVisibility(View.VISIBLE);
        front_change_btn.setVisibility(View.VISIBLE);
        guide_btn.setVisibility(View.VISIBLE);
    }
    /**
     * The output is (width+xoffset) x (height+yoffset), with bmp drawn at the origin. For 300x200
     * with offsets 20 and 10, it is 320x210. If bmp is larger than width x height, the canvas edge
     * clips it.
     */
    @Override
    public Bitmap addOffsets(Bitmap bmp, int width, int height, int xoffset, int yoffset)
    {
        // make a larger bitmap where the area right of and below the source is blackfilled
        Bitmap bmOffsets = Bitmap.createBitmap(width + xoffset, height + yoffset, bmp.getConfig());
        Canvas canvas = new Canvas(bmOffsets);
        // The fill has to happen before drawBitmap, or it would paint over the source.
        canvas.drawColor(Color.parseColor("#000000"));
        canvas.drawBitmap(bmp, 0, 0, null);
        return bmOffsets;
    }
    private void sdkToken() {
        String url = ttConf.getService_host() + "/sdk/v1/token";
        // A new clientToken is generated on every call.
        String randomKey = TokenGenerator.generateToken();

        RequestBody formBody = new FormBody.Builder()
                .add("clientKeyId", new String(ttConf.getClientKeyId()))
                .add("clientKeySecret", new String(ttConf.getClientSecret()))
                .add("clientToken", randomKey)
                .build();

        httpHelper.fetchPostResponse(url, formBody, new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                // The callback thread is not guaranteed to be the main thread, and Android dialogs
                // must be shown from the main thread.
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);
                });

            }

            @Override
            public void onSuccess(String responseBody) {
                runOnUiThread(() -> {
                    try {
                        // All three keys are read before anything is stored, so a missing key
                        // throws before any setter runs and leaves the old tokens in place.
                        JSONObject jsonObject = new JSONObject(responseBody);

                        String accessToken = jsonObject.getString("accessToken");
                        String refreshToken = jsonObject.getString("refreshToken");
                        long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                        set_AccessToken(accessToken);
                        set_AccessTokenExpirationTime(accessTokenExpirationTime);
                        set_AccessRefreshToken(refreshToken);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                // An HTTP error code gets the same dialog as a transport failure, so the user
                // cannot tell them apart.
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);
                });

            }
        });
    }

    private void sdkRefreshToken() {
        String url = ttConf.getService_host() + "/sdk/v1/token/refresh";

        RequestBody formBody = new FormBody.Builder()
                .add("accessToken", get_AccessToken())
                .add("refreshToken", gettRefreshToken())
                .build();

        httpHelper.fetchPostResponse(url, formBody, new OkHttpHelper.OkHttpResponseCallback() {
            @Override
            public void onFailure(IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);

                });

            }

            @Override
            public void onSuccess(String responseBody) {
                runOnUiThread(() -> {
                    try {
                        // As in sdkToken, a malformed response stores nothing. It also skips
                        // send2Server, because the exception fires before that call.
                        JSONObject jsonObject = new JSONObject(responseBody);

                        String accessToken = jsonObject.getString("accessToken");
                        String refreshToken = jsonObject.getString("refreshToken");
                        long accessTokenExpirationTime = jsonObject.getLong("accessTokenExpirationTime");

                        set_AccessToken(accessToken);
                        set_AccessTokenExpirationTime(accessTokenExpirationTime);
                        set_AccessRefreshToken(refreshToken);
                        // Runs only after all three new token values are stored.
                        send2Server();
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                runOnUiThread(() -> {
                    AlertDialogHelper.showAlertMsg(EyeCameraActivity.this, getString(R.string.diag_error1), getString(R.string.network_error_tt), 0, networkError);

                });

            }
        });
    }

    /**
     * For 1920x1080, size is 1080, x is 420 and y is 0. An odd leftover rounds down, so the extra
     * pixel stays on the right or bottom.
     */
    private Bitmap centerCropBitmapNew(Bitmap source) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Calculate the size of the square region to extract
        int size = Math.min(sourceWidth, sourceHeight);

        // Calculate the top-left coordinates of the region to extract
        int x = (sourceWidth - size) / 2;
        int y = (sourceHeight - size) / 2;

        // Crop the original bitmap to extract the center square
        Bitmap croppedBitmap = Bitmap.createBitmap(source, x, y, size, size);
        return croppedBitmap;
    }
    /**
     * Grows the box by 15% per axis, clamps it to the image, pads the shorter side to a square and
     * scales the crop to 320x320. For a 100x60 box at (50,40): the box grows by 15 and 9 to
     * (42.5,35.5)-(157.5,104.5), which is 115x69. The square is then 115, with top 12.5 and bottom
     * 127.5. The (int) casts drop the fractions.
     */
    private Bitmap extractAndResizeImage(Bitmap originalImage, RectF originalRectF) {


        // Calculate the new RectF by increasing its width and height by 15%
        float widthIncrease = originalRectF.width() * 0.15f;
        float heightIncrease = originalRectF.height() * 0.15f;

// Create the expanded RectF, clamped to the image bounds
        RectF expandedRectF = new RectF(
                Math.max(0, originalRectF.left - widthIncrease / 2),
                Math.max(0, originalRectF.top - heightIncrease / 2),
                Math.min(originalImage.getWidth(), originalRectF.right + widthIncrease / 2),
                Math.min(originalImage.getHeight(), originalRectF.bottom + heightIncrease / 2));

// Use the larger side as the size of the square
        float squareSize = Math.max(expandedRectF.width(), expandedRectF.height());

// Calculate the left and top offsets to center the RectF
        float offsetX = (squareSize - expandedRectF.width()) / 2;
        // Only one of the two offsets is non-zero, because the longer side already equals
        // squareSize.
        float offsetY = (squareSize - expandedRectF.height()) / 2;

// Create a new RectF for the square
        RectF squareRectF = new RectF(
                expandedRectF.left - offsetX,
                expandedRectF.top - offsetY,
                expandedRectF.right + offsetX,
                expandedRectF.bottom + offsetY);

// Crop the image to the calculated rectangle - Square
        Bitmap croppedImage = Bitmap.createBitmap(
                originalImage, (int) squareRectF.left, (int) squareRectF.top,
                (int) squareRectF.width(), (int) squareRectF.height());

// Resize the cropped image to the desired output size
        Bitmap resizedImage = Bitmap.createScaledBitmap(croppedImage, 320, 320, true);

        return resizedImage;
    }
}
