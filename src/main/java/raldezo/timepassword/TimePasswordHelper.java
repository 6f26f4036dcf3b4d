package raldezo.timepassword;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import raldezo.money.R;

/**
 * The custom pattern editor: digit and time component keys build the pattern in the display,
 * a tap on a time component in it marks the component, save adds the pattern to the time
 * password screen.
 */
public class TimePasswordHelper extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tpe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView display = (TextView) view.findViewById(R.id.text);
        // time components are PreviewSpans, clicked through the movement method
        display.setMovementMethod(LinkMovementMethod.getInstance());
        View panel = view.findViewById(R.id.panel);

        KeypadClickListener keyListener = new KeypadClickListener(panel, display, 1);
        ViewGroup keys = (ViewGroup) view.findViewById(R.id.keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++)
                row.getChildAt(j).setOnClickListener(keyListener);
        }
        view.findViewById(R.id.button2).setOnClickListener(new KeypadClickListener(panel, display, 0));
        view.findViewById(R.id.button).setOnClickListener(new PatternSaveClickListener(this, view, display));
    }
}
