/*
 * Stores the URI string of a notification sound chosen from a single-choice dialog. z lists the
 * device's notification ringtones through RingtoneManager and can put "default" and "silent" rows
 * first. RingtoneAdapter shows the titles. onClick plays a tapped row and commits the last tapped
 * row when OK is pressed. onDismiss drops the adapter and the selection. A non-null adapter marks
 * a dialog as already built, so z does nothing until the dialog is dismissed.
 */
package raldezo.base.ext;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.preference.Preference;

import b.b.c.k;

import java.util.ArrayList;
import java.util.List;

import lib.app.Styleable;
import lib.common.RingtonePlayer;
import raldezo.money.R;

public class RingtonePreference extends Preference
        implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * The uri is empty for the silent row and equals defaultValue, possibly null, for the default
     * row.
     */
    public static class RingtoneItem {
        public String title;
        public String uri;
        public RingtoneItem(String title, String uri) {
            this.title = title;
            this.uri = uri;
        }
    }

    public static class RingtoneAdapter extends BaseAdapter {
        public final List<RingtoneItem> items;
        public RingtoneAdapter(List<RingtoneItem> ringtones) { items = ringtones; }

        public RingtoneItem getRingtone(int position) {
            return items.get(position);
        }

        @Override public int getCount() { return items != null ? items.size() : 0; }
        @Override public Object getItem(int pos) { return items.get(pos); }
        @Override public long getItemId(int pos) { return 0; }

        /**
         * Reuses a recycled row when one is given. The cast requires the root of R.layout.sct to
         * be a TextView.
         */
        @Override public View getView(int pos, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sct, parent, false);
            }
            ((TextView) view).setText(items.get(pos).title);
            return view;
        }
    }

    public RingtoneAdapter adapter;
    public boolean showDefault;
    public boolean showSilent;
    /**
     * Position of the last tapped row, or -1 when nothing has been tapped since the dialog opened.
     */
    public int selectedIndex = -1;
    public String defaultValue;
    public String value;

    public RingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RINGTONE_PREFERENCE);
        showDefault = a.getBoolean(0, false);
        showSilent = a.getBoolean(1, false);
        a.recycle();
    }

    /**
     * Keeps the attribute default in defaultValue so the default row can carry it as its URI.
     */
    @Override public Object C(TypedArray a, int index) {
        return defaultValue = a.getString(index);
    }

    @Override public void H(Object defaultValue) {
        value = i((String) defaultValue);
    }

    @Override public void M(Object value) {
        t = value;
        // defaultValue follows this value as well, so the default row built in z uses it.
        defaultValue = (String) value;
    }

    @Override public void z() {
        if (adapter != null) { return; }

        Context c = b_4;
        RingtoneManager mgr = new RingtoneManager(c);
        mgr.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = mgr.getCursor();
        ArrayList<RingtoneItem> ringtones = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()){
                // The RingtoneManager cursor has the id in column 0, the title in column 1 and the
                // base URI in column 2. The full URI is the base, then '/', then the id.
                ringtones.add(new RingtoneItem(cursor.getString(1),
                    cursor.getString(2) + '/' + cursor.getString(0)));
            }
        }
        // Errors while closing the cursor are swallowed so the dialog is still built.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable th) {}
        }

        // Silent is inserted at 0 before default is, so the final order is default, silent, then
        // the device ringtones.
        if (showSilent) {
            ringtones.add(0, new RingtoneItem(
                c.getString(R.string.nn), ""));
        }
        if (showDefault) {
            ringtones.add(0, new RingtoneItem(
                c.getString(R.string.zd), defaultValue));
        }
        adapter = new RingtoneAdapter(ringtones);

        k.a_2 builder = new k.a_2(c);
        builder.a.d = h_3;
        // position of the current value in the list, or -1
        int checked = -1;
        // The first match wins, so if the default row's URI equals a listed ringtone, the default
        // row is the one checked.
        for (int i = 0, len = ringtones.size(); i < len; i++) {
            if (isSelected(ringtones.get(i), value)) {
                checked = i;
                break;
            }
        }
        // A checked row counts as the selection, so OK with no tap keeps the current value.
        selectedIndex = checked;
        AlertController.b_2 params = builder.a;
        params.n = adapter;
        params.o = this;
        params.t = checked;
        params.s = true;
        builder.b(android.R.string.cancel, null);
        builder.c(android.R.string.ok, this);
        builder.a.k = this;
        builder.d();
    }

    /**
     * A null value matches only a null URI. The silent row's empty string therefore never matches
     * a null value.
     */
    public static boolean isSelected(RingtoneItem item, String value) {
        return (value == null && item.uri == null) || (value != null && value.equals(item.uri));
    }

    /**
     * A non-negative which is a row position: the row is played and remembered. BUTTON_POSITIVE is
     * negative, so it reaches the else branch. For example, tapping row 2 and then OK stores
     * items[2].uri, passes it to L and calls t, unless it already matches the value.
     */
    @Override public void onClick(DialogInterface d, int which) {
        if (which >= 0) {
            RingtonePlayer.play(b_4, adapter.items.get(which).uri);
            selectedIndex = which;
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            if (selectedIndex >= 0) {
                RingtoneItem ringtone = adapter.getRingtone(selectedIndex);
                if (!isSelected(ringtone, value)) {
                    L(value = ringtone.uri);
                    t();
                }
            }
        }
    }

    /**
     * Clearing the adapter lets the next z rebuild the list and dialog from scratch.
     */
    @Override public void onDismiss(DialogInterface d) {
        adapter = null;
        selectedIndex = -1;
    }
}
