package app.settings;

/**
 * One entry of a ChipChoiceFragment: the value stored when it is picked and the label shown.
 */
public final class ChoiceItem {
    public final String value;
    public final CharSequence label;

    public ChoiceItem(String value, CharSequence label) {
        this.value = value;
        this.label = label;
    }
}
