/*
 * Static helpers and an abstract base for showing native ads inside fragments. The helpers
 * rearrange an ad row that is too wide, pick a link URL from the ad JSON, build the call-to-action
 * button and detect ad views by tag. An instance builds its view through the abstract createView,
 * using the JSON the fragment returns. addAdView then wraps, places and sizes that view and hands
 * it back to the fragment. setFragment binds the adapter to a fragment, and NativeAdManager uses
 * that field to match adapters to fragments.
 */
package ads;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;

import com.google.android.gms.internal.ads.AdHub;
import com.google.android.gms.internal.ads.ScreenHelper;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import org.json.JSONObject;

import util.ReflectUtils;

import raldezo.money.R;

public abstract class NativeAdFragmentAdapter
    extends StatefulItem {

    /**
     * d must contain na_aa. The icon, advertiser and CTA are looked up in na_aa's parent, so all
     * four are expected to share one ConstraintLayout.
     */
    public static void adjustAdLayout(View d) {
        View aa = d.findViewById(R.id.na_aa);
        View p = (View) aa.getParent();

        View icon = p.findViewById(R.id.na_icon);
        View advertiser = p.findViewById(R.id.na_advertiser);
        TextView cta = p.findViewById(R.id.na_cta);

        // The threshold uses the full system display width, not the width of d or its container.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;

        // when the row is wider than 70% of the screen, the call-to-action goes under the advertiser
        if (icon.getLayoutParams().width + ReflectUtils.measureView(aa)[0] + ReflectUtils.measureView(advertiser)[0] + ReflectUtils.measureView(cta)[0] > width * 0.7)
        {
            // Example: width 1080 gives a limit of 756, so icon 120 + label 200 + advertiser 250 +
            // CTA 220 = 790 triggers the rearrangement.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) advertiser.getLayoutParams();

            // -1 is UNSET and 0 is the parent id. The advertiser is chained from the parent top
            // down to the CTA top, and style 2 packs that chain.
            lp.bottomToBottom = -1;
            lp.topToTop = 0;
            lp.bottomToTop = R.id.na_cta;
            lp.verticalChainStyle = 2;

            lp = (ConstraintLayout.LayoutParams) cta.getLayoutParams();

            // The CTA's side-by-side constraints are cleared first so they do not conflict with
            // the new ones, which place it below the advertiser, start-aligned with na_aa.
            lp.startToEnd = -1;
            lp.bottomToBottom = -1;
            lp.topToTop = -1;
            lp.setMarginStart(0);

            lp.startToStart = R.id.na_aa;
            lp.endToEnd = 0;

            // A constrained width lets a long CTA wrap inside its start and end bounds rather than
            // overflow. A bias of 0 keeps it at the start edge.
            lp.constrainedWidth = true;
            lp.horizontalBias = 0;

            lp.topToBottom = R.id.na_advertiser;
            lp.bottomToBottom = 0;

            // If the theme does not define the attribute, getResourceId returns 0. The TypedArray
            // is recycled once the id has been read.
            TypedArray a = d.getContext().obtainStyledAttributes(new int[]{R.attr.textAppearanceListItemSecondary});
            int ap = a.getResourceId(0, 0);
            a.recycle();
            TextViewCompat.setTextAppearance(cta, ap);
            // The color is set after the text appearance so that the appearance's own color does
            // not override it.
            cta.setTextColor(ReflectUtils.resolveColor(d.getContext(), android.R.attr.textColorSecondary));
        }
    }

    /**
     * Example: with fr true, {"lf":"x"} returns "x", and {"l":"abc"} returns "abcf". optString
     * gives "" for missing keys, so null comes back only when both keys are missing or empty.
     */
    public static String getLinkUrl(JSONObject ad, boolean fr) {
        String formatKey = "l" + (fr ? "f" : "g");
        String l = ad.optString(formatKey);
        if (!TextUtils.isEmpty(l)) {
            return l;
        }

        l = ad.optString("l");
        if (!TextUtils.isEmpty(l)) {
            l += fr ? "f" : "g";
            return l;
        }

        return null;
    }

    /**
     * Type 1 gives an outlined button, 2 a primary-filled chip, 11 an outlined button whose stroke
     * follows its text colors, and any other value a default button. Each result gets the id
     * na_cta, which adjustAdLayout looks up.
     */
    public static Button createButton(ViewGroup p, int type) {
        Context a = p.getContext();
        Button r;

        switch (type) {
            case 1:
                r = new MaterialButton(a, null, R.attr.materialButtonOutlinedStyle);
                break;

            case 2:
                // The chip is inflated with attachToRoot false, so p only supplies layout params
                // and the caller must add the chip itself.
                Chip chip = (Chip) LayoutInflater.from(p.getContext()).inflate(R.layout.chip_assist_elevated, p, false);

                chip.setChipBackgroundColor(ColorStateList.valueOf(ReflectUtils.resolveColor(a, R.attr.colorPrimary)));
                chip.setTextColor(ReflectUtils.resolveColor(a, R.attr.colorOnPrimary));

                r = chip;
                break;

            case 11:
                MaterialButton button = new MaterialButton(a, null, R.attr.materialButtonOutlinedStyle);
                button.setStrokeColor(button.getTextColors());
                r = button;
                break;

            default:
                r = new MaterialButton(a, null);
        }

        r.setAllCaps(false);

        r.setId(R.id.na_cta);
        return r;
    }

    /**
     * Returns true only when na_aa exists and its tag is exactly the string "f".
     */
    public static boolean isAdView(View d) {
        View aa = d.findViewById(R.id.na_aa);
        return aa != null && "f".equals(aa.getTag());
    }

    protected NativeAdFragmentAdapter() {
        super(null);
    }

    protected NativeAdFragmentAdapter(String unitId) {
        super(unitId);
    }

    public abstract Object createAdObject();

    public abstract View createView(ViewGroup p, JSONObject ad);

    /**
     * f must implement FragmentViewListener, or the cast throws. When format is true, the
     * container change is animated.
     */
    public final void addAdView(Fragment f, ViewGroup p, boolean format) {
        if (format) {
            TransitionManager.beginDelayedTransition(p, null);
        }

        FragmentViewListener b = (FragmentViewListener) f;
        JSONObject ad = b.toJson();
        View d = createView(p, ad);

        // The view is wrapped in a card when the JSON has a non-zero "cv", unless the fragment is
        // a NativeAdFragment.
        if (!(f instanceof NativeAdFragment) && ad.optInt("cv") != 0) {
            // A view can have only one parent, so d is detached before the card adopts it.
            ReflectUtils.removeFromParent(d);
            CardView card = new CardView(p.getContext(), null);
            card.addView(d);
            d = card;
        }

        // The id goes on the outermost view, which is the card when d was wrapped.
        d.setId(R.id.na);

        // An empty "p" appends to p. Otherwise the view is inserted into the descendant with that
        // tag, at index "i", and the default -1 appends.
        String parentTag = ad.optString("p");
        ViewGroup parent;
        if (parentTag.isEmpty()) {
            p.addView(d);
        } else {
            parent = (ViewGroup) p.findViewWithTag(parentTag);
            parent.addView(d, ad.optInt("i", -1));
        }

        // Layout params exist once the view has been added. Width -1 is MATCH_PARENT, which is
        // forced whatever the inflated value was.
        ViewGroup.LayoutParams lp = d.getLayoutParams();
        if (lp.width != -1) {
            lp.width = -1;
        }

        b.onViewReady(d);
    }

    /**
     * Setting the same fragment again does nothing. A non-null fragment makes the shared native
     * manager purge and reload, while null only unbinds.
     */
    public final void setFragment(Fragment f) {
        if (fragment == f) {
            return;
        }

        fragment = f;
        if (f != null) {
            NativeAdManager adManager = AdHub.instance.nativeAds;
            if (adManager != null) {
                adManager.removeInvalid();
                adManager.strategy.loadAll();
            }
        }
    }

    /**
     * Compared by identity in NativeAdManager.findAdForFragment.
     */
    public Fragment fragment;
}
