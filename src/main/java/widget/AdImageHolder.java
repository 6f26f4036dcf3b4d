package widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

/**
 * Adds views to the ConstraintLayout of a {@link Flow} and keeps their ids, in the order
 * added, for {@link Flow#setReferencedIds(int[])}.
 */
public class AdImageHolder {
    public final Flow flow;
    public final ArrayList<Integer> ids = new ArrayList<>();

    /** kind is always 0, the only kind there is. */
    public AdImageHolder(Flow flow, int kind) {
        this.flow = flow;
    }

    public void add(View view) {
        if (view.getId() == View.NO_ID)
            view.setId(View.generateViewId());
        ((ViewGroup) flow.getParent()).addView(view, new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        ids.add(view.getId());
    }
}
