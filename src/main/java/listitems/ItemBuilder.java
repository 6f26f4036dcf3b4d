package listitems;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;

import prefs.PreferenceViews;
import util.ReflectUtils;

/**
 * Builds a list row in a card from key/value pairs: "title" and "summary" (string resources),
 * "click" (the row's OnClickListener), "tag" (the row's tag), "parent" (the ViewGroup the card
 * goes into) and "index" (its position there, default the end). Every caller passes "card", true,
 * so the row always goes in a card.
 */
public final class ItemBuilder {

    private ItemBuilder() {
    }

    /**
     * The row is PreferenceViews.addItem's: child 0 the title, child 1 the summary when there is
     * one.
     */
    public static void create(Object... kv) {
        Integer title = null;
        Integer summary = null;
        View.OnClickListener click = null;
        Object tag = null;
        ViewGroup parent = null;
        int index = -1;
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
            }
        }
        Context context = parent.getContext();
        MaterialCardView card = new MaterialCardView(context);
        PreferenceViews.addItem("title", context.getText(title),
                "summary", summary == null ? null : context.getText(summary),
                "parent", card, "click", click).setTag(tag);
        int margin = ReflectUtils.dpToPx(context, 16.0f);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin / 2, margin, margin / 2);
        parent.addView(card, index, params);
    }
}
