/*
 * Insets every item by the same space on all four sides, so two neighbours end up 2 × space apart;
 * a space of 8 gives 16 pixels between items.
 */
package ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space px on every side of each item.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int space;

    public SpacingItemDecoration(int space, RecyclerView recyclerView) {
        this.space = space;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
