package listitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.google.android.material.card.MaterialCardView;

import raldezo.money.R;
import util.ReflectUtils;

/**
 * Builds a list row from key/value pairs: "title" and "summary" (string resources), "click" (the
 * row's OnClickListener), "tag" (the row's tag), "parent" (the ViewGroup it goes into), "index"
 * (its position there, default the end) and "card" (wrap the row in a card).
 */
public final class ItemBuilder {

    private ItemBuilder() {
    }

    /**
     * The row is a vertical LinearLayout: child 0 the title, child 1 the summary when there is
     * one. Returns the row.
     */
    public static View create(Object... kv) {
        Integer title = null;
        Integer summary = null;
        View.OnClickListener click = null;
        Object tag = null;
        ViewGroup parent = null;
        int index = -1;
        boolean card = false;
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String key = (String) kv[i];
            Object value = kv[i + 1];
            if ("title".equals(key)) {
                title = (Integer) value;
            } else if ("summary".equals(key)) {
                summary = (Integer) value;
            } else if ("click".equals(key)) {
                click = (View.OnClickListener) value;
            } else if ("tag".equals(key)) {
                tag = value;
            } else if ("parent".equals(key)) {
                parent = (ViewGroup) value;
            } else if ("index".equals(key)) {
                index = (Integer) value;
            } else if ("card".equals(key)) {
                card = (Boolean) value;
            }
        }
        Context context = parent.getContext();
        int padding = ReflectUtils.dpToPx(context, 16.0f);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setTag(tag);
        if (click != null) {
            row.setOnClickListener(click);
        }
        if (title != null) {
            TextView titleView = new TextView(context);
            TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_MaterialComponents_Subtitle1);
            titleView.setText(title);
            row.addView(titleView);
        }
        if (summary != null) {
            TextView summaryView = new TextView(context);
            TextViewCompat.setTextAppearance(summaryView, R.style.TextAppearance_MaterialComponents_Body2);
            summaryView.setText(summary);
            row.addView(summaryView);
        }

        View item = row;
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (card) {
            MaterialCardView cardView = new MaterialCardView(context);
            cardView.addView(row, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int margin = padding / 2;
            params.setMargins(padding, margin, padding, margin);
            item = cardView;
        }
        if (index < 0 || index > parent.getChildCount()) {
            index = parent.getChildCount();
        }
        parent.addView(item, index, params);
        return row;
    }
}
