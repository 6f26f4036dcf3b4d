/*
 * Hook that LifecycleCallbacks calls with the host activity once the fragment's view exists.
 */
package ads;

import androidx.fragment.app.FragmentActivity;

public interface FragmentAttachListener {
    void onFragmentAttached(FragmentActivity activity);
}
