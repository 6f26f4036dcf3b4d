/*
 * Recomputes native ad spacing whenever the fragment's list changes height. From the new height
 * and the fragment's column count, it builds a PageCounter and stores it as the fragment's
 * pendingConfig. If the list has no adapter yet, it installs one, with an ad when AdHub has one
 * for the fragment, and posts an action on the list. If an ad adapter already exists and the
 * period changed, it swaps in a counter with the new period and tells RecyclerView which ad slots
 * were removed and added.
 */
package ads;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.AdHub;

import java.util.ArrayList;
import java.util.HashSet;

import ui.PageCounter;
import ui.PagingStrategy;
import ui.SpecialItemAdapter;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    public final NativeAdFragment fragment;

    public LayoutChangeListener(NativeAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        int i9 = NativeAdFragment.initialIndex;
        NativeAdFragment fragment = this.fragment;
        int height = i4 - i2;
        // Only a change in height matters: i4 - i2 is the new height and i8 - i6 the old one.
        // Equal heights, or a height of zero or less, are ignored.
        if (height == i8 - i6 || height <= 0) {
            return;
        }
        RecyclerView recyclerView = fragment.recyclerView;
        int columnCount = fragment.computeColumnCount(recyclerView);
        // Ceiling division of the height by computeColumnCount's value; for example, 1000 over 300
        // gives 3 + 1 = 4.
        int rows = (height / columnCount) + (height % columnCount == 0 ? 0 : 1);
        RecyclerView.LayoutManager layoutManager = fragment.recyclerView.getLayoutManager();
        // Period is rows times GridLayoutManager's span count (1 for other managers) plus one; offset
        // comes from getSpanCount(). For example, span count 2 and 4 rows give period 9.
        PageCounter counter = new PageCounter(fragment.getSpanCount(), ((layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1) * rows) + 1, true);
        fragment.pendingConfig = counter;
        // When shouldLoad is false, the counter is still stored as pending but the adapter is left
        // alone.
        if (fragment.shouldLoad()) {
            NativeAdapter adapter = (NativeAdapter) fragment.recyclerView.getAdapter();
            if (adapter == null) {
                NativeAdFragmentAdapter ad = AdHub.instance.nativeAdFor(fragment);
                if (ad != null) {
                    fragment.setupAdapter(ad, fragment.pendingConfig);
                } else {
                    fragment.setupAdapter(null, null);
                }
                // Posting runs the action after the current layout pass rather than inside it.
                new Handler().post(new androidx.activity.PostedAction(18, fragment.recyclerView));
                return;
            }
            // Without both an ad and an indexer there are no ad slots to move.
            if (!adapter.isHeaderEnabled()) {
                return;
            }
            PageCounter current = (PageCounter) adapter.indexer;
            if (current.period != counter.period) {
                // The old offset and trailing flag are kept; only the period follows the new
                // height.
                adapter.indexer = new PageCounter(current.offset, counter.period, current.hasTrailing);
                if (adapter.isHeaderEnabled()) {
                    PagingStrategy updated = adapter.indexer;
                    int itemCount = adapter.innerAdapter.getItemCount();
                    ArrayList<Integer> oldPositions = SpecialItemAdapter.positionsForPage(current, itemCount);
                    ArrayList<Integer> newPositions = SpecialItemAdapter.positionsForPage(updated, itemCount);
                    // Positions present under both counters stay where they are, so only the
                    // differences are reported.
                    HashSet hashSet = new HashSet(oldPositions);
                    hashSet.retainAll(newPositions);
                    // Removals run from the last position down so each removal leaves the earlier
                    // indexes valid; insertions then run in ascending order.
                    for (int size = oldPositions.size() - 1; size >= 0; size--) {
                        int position = oldPositions.get(size).intValue();
                        if (!hashSet.contains(Integer.valueOf(position))) {
                            adapter.notifyItemRemoved(position);
                        }
                    }
                    for (int i12 = 0; i12 < newPositions.size(); i12++) {
                        int position = newPositions.get(i12).intValue();
                        if (!hashSet.contains(Integer.valueOf(position))) {
                            adapter.notifyItemInserted(position);
                        }
                    }
                }
            }
        }
    }
}
