package filters;

import ads.StatefulItem;

/**
 * Selects the held items a BatchLoader ranks; a queue without one ranks every item.
 */
public interface ItemMatcher {
    boolean matches(StatefulItem item);
}
