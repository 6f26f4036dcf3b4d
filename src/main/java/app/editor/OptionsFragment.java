package app.editor;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * The options screen, with the members that app.settings.OptionChangeListener (kind 2 and up) and
 * DialogActionListener (default kind) use.
 */
public class OptionsFragment extends Fragment {
    public static int NO_FLAG;

    /** Builds no option buttons from the sample. */
    public void buildOptionButtons(View view, JSONObject sample) {
    }

    public static class AppInfoDialog extends DialogFragment {
    }
}
