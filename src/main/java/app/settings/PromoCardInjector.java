/*
 * Reacts to fragment views being created. It optionally logs each fragment class, and when the
 * view belongs to MainFragment it adds remotely configured cards to the same list layout that
 * MainFragment fills. Promoted apps come from the 'pa' JSON, minus any that already have a launch
 * intent; they go into one card placed after a configured number of existing cards, with an
 * optional header. A separate notice card from 'vc' goes to the very top when the installed
 * version code is at most the configured one.
 */
package app.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.ActionClickListener;
import raldezo.broadcast.AnimationListener;
import config.RemoteSettings;
import handlers.ClickHandler;
import helpers.AppHelper;
import prefs.PreferenceViews;
import raldezo.money.R;
import util.ReflectUtils;

public final class PromoCardInjector extends AnimationListener {
    public final LockerBaseActivity activity;
    public final boolean loggingEnabled;

    public PromoCardInjector(final LockerBaseActivity activity) {
        super(3);
        // Logging is on only when the remote 'ek' setting is non-empty, and that setting is read
        // once, at construction.
        loggingEnabled = !TextUtils.isEmpty(RemoteSettings.getString("ek", null));
        this.activity = activity;
    }

    @Override
    public final void onFragmentViewCreated(Fragment f, View view) {
        if (loggingEnabled) AppHelper.logEvent(activity, new Object[]{"f",
                f.getClass().getName()});

        if (f instanceof MainFragment) {
            final LinearLayout list = (LinearLayout) ((ViewGroup) view.findViewById(android.R.id.list))
                    .getChildAt(0);
            //add cards for promoted apps that are not installed yet
            final String s = RemoteSettings.getString("pa", null);
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject json = new JSONObject(s);
                    final Context context = list.getContext();
                    final PackageManager pm = context.getPackageManager();
                    final JSONArray arr = json.optJSONArray("l");
                    if (arr != null) {
                        // Walks backwards so that removing index i does not shift the entries
                        // still to be checked. A package with a launch intent counts as installed
                        // and is dropped, so only missing apps are promoted.
                        for (int i = arr.length() - 1; i >= 0; --i) {
                            JSONObject o = arr.optJSONObject(i);
                            String pkg = o.optString("p");
                            if (pm.getLaunchIntentForPackage(pkg) != null) arr.remove(i);
                        }
                    }

                    if (arr != null && arr.length() != 0) {
                        // 'i' is how many existing cards the promo card follows, defaulting to 1;
                        // with 0 or less, idx stays 0 and the card goes first.
                        final int after = json.optInt("i", 1);
                        int idx = 0;
                        if (after > 0) {
                            // offset counts CardViews from -1, so it equals after-1 at the
                            // after-th card, and idx becomes the slot right behind that card. For
                            // example, after 2 with children [header, card, header, card, card]
                            // gives idx 4. With fewer cards, reaching the last child sets idx to
                            // the end; an empty list leaves idx 0.
                            for (int i = 0, offset = -1; i < list.getChildCount(); ++i) {
                                if (list.getChildAt(i) instanceof CardView) {
                                    ++offset;
                                    if (offset == after - 1) {
                                        idx = i + 1;
                                        break;
                                    }
                                }

                                if (i == list.getChildCount() - 1) {
                                    idx = list.getChildCount();
                                }
                            }
                        }

                        final CardView w = PreferenceViews.createCard(list.getContext());
                        for (int i = 0; i < arr.length(); ++i) {
                            final JSONObject o = arr.optJSONObject(i);
                            PreferenceViews.addItem("title", AppHelper.fromHtml(o.optString("t")),
                                    "summary", AppHelper.fromHtml(o.optString("s")),
                                    "parent", w.getChildAt(0),
                                    "click", new ClickHandler(3, o));
                        }
                        // Adding the header later at the same idx pushes the card down, so the
                        // header sits directly above it; without a title, the card gets a top
                        // margin instead.
                        list.addView(w, idx);
                        String title = json.optString("t");
                        if (TextUtils.isEmpty(title)) {
                            ((ViewGroup.MarginLayoutParams) w.getLayoutParams()).topMargin =
                                    (int) ReflectUtils.resolveDimension(list.getContext(), R.attr.listPreferredItemPaddingStart);
                        } else {
                            TextView elem = PreferenceViews.createHeader(list.getContext());
                            elem.setText(title);
                            list.addView(elem, idx);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed 'pa' JSON is printed and skipped, and the notice card below is
                    // still processed.
                    e.printStackTrace();
                }
            }

            //add the version-specific notice card
            final String[] log = getChangeLog(list.getContext());
            if (log != null) {
                final CardView w = PreferenceViews.createCard(list.getContext());
                // Index 0 puts the notice above everything, including a promo card placed first.
                list.addView(w, 0);
                ((ViewGroup.MarginLayoutParams) w.getLayoutParams()).topMargin =
                        (int) ReflectUtils.resolveDimension(list.getContext(), R.attr.listPreferredItemPaddingStart);
                PreferenceViews.addItem("title", AppHelper.fromHtml(log[0]),
                        "summary", AppHelper.fromHtml(log[1]),
                        "parent", w.getChildAt(0),
                        "click", new ActionClickListener(0));
            }
        }
    }

    /**
     * Returns {title, summary} from the 'vc' JSON, or null when that JSON is empty, malformed, or
     * its 'v' is below the installed version code. Per-version keys take precedence over plain 't'
     * and 's'; for example, version code 12 with v 15 yields 't12' if present. If the package
     * lookup fails, code stays 1.
     */
    private static String[] getChangeLog(final Context ctx) {
        final String s = RemoteSettings.getString("vc", null);

        if (!TextUtils.isEmpty(s)) {
            try {
                final JSONObject obj = new JSONObject(s);
                long code = 1;

                try {
                    final PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                    // getLongVersionCode also carries the major version bits from API 28 on; older
                    // releases only have the int versionCode.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) code = PackageInfoCompat.getLongVersionCode(pi);
                    else code = pi.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    //use the default
                }

                if (code <= obj.optLong("v")) {
                    final String title = obj.optString("t" + code, obj.optString("t"));
                    final String summary = obj.optString("s" + code, obj.optString("s"));

                    return new String[]{title, summary};
                }
            } catch (JSONException e) {
                return null;
            }
        }

        return null;
    }
}
