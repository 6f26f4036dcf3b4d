/*
 * Handles a click on the time password screen according to kind. Kind 0 goes back through the
 * activity's back dispatcher, kind 1 shows a TimePasswordHelper through FragmentHelper, and any
 * other kind does nothing.
 */
package raldezo.timepassword;

import android.view.View;

import androidx.fragment.app.Fragment;

import workmodel.FragmentHelper;

/**
 * Kind 1 opens the custom pattern editor over the time password screen; kind 0 closes the
 * screen.
 */
public class ActionClickListener implements View.OnClickListener {
    public final Fragment owner;
    public final int kind;

    public ActionClickListener(Fragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                // Going through the dispatcher lets registered back callbacks run before the
                // default back handling.
                owner.requireActivity().getOnBackPressedDispatcher().onBackPressed();
                break;
            case 1:
                new FragmentHelper(owner.requireActivity()).show(new TimePasswordHelper());
                break;
        }
    }
}
