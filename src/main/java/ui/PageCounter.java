package ui;

/**
 * Special rows at offset, offset + period, offset + 2 * period and so on (adapter positions), so
 * period - 1 inner items lie between two of them. A row needs at least one inner item after it,
 * unless hasTrailing allows one after the last item.
 */
public final class PageCounter implements PagingStrategy {
    public final int offset;
    public final int period;
    public final boolean hasTrailing;

    public PageCounter(int offset, int period, boolean hasTrailing) {
        this.offset = offset;
        this.period = period;
        this.hasTrailing = hasTrailing;
    }

    @Override
    public final int pageCount(int itemCount) {
        // Row k comes after offset + k * (period - 1) inner items.
        int last = hasTrailing ? itemCount : itemCount - 1;
        if (last < offset) {
            return 0;
        }
        return (last - offset) / (period - 1) + 1;
    }

    @Override
    public final int positionOf(int k) {
        return offset + k * period;
    }
}
