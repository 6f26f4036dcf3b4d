package raldezo.timepassword;

import app.support2.CommonUtils;

/**
 * The code a time password pattern gives for the current time. It is read afresh on every
 * access, so the same instance compares equal to a new code each minute.
 * <p>
 * Pattern grammar: "hh" is the hour in 12-hour form (01-12), "HH" the hour in 24-hour form
 * (00-23), "mm" the minutes, digits are copied as they are. "^" opens a marked group that ends at
 * ",", at the next "^" or at the end of the pattern; the digits of a marked group are reversed.
 * "^" and "," give no digits.
 */
public class TimePasswordText implements CharSequence {
    public final String pattern;

    public TimePasswordText(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public int length() {
        return toString().length();
    }

    @Override
    public char charAt(int index) {
        return toString().charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return toString().subSequence(start, end);
    }

    @Override
    public String toString() {
        return CommonUtils.formatTemplate(System.currentTimeMillis(), pattern).toString();
    }
}
