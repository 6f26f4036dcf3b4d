package listeners;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Click handler of a screen's action button. Kind 5 is the button android.R.id.button1 (the
 * positive-button id) of the clock options dialog: it closes the dialog.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public ActionClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 5:
                ((DialogFragment) fragment).dismiss();
                break;
        }
    }
}
