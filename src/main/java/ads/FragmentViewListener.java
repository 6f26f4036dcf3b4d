/*
 * Native-ad hooks for a fragment: LifecycleCallbacks calls bindAd when the view is created and
 * detachView when it is destroyed; the others reset the ad slots, report view readiness and give a
 * JSON form.
 */
package ads;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

public interface FragmentViewListener {
    void detachView(Fragment fragment, NativeAdFragmentAdapter ad);

    void resetItems(NativeAdFragmentAdapter ad, Fragment fragment, View view);

    void bindAd(NativeAdFragmentAdapter ad, boolean z, Fragment fragment, View view);

    JSONObject toJson();

    void onViewReady(View view);
}
