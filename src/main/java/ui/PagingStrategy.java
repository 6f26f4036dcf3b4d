package ui;

/**
 * Where a SpecialItemAdapter puts its special rows among the inner adapter's items.
 */
public interface PagingStrategy {
    /**
     * Number of special rows for an inner adapter holding itemCount items.
     */
    int pageCount(int itemCount);

    /**
     * Adapter position of special row k.
     */
    int positionOf(int k);
}
