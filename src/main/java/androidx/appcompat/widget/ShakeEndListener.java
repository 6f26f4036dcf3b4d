package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.text.ProgressController;

/**
 * The project's animator listeners, one per kind:
 * 12 (ProgressController) once the shake of a wrong code ends, clears the input.
 */
@SuppressWarnings("javadoc")
public final class ShakeEndListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public ShakeEndListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 12:
                ((ProgressController) target).reset();
                break;
        }
    }
}
