package click;

import android.view.View;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.AdHub;
import com.google.android.material.chip.Chip;

import java.lang.ref.WeakReference;
import java.util.List;

import ads.RewardPromptDialog;
import ads.RewardedAdLoader;
import raldezo.money.R;
import raldezo.timepassword.TimeHintFragment;
import raldezo.timepassword.TimePasswordFragment;
import workmodel.FragmentHelper;

/**
 * Clicks of the time password screens. Kind 1: a pattern chip (data: the chips) is selected,
 * or, when locked, offered for unlocking by a rewarded ad. Kind 2: the checked pattern (data:
 * the screen's view) opens its preview. Kind 3: the preview's pattern (data) opens its code
 * entry.
 */
public class OptionClickListener implements View.OnClickListener {
    public final Fragment owner;
    public final int kind;
    public final Object data;

    public OptionClickListener(Fragment owner, int kind, Object data) {
        this.owner = owner;
        this.kind = kind;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1: {
                TimePasswordFragment fragment = (TimePasswordFragment) owner;
                Chip chip = (Chip) v;
                String pattern = (String) chip.getTag();
                if (chip.isCheckable()) {
                    // the chips are no ChipGroup: one checked at a time by hand
                    for (Object item : (List) data)
                        ((Chip) item).setChecked(item == chip);
                    fragment.selectedPattern = pattern.replace("HH", "hh");
                } else {
                    // a locked pattern: the rewarded ad unlocks it (onAdUnitChanged, onAdRequested)
                    FragmentHelper.putArgument(fragment, "ras", pattern);
                    RewardedAdLoader loader = AdHub.instance.rewardedAds;
                    if (loader == null)
                        break;
                    loader.adUnitId = pattern;
                    RewardPromptDialog dialog = new RewardPromptDialog();
                    FragmentHelper.putArgument(dialog, "m", fragment.getString(R.string.tpu));
                    loader.fragmentRef = new WeakReference(dialog);
                    dialog.show(fragment.getParentFragmentManager(), null);
                }
                break;
            }
            case 2: {
                View view = (View) data;
                Flow flow = (Flow) view.findViewById(R.id.flow);
                View parent = (View) flow.getParent();
                for (int id : flow.getReferencedIds()) {
                    View item = parent.findViewById(id);
                    if (item instanceof Chip && ((Chip) item).isChecked()) {
                        TimeHintFragment hint = new TimeHintFragment();
                        FragmentHelper.putArgument(hint, "tp", (String) item.getTag());
                        new FragmentHelper(owner.requireActivity()).show(hint);
                        break;
                    }
                }
                break;
            }
            case 3: {
                TimeHintFragment.showPinScreen((TimeHintFragment) owner, (String) data);
                break;
            }
        }
    }
}
