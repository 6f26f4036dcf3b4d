/*
 * Stores one string chosen from a fixed list and shows the choices in a popup window anchored to
 * the preference's row. Labels and stored values are two parallel arrays read from styled
 * attributes, matched by position. The override y records the row view, and z later uses it as the
 * anchor, so y must run before z. z builds a RecyclerView inside a PopupWindow and sizes and
 * places it through PopupBounds. A layout listener stays attached to the anchor only while the
 * popup is open.
 */
package raldezo.base.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.preference.Preference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.t.k;

import java.util.Arrays;

import lib.app.Styleable;
import lib.common.prefs.PopupLayoutListener;
import lib.common.prefs.PopupListAdapter;
import lib.common.prefs.PopupListListener;
import lib.widget.popup.PopupBounds;
import raldezo.money.R;

public class ListPopupPreference extends Preference implements PopupListListener {

    public CharSequence[] entries;
    public CharSequence[] entryValues;
    public String value;
    public boolean valueSet;
    public View anchorView;

    /**
     * Finds the current value's position in entryValues and returns the label at that position.
     * For example, entryValues {"a","b"} with value "b" gives entries[1]. The result is null when
     * there are no entries or the value is not listed.
     */
    public static class ListSummaryProvider implements Preference.f_2 {
        @Override public CharSequence a(Preference preference) {
            ListPopupPreference listPref = (ListPopupPreference) preference;
            CharSequence[] entries = listPref.entries;
            int index;
            if (entries != null && entries.length > 0) {
                index = Arrays.asList(listPref.entryValues).indexOf(listPref.value);
            } else {
                index = -1;
            }
            return index >= 0 ? listPref.entries[index] : null;
        }
    }

    /**
     * Labels come from attribute index 0 and values from index 1 of the same styled set, so the
     * two arrays are expected to line up one to one.
     */
    public ListPopupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.LIST_POPUP_PREFERENCE);
        entries = a.getTextArray(0);
        entryValues = a.getTextArray(1);
        a.recycle();
    }

    /**
     * The default is read as a string, and H casts it back to String.
     */
    @Override public Object C(TypedArray a, int index) {
        return a.getString(index);
    }

    /**
     * The default first passes through the inherited i, and the result is stored through
     * updateValue.
     */
    @Override public void H(Object defaultValue) {
        updateValue(i((String) defaultValue));
    }

    /**
     * The first call always stores the value and hands it to L, because valueSet starts false,
     * even when the text is equal. t runs only when the text actually differs, and
     * TextUtils.equals counts two nulls as equal.
     */
    public final void updateValue(String value) {
        boolean changed = !TextUtils.equals(this.value, value);
        if (changed || !valueSet) {
            this.value = value;
            valueSet = true;
            L(value);
            if (changed) {
                t();
            }
        }
    }

    /**
     * Keeps holder.b_4 as the anchor view that z positions the popup against.
     */
    @Override public void y(k holder) {
        super.y(holder);
        anchorView = holder.b_4;
    }

    @Override public void z() {
        CharSequence[] entries = this.entries;
        // With no entries, nothing is shown.
        if (entries != null && entries.length > 0) {
            View anchorView = this.anchorView;
            // The anchor's start padding is passed as the horizontal offset to both
            // PopupBounds.compute and PopupLayoutListener.
            int xoff = anchorView.getPaddingStart();
            CharSequence[] shownEntries = this.entries;
            // The result is -1 when the value is not in entryValues; the adapter and the bounds
            // calculation receive that -1 unchanged.
            int selectedIdx = Arrays.asList(entryValues).indexOf(value);

            Context c = anchorView.getContext();
            PopupWindow dropDown = new PopupWindow(c, null,
                R.attr.listPopupWindowStyle);
            dropDown.setFocusable(true);
            RecyclerView rv = (RecyclerView) LayoutInflater.from(c).inflate(
                R.layout.rv, (ViewGroup) anchorView.getParent(), false);
            rv.setLayoutManager(new LinearLayoutManager(c));
            rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            PopupListAdapter adapter =
                new PopupListAdapter(dropDown, shownEntries, selectedIdx, this);
            rv.setAdapter(adapter);
            dropDown.setContentView(rv);

            // The result is read as x, y, width and height at positions 0 to 3.
            int[] geo = PopupBounds.compute(dropDown, anchorView, xoff, selectedIdx);
            dropDown.setWidth(geo[2]);
            dropDown.setHeight(geo[3]);
            dropDown.showAtLocation(anchorView,
                                    Gravity.TOP | Gravity.START | Gravity.CLIP_HORIZONTAL,
                                    geo[0], geo[1]);

            // The listener is removed when the popup is dismissed, so it does not stay registered
            // on the anchor after the popup closes.
            View.OnLayoutChangeListener listener = new PopupLayoutListener(dropDown,
                anchorView, xoff, selectedIdx);
            anchorView.addOnLayoutChangeListener(listener);
            dropDown.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                    anchorView.removeOnLayoutChangeListener(listener);
                }});
        }
    }
}
