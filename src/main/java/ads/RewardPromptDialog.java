package ads;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.fragment.app.a0_2;

import com.google.android.gms.internal.ads.kg0;
import com.google.android.gms.internal.ads.sl0;

import raldezo.broadcast.DialogBinding;

/**
 * The message comes from argument "m". OK shows a loaded rewarded ad.
 */
public class RewardPromptDialog
        extends androidx.fragment.app.r_2
        implements DialogInterface.OnClickListener {
    public static final int DEFAULT_CODE = 0;

    @Override
    public final Dialog B0() {
        sl0 b = new sl0(u0());
        b.s((CharSequence) x.get("m"));
        b.t(android.R.string.cancel, null);
        // Only OK has a listener; cancel just dismisses.
        b.u(android.R.string.ok, this);
        return b.m();
    }

    @Override
    public final void l0() {
        U = true;

        // Each call prunes invalid ads and restarts loading. OK is enabled only while an ad is
        // loaded. With no loader, the dialog closes.
        DialogBinding binding = (DialogBinding) U0;
        if (binding != null) {
            RewardedAdLoader loader = (RewardedAdLoader) kg0.B.z;
            if (loader != null) {
                loader.removeInvalid();
                loader.strategy.load();

                Button ok = binding.alert.positiveButton;
                if (loader.strategy.getLoaded() != null) {
                    ok.setText(android.R.string.ok);
                    ok.setEnabled(true);
                } else {
                    ok.setText(raldezo.money.R.string.loading);
                    ok.setEnabled(false);
                }
            } else {
                binding.close();
            }
        }
    }

    public final void onClick(DialogInterface d, int which) {
        RewardedAdLoader loader = (RewardedAdLoader) kg0.B.z;
        if (loader != null) {
            a0_2 a = u0();
            loader.removeInvalid();
            AdPresenter ad = (AdPresenter) loader.strategy.getLoaded();
            if (ad != null) {
                ad.attachToFragment(a);
            } else if (loader.items.isEmpty()) {
                loader.removeInvalid();
                loader.strategy.load();
            }
        }
    }
}
