package handlers;

import android.view.View;

import org.json.JSONObject;

import app.support2.CommonUtils;

/**
 * Kind 3: a promoted-app row of the home list (an app that is not installed yet); opens the store
 * page of its package "p".
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final JSONObject item;

    public ClickHandler(int kind, JSONObject item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (kind == 3) {
            CommonUtils.openPlayStore(v.getContext(), item.optString("p"));
        }
    }
}
