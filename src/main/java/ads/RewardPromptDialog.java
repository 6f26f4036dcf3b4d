/*
 * Dialog that offers a rewarded ad, using the message passed in the "m" argument. Each time it
 * resumes, it asks the shared rewarded loader to purge and reload. OK stays disabled with loading
 * text until an ad is ready, and the dialog closes itself when there is no loader. Pressing OK
 * attaches the ready ad to the activity, or restarts loading when nothing is pending.
 */
package ads;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.AdHub;

public class RewardPromptDialog
        extends DialogFragment
        implements DialogInterface.OnClickListener {
    public static final int DEFAULT_CODE = 0;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder b = new AlertDialog.Builder(requireActivity());
        // The "m" argument must be set; without arguments getArguments returns null and this call
        // throws.
        b.setMessage((CharSequence) getArguments().get("m"));
        b.setNegativeButton(android.R.string.cancel, null);
        b.setPositiveButton(android.R.string.ok, this);
        return b.create();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Dialog buttons exist once the dialog is shown, which has happened by onResume.
        AlertDialog binding = (AlertDialog) getDialog();
        if (binding != null) {
            RewardedAdLoader loader = AdHub.instance.rewardedAds;
            if (loader != null) {
                loader.removeInvalid();
                loader.strategy.loadAll();

                Button ok = binding.getButton(DialogInterface.BUTTON_POSITIVE);
                // OK is enabled only while the loader has an ad ready to peek.
                if (loader.strategy.peek() != null) {
                    ok.setText(android.R.string.ok);
                    ok.setEnabled(true);
                } else {
                    ok.setText(raldezo.money.R.string.loading);
                    ok.setEnabled(false);
                }
            } else {
                binding.dismiss();
            }
        }
    }

    /**
     * After a purge, a ready ad is attached to the activity. If none is ready and no requests are
     * pending, loading restarts; otherwise the click does nothing while the requests continue.
     */
    public final void onClick(DialogInterface d, int which) {
        RewardedAdLoader loader = AdHub.instance.rewardedAds;
        if (loader != null) {
            FragmentActivity a = requireActivity();
            loader.removeInvalid();
            AdPresenter ad = (AdPresenter) loader.strategy.peek();
            if (ad != null) {
                ad.attachToFragment(a);
            } else if (loader.items.isEmpty()) {
                loader.removeInvalid();
                loader.strategy.loadAll();
            }
        }
    }
}
