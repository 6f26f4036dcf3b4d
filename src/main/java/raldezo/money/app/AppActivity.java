/*
 * Routes list items to the right view setup and binding by their type string, and renders native
 * ads with one of two calls depending on whether AdSources classifies the ad's g() value as
 * primary or secondary. bindAd fills a given container for the ad types "1@", "3@", "2@" and "ml",
 * and throws on any other type. setupContent and bindContent handle "ml", "mp" and "mr" themselves
 * and pass every other type to BaseActivity. Only AdItem instances are rendered as ads; other
 * items of these types leave the views untouched.
 */
package raldezo.money.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import b.n.b.m;

import com.google.android.gms.ads.nativead.NativeAdView;

import kit.app.BaseActivity;
import kit.core.AdItem;
import kit.core.AdSources;
import kit.core.Dimensions;
import kit.list.Item;
import kit.list.ItemAdapter;
import kit.list.ListHelper;
import kit.ui.pages.HomeFragment;
import kit.ui.pages.PageFragment;
import kit.view.Views;

import raldezo.money.R;

public class AppActivity extends BaseActivity {
    @Override
    public void bindAd(Item item, boolean append, ViewGroup viewGroup) {
        switch (item.type) {
            case "1@":
            case "3@":
                if (item instanceof AdItem) {
                    c.b.b.b.a.a0.c_2 ad = (c.b.b.b.a.a0.c_2) item.getData();
                    if (AdSources.isPrimary(ad.g())) {
                        c.b.b.c.a_2.a(ad, viewGroup, 0);
                        break;
                    }
                    if (AdSources.isSecondary(ad.g())) {
                        c.b.b.c.a_2.b(ad, viewGroup, 12);
                    }
                }
                break;
            case "2@":
                if (item instanceof AdItem) {
                    c.b.b.b.a.a0.c_2 ad = (c.b.b.b.a.a0.c_2) item.getData();
                    if (AdSources.isPrimary(ad.g())) {
                        c.b.b.c.a_2.a(ad, viewGroup, 11);
                        break;
                    }
                    if (AdSources.isSecondary(ad.g())) {
                        c.b.b.c.a_2.b(ad, viewGroup, 11);
                    }
                }
                break;
            case "ml":
                if (item instanceof AdItem) {
                    c.b.b.b.a.a0.c_2 ad = (c.b.b.b.a.a0.c_2) item.getData();
                    if (AdSources.isPrimary(ad.g())) {
                        // "ml" ads inflate a separate layout into the container for each source,
                        // mla for primary and mlf for secondary.
                        c.b.b.c.a_2.c(ad, (NativeAdView) Views.inflateInto(viewGroup, R.layout.mla));
                        break;
                    }
                    if (AdSources.isSecondary(ad.g())) {
                        c.b.b.c.a_2.d(ad, (NativeAdView) Views.inflateInto(viewGroup, R.layout.mlf));
                    }
                }
                break;
            default:
                // Unknown types fail loudly here, whereas setupContent and bindContent defer them
                // to the superclass.
                throw new IllegalArgumentException(item.type);
        }
    }

    @Override
    public m createMainFragment() {
        return new HomeFragment();
    }

    @Override
    public void setupContent(Item item, m fragment, View view) {
        switch (item.type) {
            case "ml":
                ListHelper.attach(fragment, view);
                break;
            case "mp":
            case "mr":
                // "mp" and "mr" share the same container preparation on the view with id ad.
                Views.prepareAdContainer(view.findViewById(R.id.ad));
                break;
            default:
                super.setupContent(item, fragment, view);
                break;
        }
    }

    @Override
    public void bindContent(Item item, boolean append, m fragment, View view) {
        switch (item.type) {
            case "ml":
                ((ItemAdapter) ((RecyclerView) view.findViewById(android.R.id.list)).getAdapter()).insert(item);
                break;
            case "mp":
                if (item instanceof AdItem) {
                    // The ad is placed inside the view's first child, which must itself be a
                    // ViewGroup.
                    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) view).getChildAt(0);
                    NativeAdView nativeAdView = null;
                    c.b.b.b.a.a0.c_2 ad = (c.b.b.b.a.a0.c_2) item.getData();
                    if (AdSources.isPrimary(ad.g())) {
                        nativeAdView = (NativeAdView) LayoutInflater.from(view.getContext()).inflate(R.layout.mpa, viewGroup, false);
                        c.b.b.c.a_2.c(ad, nativeAdView);
                    } else if (AdSources.isSecondary(ad.g())) {
                        nativeAdView = (NativeAdView) LayoutInflater.from(view.getContext()).inflate(R.layout.mpf, viewGroup, false);
                        c.b.b.c.a_2.d(ad, nativeAdView);
                    }
                    // Index -1 makes addView append at the end, while 1 inserts right after the
                    // first existing child; with neither source, no view is added.
                    if (nativeAdView != null) viewGroup.addView(nativeAdView, append ? -1 : 1);
                }
                // The cast runs for every "mp" item, ad or not, so an "mp" fragment must be a
                // PageFragment.
                PageFragment page = (PageFragment) fragment;
                if (page.settings.ctaStyle != null) {
                    View ctaView = view.findViewById(R.id.na_cta);
                    // The view may have no na_cta child, for example when no ad view was added, so
                    // styling is skipped then.
                    if (ctaView != null) {
                        Views.applyStyle(ctaView, page.settings.ctaStyle);
                    }
                }
                break;
            case "mr":
                if (item instanceof AdItem) {
                    c.b.b.b.a.a0.c_2 ad = (c.b.b.b.a.a0.c_2) item.getData();
                    if (AdSources.isPrimary(ad.g())) {
                        // Both sources inflate the same mrn layout; only the secondary path adds
                        // an icon in code.
                        c.b.b.c.a_2.c(ad, (NativeAdView) Views.inflateInto((ViewGroup) view, R.layout.mrn));
                    } else if (AdSources.isSecondary(ad.g())) {
                        NativeAdView nativeAdView = (NativeAdView) Views.inflateInto((ViewGroup) view, R.layout.mrn);
                        // 32 dp converted to pixels serves as the icon's width, its height and its
                        // end margin.
                        int size = Dimensions.dpToPx(nativeAdView.getContext(), 32.0f);
                        // Place an icon right before the call-to-action button
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
                        layoutParams.t = R.id.na_cta;
                        layoutParams.k = R.id.na_cta;
                        layoutParams.h = R.id.na_cta;
                        layoutParams.setMarginEnd(size);
                        ImageView imageView = new b.b.i.n(nativeAdView.getContext());
                        imageView.setId(R.id.na_icon);
                        ((ConstraintLayout) nativeAdView.getChildAt(0)).addView(imageView, layoutParams);
                        c.b.b.c.a_2.d(ad, nativeAdView);
                    }
                }
                break;
            default:
                // Any other type falls back to the BaseActivity binding.
                super.bindContent(item, append, fragment, view);
                break;
        }
    }
}
