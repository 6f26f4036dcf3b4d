/*
 * Loading strategy that requests one unit at a time, in config order. loadAll starts from the
 * first key only when the queue is empty, and each loadNext, called after a failure, resumes from
 * the key after the last one tried. Keys are re-read from the config only when starting at index
 * 0.
 */
package ads;

import java.util.ArrayList;

import utils.ItemFilter;

public final class SequentialLoader implements Loader {

    /**
     * Null until the first loadFrom(0), so a loadNext before that loads nothing.
     */
    public ArrayList<String> keys;

    public int index;

    public final LoadingQueue queue;

    public SequentialLoader(LoadingQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void loadAll() {
        if (this.queue.hasNoItems()) {
            loadFrom(0);
        }
    }

    @Override
    public final void loadNext() {
        loadFrom(this.index + 1);
    }

    @Override
    public final StatefulItem peek() {
        // Returns the first held item, in insertion order, that passes the queue's filter.
        LoadingQueue queue = this.queue;
        ArrayList<StatefulItem> items = queue.items;
        ItemFilter filter = queue.createFilter();
        for (StatefulItem item : items) {
            if (filter.test(item)) {
                return item;
            }
        }
        return null;
    }

    public final void loadFrom(int start) {
        LoadingQueue queue = this.queue;
        if (start == 0) {
            this.keys = queue.splitKeys();
        }
        while (true) {
            this.index = start;
            ArrayList<String> keys = this.keys;
            if (keys == null || start >= keys.size()) {
                return;
            }
            StatefulItem item = queue.createItem(this.keys.get(this.index));
            // Keys with no provider, where createItem returns null, are skipped until one item is
            // created or the keys run out.
            if (item != null) {
                queue.items.add(item);
                return;
            }
            start = this.index + 1;
        }
    }
}
