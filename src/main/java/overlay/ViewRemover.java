package overlay;

import android.view.ViewGroup;

/**
 * A helper attached to the overlay root; remove detaches it when the overlay is taken down.
 */
public abstract class ViewRemover {
    public abstract void remove(ViewGroup root);
}
