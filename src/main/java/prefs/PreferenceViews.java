/*
 * Builds the views of the home list. createCard makes a CardView whose child 0 is a vertical
 * LinearLayout; addItem turns key/value pairs into a clickable title-and-summary row and appends
 * it to whatever parent it is given; createHeader makes the label placed above a card. Callers add
 * rows to a card's child 0 so they stack inside one card.
 */
package prefs;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.TextViewCompat;

import raldezo.money.R;
import util.ReflectUtils;

/**
 * Builds the cards of the home list: a card holds a vertical list of rows (its child 0), each row
 * a title with an optional summary.
 */
public class PreferenceViews {
    public static CardView createCard(Context context) {
        CardView card = new CardView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8 dp bottom margin spaces cards that are stacked in a vertical list.
        params.bottomMargin = ReflectUtils.dpToPx(context, 8);
        card.setLayoutParams(params);
        // CardView is a FrameLayout, so rows added straight to it would overlap; this vertical
        // LinearLayout stacks them instead.
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        card.addView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return card;
    }

    /**
     * Adds a row from key/value pairs: "title" and "summary" (CharSequence), "parent" (the
     * ViewGroup it goes into), "click" (View.OnClickListener). Returns the row.
     */
    public static View addItem(Object... keyValues) {
        CharSequence title = null, summary = null;
        ViewGroup parent = null;
        View.OnClickListener click = null;
        // Pairs are read two at a time, so a trailing key with no value is ignored; unknown keys
        // fall through the switch and are skipped.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            switch ((String) keyValues[i]) {
                case "title":
                    title = (CharSequence) value;
                    break;
                case "summary":
                    summary = (CharSequence) value;
                    break;
                case "parent":
                    parent = (ViewGroup) value;
                    break;
                case "click":
                    click = (View.OnClickListener) value;
                    break;
            }
        }
        // A "parent" pair is required: without one, parent is null and this line throws
        // NullPointerException.
        Context context = parent.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // The theme's start padding is used on both sides, so the text lines up with other
        // Material list rows.
        int padding = (int) ReflectUtils.resolveDimension(context, R.attr.listPreferredItemPaddingStart);
        int vertical = ReflectUtils.dpToPx(context, 12);
        row.setPadding(padding, vertical, padding, vertical);
        // The ripple background gives touch feedback; the TypedArray is recycled once its drawable
        // has been read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
        row.setBackground(a.getDrawable(0));
        a.recycle();
        TextView titleView = new TextView(context);
        TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_MaterialComponents_Subtitle1);
        titleView.setText(title);
        row.addView(titleView);
        // An empty summary counts as absent, like null, so ItemBuilder's null summary gives a row
        // with only child 0, the title.
        if (!TextUtils.isEmpty(summary)) {
            TextView summaryView = new TextView(context);
            TextViewCompat.setTextAppearance(summaryView, R.style.TextAppearance_MaterialComponents_Body2);
            summaryView.setText(summary);
            row.addView(summaryView);
        }
        if (click != null) {
            row.setOnClickListener(click);
        }
        parent.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** A section header shown above a card. */
    public static TextView createHeader(Context context) {
        TextView header = new TextView(context);
        TextViewCompat.setTextAppearance(header, R.style.TextAppearance_MaterialComponents_Overline);
        int padding = (int) ReflectUtils.resolveDimension(context, R.attr.listPreferredItemPaddingStart);
        // The bottom padding is only 4 dp, which keeps the header close to the card below it.
        header.setPadding(padding, padding, padding, ReflectUtils.dpToPx(context, 4));
        return header;
    }
}
