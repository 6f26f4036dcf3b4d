package ui;

import android.view.View;

import app.support2.CommonUtils;

/**
 * Click handler of the home screen: kind 0, the version notice card (shown to versions at most the
 * remote "v"), opens the app's store page to update. Kind 1 (the home FAB) does nothing.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;

    public ActionClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            CommonUtils.openPlayStore(v.getContext(), v.getContext().getPackageName());
        }
    }
}
