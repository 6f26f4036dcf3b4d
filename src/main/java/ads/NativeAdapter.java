/*
 * RecyclerView adapter that places native ad slots among an inner adapter's items, with
 * SpecialItemAdapter deciding the positions. When the ad object is a View, only one slot holder
 * owns it at a time: holder is the current owner and pendingHolder the one it replaced. Attach and
 * detach events move the view between them, and a rebind is posted when the owner leaves. When the
 * ad object is not a View, each bound slot gets the ad added through addAdView.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import tasks.PositionTask;

import ui.PagingStrategy;
import ui.SpecialItemAdapter;

import util.ReflectUtils;

public final class NativeAdapter extends SpecialItemAdapter {

    /**
     * A null ad means there are no slots (see isHeaderEnabled).
     */
    public NativeAdFragmentAdapter ad;
    public boolean rebindPending;
    public RecyclerView.ViewHolder pendingHolder = null;
    public RecyclerView.ViewHolder holder = null;

    public NativeAdapter(NativeAdFragmentAdapter ad, PagingStrategy strategy, RecyclerView.Adapter innerAdapter) {
        super(strategy, innerAdapter);
        this.ad = ad;
    }

    public final void attachView() {
        View view = (View) this.ad.createAdObject();
        if (view.getParent() == this.holder.itemView) {
            return;
        }
        // A View can have only one parent, so it is detached from its previous slot before being
        // added here.
        ReflectUtils.removeFromParent(view);
        ViewGroup container = (ViewGroup) this.holder.itemView;
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public final void bindSpecialItem(RecyclerView.ViewHolder itemHolder) {
        Object adObject = this.ad.createAdObject();
        if (adObject instanceof View) {
            // For a View ad, binding reattaches only when a rebind is pending and the bound holder
            // is the current owner; the flag is cleared either way.
            if (this.rebindPending) {
                if (itemHolder == this.holder) {
                    attachView();
                }
                this.rebindPending = false;
                return;
            }
            return;
        }
        NativeAdFragmentAdapter ad = this.ad;
        ViewGroup container = (ViewGroup) itemHolder.itemView;
        container.removeAllViews();
        if (ad.createAdObject() != null) {
            ad.addAdView(ad.fragment, container, false);
        }
    }

    @Override
    public final boolean isHeaderEnabled() {
        return this.indexer != null && this.ad != null;
    }

    @Override
    public final void onHolderAttached(RecyclerView.ViewHolder itemHolder) {
        if (itemHolder.getItemViewType() != this.specialViewType || !(this.ad.createAdObject() instanceof View)) {
            return;
        }
        // The newest attached slot takes the view, and the previous owner is remembered so the
        // view can return to it if the newest slot leaves.
        this.pendingHolder = this.holder;
        this.holder = itemHolder;
        attachView();
    }

    @Override
    public final void onHolderDetached(RecyclerView.ViewHolder itemHolder) {
        int position;
        RecyclerView owner;
        if (itemHolder.getItemViewType() != this.specialViewType) {
            return;
        }
        Object adObject = this.ad.createAdObject();
        if (adObject instanceof View) {
            if (itemHolder == this.holder) {
                RecyclerView.ViewHolder previous = this.pendingHolder;
                // With no fallback holder, the view has no owner until another slot attaches.
                if (previous == null) {
                    this.holder = null;
                    return;
                }
                this.holder = previous;
                this.pendingHolder = null;
                View view = previous.itemView;
                ViewParent parent = view.getParent();
                if (parent != null) {
                    RecyclerView recyclerView = (RecyclerView) parent;
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                    position = -1;
                    if (viewHolder != null && (owner = recyclerView) != null) {
                        // The fallback holder's adapter position, or -1 (NO_POSITION) when it is
                        // not currently in the list.
                        position = owner.getChildAdapterPosition(view);
                    }
                } else {
                    position = -1;
                }
                if (position != -1) {
                    // rebindPending makes the next bind of the restored owner reattach the view;
                    // the bind is posted rather than done during the detach.
                    this.rebindPending = true;
                    itemHolder.itemView.post(new PositionTask(this, position, 2));
                    return;
                }
                return;
            }
            // A detached fallback can no longer take the view back.
            if (itemHolder == this.pendingHolder) {
                this.pendingHolder = null;
            }
        }
    }
}
