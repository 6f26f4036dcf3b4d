/*
 * This loading strategy requests every needed unit at once. It reads the unit keys from the
 * queue's config and creates, in key order, each unit that ranks ahead of the best-ranked item
 * already held. peek returns the held item whose unit ranks earliest among those that pass the
 * queue's filter. loadNext does nothing, because no unit is waited on before the next one is
 * requested.
 */
package ads;

import java.util.ArrayList;

import filters.ItemMatcher;
import utils.ItemFilter;

public final class BatchLoader implements Loader {

    public final LoadingQueue queue;

    public BatchLoader(LoadingQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void loadAll() {
        LoadingQueue queue = this.queue;
        ArrayList<StatefulItem> items = queue.items;
        ItemMatcher matcher = queue.getFilter();
        ArrayList<String> keys = queue.splitKeys();
        // size starts at the key count and shrinks to the rank of the best-ranked held item, so
        // only the keys ahead of it are created; for example, keys [A, B1, C] with a held B1 item
        // give size 1, so only A is created.
        int size = keys.size();
        for (StatefulItem item : items) {
            // With no matcher, which is what the base getFilter returns, every held item counts.
            if (matcher == null || matcher.matches(item)) {
                int index = keys.indexOf(item.unitId);
                // An item whose unit is no longer in the config ranks after every key, so it
                // leaves size unchanged.
                if (index == -1) {
                    index = keys.size();
                }
                if (index < size) {
                    size = index;
                }
            }
        }
        for (int i = 0; i < size; i++) {
            StatefulItem created = queue.createItem(keys.get(i));
            if (created != null) {
                queue.items.add(created);
            }
        }
    }

    @Override
    public final void loadNext() {
    }

    @Override
    public final StatefulItem peek() {
        LoadingQueue queue = this.queue;
        ArrayList<StatefulItem> items = queue.items;
        ItemFilter filter = queue.createFilter();
        ArrayList<String> keys = queue.splitKeys();
        StatefulItem best = null;
        // Starting one past the key count lets an item with an unlisted unit (rank keys.size())
        // still be returned when nothing better passes; with equal ranks, the strict comparison
        // keeps the first item seen.
        int size = keys.size() + 1;
        for (StatefulItem item : items) {
            if (filter.test(item)) {
                int index = keys.indexOf(item.unitId);
                if (index == -1) {
                    index = keys.size();
                }
                if (index < size) {
                    best = item;
                    size = index;
                }
            }
        }
        return best;
    }
}
