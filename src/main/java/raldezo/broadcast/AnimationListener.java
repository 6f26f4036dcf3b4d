/*
 * Adapts FragmentManager lifecycle callbacks to shorter hooks. Each of the five overridden
 * callbacks drops the FragmentManager (and, for view creation, the saved state) and calls the hook
 * of the same name with one or two arguments. Those hooks do nothing unless a subclass overrides
 * them.
 */
package raldezo.broadcast;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment lifecycle callbacks with short hooks: each real callback is passed on without the
 * FragmentManager (and saved state). Subclasses override the hooks they need.
 */
public abstract class AnimationListener extends FragmentManager.FragmentLifecycleCallbacks {
    public AnimationListener(int kind) {
    }

    /**
     * Empty by default, so a subclass overrides only the hooks it needs. Callbacks with no hook
     * here keep the base class's behaviour.
     */
    public void onFragmentDestroyed(Fragment fragment) {
    }

    public void onFragmentPaused(Fragment fragment) {
    }

    public void onFragmentResumed(Fragment fragment) {
    }

    public void onFragmentViewCreated(Fragment fragment, View view) {
    }

    public void onFragmentViewDestroyed(Fragment fragment) {
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onFragmentDestroyed(f);
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onFragmentPaused(f);
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onFragmentResumed(f);
    }

    /**
     * The saved-state Bundle is dropped, so the hook cannot tell a first creation from a restore.
     */
    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v,
            @Nullable Bundle savedInstanceState) {
        onFragmentViewCreated(f, v);
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        onFragmentViewDestroyed(f);
    }
}
