package raldezo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import raldezo.money.R;
import raldezo.timepassword.TimeHintFragment;

/**
 * Kind 14: on a time tick, clock or zone change or screen-on, refreshes the time labels of a
 * {@link TimeHintFragment} from the mode and sample times kept in the label's tags.
 */
public class AppBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object target;

    public AppBroadcastReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 14: {
                TimeHintFragment fragment = (TimeHintFragment) target;
                TextView tv = (TextView) fragment.getView().findViewById(R.id.text);
                fragment.setTimeLabels(tv, (Boolean) tv.getTag(R.id.text), (long[]) tv.getTag(R.id.text2));
                break;
            }
        }
    }
}
