package toggle;

import android.view.View;
import android.widget.TextView;

import raldezo.money.R;
import raldezo.timepassword.TimeHintFragment;

/**
 * Kind 12: switches the sample times of a {@link TimeHintFragment} between 12- and 24-hour
 * form. The mode is kept in the view's tag {@code R.id.text}, the sample times in
 * {@code R.id.text2}.
 */
public class TimeToggleListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public TimeToggleListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 12: {
                boolean h24Mode = !(Boolean) v.getTag(R.id.text);
                v.setTag(R.id.text, h24Mode);
                ((TimeHintFragment) target).setTimeLabels((TextView) v, h24Mode, (long[]) v.getTag(R.id.text2));
                break;
            }
        }
    }
}
