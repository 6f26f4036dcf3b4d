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
        // For values in 0..1, adding 0.5 and truncating rounds to 0 or 1 (0.49 gives 0, 0.5 gives
        // 1). The color therefore jumps once rather than blending.
        int animatedFraction = (int) (((Float) valueAnimator.getAnimatedValue()).floatValue() + 0.5f);
        this.window.setStatusBarColor(ColorUtils.setAlphaComponent(this.startColor, animatedFraction));
    }
}
