/*
 * Configures a Lottie animation view from four custom XML attributes: it loads a composition from
 * an asset file asynchronously, points image lookups at an asset folder, and sets whether the
 * animation loops. All three constructors hand their attributes to init. The constructor without
 * attributes passes null, so every setting keeps its default: nothing is loaded and the animation
 * plays once. Playback can start only after the asynchronous load delivers the composition.
 */
package com.cyvizo.pet.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.cyvizo.pet.R;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

public class LibraryLottieView extends LottieAnimationView {

    public LibraryLottieView(Context context) {
        super(context);
        init(null);
    }

    public LibraryLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LibraryLottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * When attrs is null, both strings stay null, so no asset is requested and only the repeat
     * count is applied.
     */
    private void init(@Nullable AttributeSet attrs) {
        String assetFileName = null;
        String imageAssetsFolder = null;
        boolean autoPlay = false;
        boolean loop = false;

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LibraryLottieView);
            assetFileName = typedArray.getString(R.styleable.LibraryLottieView_lottie_assetFileName);
            imageAssetsFolder = typedArray.getString(R.styleable.LibraryLottieView_lottie_imageAssetsFolder);
            autoPlay = typedArray.getBoolean(R.styleable.LibraryLottieView_lottie_autoPlay, false);
            loop = typedArray.getBoolean(R.styleable.LibraryLottieView_lottie_loop, false);
            // Every value is read before recycle, because the TypedArray must not be used once it
            // has been recycled.
            typedArray.recycle();
        }

        if (assetFileName != null) {
            // autoPlay is reassigned above, so the anonymous listener needs this effectively final
            // copy to capture it.
            boolean finalAutoPlay = autoPlay;
            LottieListener<LottieComposition> listener = new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    // playAnimation runs here rather than in init, because the composition exists
                    // only once this callback fires.
                    setComposition(composition);
                    if (finalAutoPlay) {
                        playAnimation();
                    }
                }
            };
            LottieCompositionFactory.fromAsset(getContext(), assetFileName).addListener(listener);
        }

        if (imageAssetsFolder != null) {
            setImageAssetsFolder(imageAssetsFolder);
        }

        // This runs at once, before the composition arrives; a count of 0 plays the animation a
        // single time.
        setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
    }
}
