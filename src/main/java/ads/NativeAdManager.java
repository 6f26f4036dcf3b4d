/*
 * Loading queue for native ads. Items come from the provider chosen by the first character of a
 * unit id, and the unit list comes from the "nc" preference, falling back to a string resource.
 * Ads are tied to whichever fragment sits in the R.id.fragments container. showAdForFragment binds
 * a new ad only to a fragment that has none, and clearItems lets that fragment reset its ad before
 * the base class clears the queue.
 */
package ads;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.AdHub;

import filters.ItemMatcher;
import prefs.PrefsStore;
import utils.ItemFilter;

import raldezo.money.R;

public final class NativeAdManager
        extends LoadingQueue
        implements NativeListener {
    protected NativeAdManager() {
        super(null);
    }

    public NativeAdManager(Context context) {
        super(context);
    }

    @Override
    public final boolean hasNoItems() {
        // The loop stops at the first item that passes the filter, so the result is true only when
        // no item matches.
        ItemFilter filter = new ItemFilter(8);
        StatefulItem found = null;
        for (Object item : items) {
            if (filter.matches((StatefulItem) item)) {
                found = (StatefulItem) item;
                break;
            }
        }
        return found == null;
    }

    @Override
    public final StatefulItem createItem(String unitId) {
        // An empty unitId throws on charAt(0). An unknown first character yields null.
        AdProvider b = AdHub.instance.registry.forKey(unitId.charAt(0));
        return b != null ? b.createNative(context, this, unitId) : null;
    }

    @Override
    public final void clearItems() {
        // With no current activity, no fragment is found and only the base clearing runs.
        BaseActivity a = (BaseActivity) AdHub.instance.activity;
        Fragment f = a != null ? a.getSupportFragmentManager().findFragmentById(R.id.fragments) : null;
        if (f instanceof FragmentViewListener) {
            // The fragment resets its ad views before the items are dropped, while its adapter can
            // still be found.
            NativeAdFragmentAdapter native_ = findAdForFragment(f);
            if (native_ != null) {
                View view = f.getView();
                if (view != null) {
                    ((FragmentViewListener) f).resetItems(native_, f, view);
                }
            }
        }

        super.clearItems();
    }

    @Override
    public final String getConfig() {
        return PrefsStore.getString("nc", context.getString(R.string.nc));
    }

    @Override
    public final ItemMatcher getFilter() {
        return new ItemFilter(6);
    }

    @Override
    public final ItemFilter createFilter() {
        return new ItemFilter(7);
    }

    /**
     * Every item is cast to NativeAdFragmentAdapter. The first one bound to f is returned, or null
     * if none is.
     */
    public final NativeAdFragmentAdapter findAdForFragment(Fragment f) {
        for (Object item : items) {
            if (((NativeAdFragmentAdapter) item).fragment == f) {
                return (NativeAdFragmentAdapter) item;
            }
        }
        return null;
    }

    public final void showAdForFragment(NativeAdFragmentAdapter native_) {
        // When the "nd" value read from PrefsStore is 0, no ad is shown.
        if (PrefsStore.getInt(1, "nd") == 0) {
            return;
        }

        BaseActivity a = (BaseActivity) AdHub.instance.activity;
        Fragment f = a != null ? a.getSupportFragmentManager().findFragmentById(R.id.fragments) : null;
        // Binding happens only if the fragment has no adapter yet, so a fragment gets at most one
        // ad this way.
        if ((f instanceof FragmentViewListener) && findAdForFragment(f) == null) {
            View view = f.getView();
            if (view != null) {
                ((FragmentViewListener) f).bindAd(native_, true, f, view);
            }
        }
    }
}
