package app.intruder;

import android.animation.ValueAnimator;
import android.view.Window;

import androidx.core.graphics.ColorUtils;

public final class StatusBarColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final Window window;
    public final int startColor;

    public StatusBarColorUpdater(Window window, int startColor) {
        this.window = window;
        this.startColor = startColor;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int i = IntruderPhotosFragment.DEFAULT_POSITION;
        // The animated value is an alpha in 0..255; adding 0.5 and truncating rounds it to the
        // nearest whole alpha (127.49 gives 127, 127.5 gives 128), so the color blends.
        int animatedFraction = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() + 0.5f);
        this.window.setStatusBarColor(ColorUtils.setAlphaComponent(this.startColor, animatedFraction));
    }
}
