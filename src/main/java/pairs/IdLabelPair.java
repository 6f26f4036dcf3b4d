/*
 * Immutable pair of an int code and a label; the two constructors differ only in argument order.
 */
package pairs;

public final class IdLabelPair {
    public final int code;
    public final String label;

    public IdLabelPair(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public IdLabelPair(String str, int i) {
        this.label = str;
        this.code = i;
    }
}
