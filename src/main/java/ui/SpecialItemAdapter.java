/*
 * Reports the inner adapter's items plus one special row per indexer page. It maps each adapter
 * position either to the special view type or, through toDataPosition, to the inner adapter's
 * position. The special row count is recomputed on each call from isHeaderEnabled and the inner
 * item count. Subclasses supply isHeaderEnabled and bindSpecialItem, and may override the attach
 * and detach hooks.
 */
package ui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an inner adapter and mixes special rows (empty frames filled by bindSpecialItem) into
 * its items at the positions the indexer gives. Positions are adapter positions; the inner
 * adapter sees data positions.
 */
public abstract class SpecialItemAdapter extends RecyclerView.Adapter {
    /**
     * Not final: a new strategy moves the special rows, and nothing here notifies RecyclerView of
     * that.
     */
    public PagingStrategy indexer;
    public final RecyclerView.Adapter innerAdapter;
    /**
     * The inner adapter must not use this view type, or its rows would be created and bound as
     * special rows.
     */
    public final int specialViewType = Integer.MIN_VALUE + 1;

    public SpecialItemAdapter(PagingStrategy strategy, RecyclerView.Adapter inner) {
        this.indexer = strategy;
        this.innerAdapter = inner;
    }

    /**
     * Adapter positions of the special rows for an inner adapter of itemCount items.
     */
    public static ArrayList<Integer> positionsForPage(PagingStrategy strategy, int itemCount) {
        ArrayList<Integer> positions = new ArrayList<>();
        int count = strategy.pageCount(itemCount);
        for (int k = 0; k < count; k++) {
            positions.add(strategy.positionOf(k));
        }
        return positions;
    }

    public abstract boolean isHeaderEnabled();

    public abstract void bindSpecialItem(RecyclerView.ViewHolder holder);

    public void onHolderAttached(RecyclerView.ViewHolder holder) {
    }

    public void onHolderDetached(RecyclerView.ViewHolder holder) {
    }

    private int specialCount() {
        // Zero when disabled, so the adapter then mirrors the inner one exactly.
        return isHeaderEnabled() ? indexer.pageCount(innerAdapter.getItemCount()) : 0;
    }

    private boolean isSpecial(int position) {
        int count = specialCount();
        for (int k = 0; k < count; k++) {
            int p = indexer.positionOf(k);
            if (p == position) {
                return true;
            }
            // The early stop assumes positionOf grows with k.
            if (p > position) {
                break;
            }
        }
        return false;
    }

    /**
     * The inner adapter's position for an adapter position: the special rows before it are not
     * counted. Slots 6 and 16: position 10 gives 9, position 20 gives 18.
     */
    public final int toDataPosition(int position) {
        int before = 0;
        int count = specialCount();
        // Only rows strictly before position are counted, so the result is meaningful for
        // non-special positions.
        for (int k = 0; k < count && indexer.positionOf(k) < position; k++) {
            before++;
        }
        return position - before;
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + specialCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isSpecial(position) ? specialViewType : innerAdapter.getItemViewType(toDataPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == specialViewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            // Full width, and the height of whatever bindSpecialItem puts in it.
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(frame) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's own view type, set when it was created.
        if (holder.getItemViewType() == specialViewType) {
            bindSpecialItem(holder);
        } else {
            innerAdapter.onBindViewHolder(holder, toDataPosition(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        if (holder.getItemViewType() == specialViewType) {
            // Special rows are rebound fully; payloads only reach the inner adapter.
            bindSpecialItem(holder);
        } else {
            innerAdapter.onBindViewHolder(holder, toDataPosition(position), payloads);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Called for special and inner holders alike; only the subclass hooks hear of it.
        onHolderAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        onHolderDetached(holder);
    }
}
