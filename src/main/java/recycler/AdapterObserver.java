/*
 * Keeps the photo screen's empty view in step with its adapter. Every data-change callback reads
 * the adapter's item count again and shows the empty view only when there are no items.
 */
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.intruder.IntruderPhotosFragment;
import app.intruder.PhotoSelectionAdapter;

/**
 * Shows the photo screen's empty view while there is no photo, and hides it otherwise.
 */
public final class AdapterObserver extends RecyclerView.AdapterDataObserver {

    public final IntruderPhotosFragment fragment;

    public AdapterObserver(IntruderPhotosFragment fragment) {
        this.fragment = fragment;
    }

    public final void refresh() {
        View emptyView = fragment.emptyView;
        // A null empty view means there is nothing to toggle, so the call does nothing.
        if (emptyView == null) {
            return;
        }
        PhotoSelectionAdapter adapter = fragment.getPhotoAdapter();
        // A missing adapter counts as empty: no adapter or 0 photos shows the view, while 3 photos
        // hides it.
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Range positions and counts are ignored, since only the adapter's total count decides
     * visibility.
     */
    @Override
    public final void onChanged() {
        refresh();
    }

    @Override
    public final void onItemRangeChanged(int positionStart, int itemCount) {
        refresh();
    }

    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        refresh();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        refresh();
    }

    @Override
    public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        refresh();
    }
}
