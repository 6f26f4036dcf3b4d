package app.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import raldezo.money.R;

/**
 * A titled list of text rows built from getConfigJson(): "t" is the title and every entry of "l"
 * is a row with tag "i" and text "t". A text "@name" stands for the string resource of that name.
 * Rows are clicked through onClick; the group tagged "p" (title first) also takes the ad slot.
 */
public abstract class BaseInfoFragment extends Fragment implements View.OnClickListener {

    public abstract String getConfigJson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_info, container, false);
        ViewGroup group = root.findViewWithTag("p");
        try {
            JSONObject config = new JSONObject(getConfigJson());
            ((TextView) root.findViewById(android.R.id.title)).setText(resolveText(config.optString("t")));
            JSONArray rows = config.getJSONArray("l");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                TextView view = (TextView) inflater.inflate(R.layout.base_info_row, group, false);
                view.setTag(row.optString("i"));
                view.setText(resolveText(row.optString("t")));
                view.setOnClickListener(this);
                group.addView(view);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return root;
    }

    /** Text as written, or the string resource it names after "@". */
    public final CharSequence resolveText(String text) {
        if (!text.startsWith("@")) return text;
        int id = getResources().getIdentifier(text.substring(1), "string", requireContext().getPackageName());
        return getText(id);
    }
}
