/*
 * Base queue of ad items built from a config string of unit keys. splitKeys extracts the keys,
 * subclasses turn each key into an item, and the current Loader decides which keys to request.
 * Items leave the list through removeItem, removeMatching or clearItems, and each of these calls
 * show() on the item it removes.
 */
package ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import filters.ItemMatcher;
import utils.ItemFilter;

public abstract class LoadingQueue {

    public Loader strategy;

    public final ArrayList<StatefulItem> items = new ArrayList<>();

    public final Context context;

    public LoadingQueue(Context context) {
        this.context = context;
        // This runs inside the constructor and calls the abstract getConfig, so a subclass's
        // getConfig runs before the subclass's own fields are set; InterstitialLoader's version
        // only reads the inherited context, which is assigned just before.
        updateStrategy();
    }

    public abstract StatefulItem createItem(String str);

    public ItemFilter createFilter() {
        return new ItemFilter(4);
    }

    public ItemMatcher getFilter() {
        return null;
    }

    public abstract String getConfig();

    public boolean hasNoItems() {
        return this.items.isEmpty();
    }

    public final void removeInvalid() {
        removeMatching(this.items, new ItemFilter(3));
    }

    public void clearItems() {
        // Every item is released through show before the list is emptied.
        ArrayList<StatefulItem> arrayList = this.items;
        Iterator<StatefulItem> it = arrayList.iterator();
        while (it.hasNext()) {
            it.next().show();
        }
        arrayList.clear();
    }

    // A config ending in "#" loads all units at once, otherwise one after another
    public final void updateStrategy() {
        Loader loader;
        // A strategy that already has the right type is kept, so calling this again with an
        // unchanged config keeps the loader's progress.
        if (getConfig().endsWith("#")) {
            if (!(this.strategy instanceof BatchLoader)) {
                loader = new BatchLoader(this);
            } else {
                return;
            }
        } else if (!(this.strategy instanceof SequentialLoader)) {
            loader = new SequentialLoader(this);
        } else {
            return;
        }
        this.strategy = loader;
    }

    public static void removeItem(ArrayList arrayList, StatefulItem statefulItem) {
        // show is called even when the item was not in the list.
        arrayList.remove(statefulItem);
        statefulItem.show();
    }

    public static void removeMatching(ArrayList arrayList, ItemFilter filter) {
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            StatefulItem item = (StatefulItem) it.next();
            if (filter.test(item)) {
                item.show();
                it.remove();
            }
        }
    }

    public final ArrayList splitKeys() {
        String config = getConfig();
        ArrayList arrayList = new ArrayList();
        // Each key is one uppercase letter followed by optional digits, and any other characters
        // only separate keys; for example, "A12,B3C#" yields [A12, B3, C].
        Matcher matcher = Pattern.compile("[A-Z][0-9]*").matcher(config);
        while (matcher.find()) {
            arrayList.add(matcher.group());
        }
        return arrayList;
    }
}
