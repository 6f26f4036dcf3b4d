package compat;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's dialog base: an AlertDialog whose title is given as a string resource.
 */
public class BaseDialog extends AlertDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public void setTitleResource(int titleRes) {
        setTitle(titleRes);
    }
}
