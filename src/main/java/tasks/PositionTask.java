package tasks;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A posted action on an adapter position. Kind 2 rebinds that position (notifyItemChanged).
 */
public final class PositionTask implements Runnable {
    public final Object target;
    public final int position;
    public final int kind;

    public PositionTask(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 2) {
            ((RecyclerView.Adapter) target).notifyItemChanged(position);
        }
    }
}
