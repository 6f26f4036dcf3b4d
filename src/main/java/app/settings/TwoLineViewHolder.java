/*
 * Holds the first two children of a row ViewGroup as title and summary, so the row must have
 * TextViews at indices 0 and 1.
 */
package app.settings;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TwoLineViewHolder extends RecyclerView.ViewHolder {

    public TwoLineViewHolder(final ViewGroup view) {
        super(view);
        titleView = (TextView) view.getChildAt(0);
        summaryView = (TextView) view.getChildAt(1);
    }

    public final TextView titleView;
    public final TextView summaryView;
}
