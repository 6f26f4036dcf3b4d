package utils;

import ads.NativeAdFragmentAdapter;
import ads.StatefulItem;

import filters.ItemMatcher;

/**
 * Item tests of the ad queues, by kind. States: 1 loading, 2 loaded, 3 shown, -1 released.
 * 3: to be removed (released, or loaded but no longer ready); 4: ready to show; 6: a native ad
 * still loading or loaded and bound to no screen; 7: a native ad ready to show and bound to no
 * screen; 8: a native ad loading, or loaded and free.
 */
public final class ItemFilter implements ItemMatcher {
    public final int kind;

    public ItemFilter(int kind) {
        this.kind = kind;
    }

    public final boolean test(StatefulItem item) {
        switch (kind) {
            case 3:
                return item.state == -1 || (item.state == 2 && !item.isReady());
            case 4:
                return item.state == 2 && item.isReady();
            case 6:
                return (item.state == 1 || item.state == 2) && ((NativeAdFragmentAdapter) item).fragment == null;
            case 7:
                return item.state == 2 && item.isReady() && ((NativeAdFragmentAdapter) item).fragment == null;
            case 8:
                return item.state == 1 || (item.state == 2 && ((NativeAdFragmentAdapter) item).fragment == null);
            default:
                return false;
        }
    }

    @Override
    public final boolean matches(StatefulItem item) {
        return test(item);
    }
}
