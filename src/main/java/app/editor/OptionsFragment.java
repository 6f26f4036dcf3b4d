package app.editor;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Only the members that app.settings.OptionChangeListener (kind 2 and up) and
 * DialogActionListener (default kind) use. Nothing in the first commit opens this screen or
 * constructs those kinds; what it shows is unknown.
 */
public class OptionsFragment extends Fragment {
    public static int NO_FLAG;

    /**
     * Unknown: nothing in the first commit shows which option buttons are built from a sample.
     */
    public void buildOptionButtons(View view, JSONObject sample) {
    }

    public static class AppInfoDialog extends DialogFragment {
    }
}
