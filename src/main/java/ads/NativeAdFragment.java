/*
 * Base fragment that shows a list with native ad slots spliced into it. When its view is created,
 * it finds the list by android.R.id.list, lets the subclass configure it, and adds a
 * LayoutChangeListener that stores the slot PageCounter in pendingConfig. LifecycleCallbacks then
 * calls bindAd, which either builds a NativeAdapter through setupAdapter or swaps the ad in place
 * through updateAdapterItems; detachView drops the list reference when the view goes. Subclasses
 * supply the inner adapter and the column count, and may override the starting position, the first
 * slot offset and whether ads load at all.
 */
package ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import ui.PageCounter;
import ui.PagingStrategy;

public abstract class NativeAdFragment extends Fragment implements FragmentViewListener {
    public static final int initialIndex = 0;

    /**
     * Set by LayoutChangeListener and null until the list has a positive height; until then bindAd
     * builds no adapter with an ad.
     */
    public PageCounter pendingConfig;
    public RecyclerView recyclerView;

    public abstract int computeColumnCount(RecyclerView recyclerView);

    public abstract RecyclerView.Adapter createDataProvider(Context context);

    /**
     * A value above 0 makes setupAdapter scroll to it and place the first ad slot right after it.
     */
    public int getInitialPosition(RecyclerView.Adapter innerAdapter) {
        return 0;
    }

    /**
     * This value becomes the counter offset, which is the adapter position of the first ad slot.
     */
    public int getSpanCount() {
        return 1;
    }

    public boolean shouldLoad() {
        return true;
    }

    public void configureRecyclerView(RecyclerView recyclerView) {
        recyclerView.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public final void detachView(Fragment fragment, NativeAdFragmentAdapter nativeAdFragmentAdapter) {
        // The adapter is cleared only when an ad was bound, but the list reference is dropped
        // either way, so any later call that uses recyclerView needs a new view.
        if (nativeAdFragmentAdapter != null) {
            this.recyclerView.setAdapter(null);
        }
        this.recyclerView = null;
    }

    public void onAdapterReady() {
    }

    public final void setupAdapter(NativeAdFragmentAdapter ad, PageCounter counter) {
        RecyclerView.Adapter dataProvider = createDataProvider(this.recyclerView.getContext());
        this.recyclerView.getContext();
        int initialPosition = getInitialPosition(dataProvider);
        // At 0 or below no scroll is needed, and the counter is used unchanged.
        if (initialPosition <= 0) {
            this.recyclerView.setAdapter(new NativeAdapter(ad, counter, dataProvider));
        } else {
            RecyclerView recyclerView;
            if (ad == null || counter == null) {
                this.recyclerView.setAdapter(new NativeAdapter(null, null, dataProvider));
                recyclerView = this.recyclerView;
            } else {
                // The first ad goes right after the start item, or at the start item's own
                // position when that item is the last one.
                int offset = initialPosition == dataProvider.getItemCount() - 1 ? initialPosition : initialPosition + 1;
                boolean hasTrailing = counter.hasTrailing;
                int period = counter.period;
                PageCounter adjusted = new PageCounter(offset, period, hasTrailing);
                this.recyclerView.setAdapter(new NativeAdapter(ad, adjusted, dataProvider));
                recyclerView = this.recyclerView;
                int adOffset = adjusted.offset;
                // Since the offset equals the start only when the start is the last item, this
                // branch only handles that case: the ad takes that position and the item moves one
                // place down, for example from 9 to 10.
                if (initialPosition >= adOffset) {
                    period--;
                    initialPosition += (initialPosition - adOffset) / period + 1;
                }
            }
            recyclerView.scrollToPosition(initialPosition);
        }
        onAdapterReady();
        // The ad is linked to this fragment only when it was actually placed in the adapter.
        if (ad == null || counter == null) {
            return;
        }
        ad.setFragment(this);
    }

    public final void updateAdapterItems(NativeAdFragmentAdapter ad, PageCounter counter) {
        NativeAdapter adapter = (NativeAdapter) this.recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        RecyclerView.Adapter innerAdapter = adapter.innerAdapter;
        if (ad != null && counter != null) {
            ad.setFragment(this);
            this.recyclerView.getContext();
            int initialPosition = getInitialPosition(innerAdapter);
            // The offset rule matches setupAdapter: the start plus one, or the start itself when
            // it is the last item.
            if (initialPosition > 0) {
                if (initialPosition != innerAdapter.getItemCount() - 1) {
                    initialPosition++;
                }
                counter = new PageCounter(initialPosition, counter.period, counter.hasTrailing);
            }
        }
        // Notifications are sent only when ad slots turn on or off; swapping one ad for another
        // while slots stay on leaves the adapter unchanged.
        if (adapter.isHeaderEnabled() != (ad != null && counter != null)) {
            adapter.ad = ad;
            PagingStrategy previous = adapter.indexer;
            adapter.indexer = counter;
            int itemCount = innerAdapter.getItemCount();
            if (adapter.isHeaderEnabled()) {
                // When slots turn on, there is one insertion per page at offset + period * i; for
                // example, offset 1, period 9 and 3 pages insert at 1, 10 and 19.
                int pageCount = counter.pageCount(itemCount);
                for (int i = 0; i < pageCount; i++) {
                    adapter.notifyItemInserted((counter.period * i) + counter.offset);
                }
                return;
            }
            PageCounter previousCounter = (PageCounter) previous;
            int pageCount2 = previousCounter.pageCount(itemCount);
            // When slots turn off, the old counter's positions are removed from the last one down,
            // so each index is still valid when it is reported.
            for (int i2 = pageCount2 - 1; i2 >= 0; i2--) {
                adapter.notifyItemRemoved((i2 * previousCounter.period) + previousCounter.offset);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The layout must contain a RecyclerView with id android.R.id.list.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        this.recyclerView = recyclerView;
        configureRecyclerView(recyclerView);
        // The listener fills pendingConfig on the first layout with a real height and rebuilds the
        // spacing on each later height change.
        this.recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(this));
    }

    @Override
    public final void resetItems(NativeAdFragmentAdapter ad, Fragment fragment, View view) {
        // Passing no ad turns the ad slots off.
        updateAdapterItems(null, null);
    }

    @Override
    public final void bindAd(NativeAdFragmentAdapter ad, boolean z, Fragment fragment, View view) {
        if (!shouldLoad()) {
            return;
        }
        if (ad == null) {
            setupAdapter(null, null);
            return;
        }
        // When z is true, the existing adapter is updated in place, but only once both the adapter
        // and pendingConfig exist.
        if (z) {
            if (this.recyclerView.getAdapter() != null && this.pendingConfig != null) {
                updateAdapterItems(ad, this.pendingConfig);
                return;
            }
            return;
        }
        // When z is false, a new adapter is built only if a layout has already produced
        // pendingConfig; otherwise LayoutChangeListener builds it once the list is sized.
        PageCounter counter = this.pendingConfig;
        if (counter != null) {
            setupAdapter(ad, counter);
        }
    }

    @Override
    public void onViewReady(View view) {
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }
}
