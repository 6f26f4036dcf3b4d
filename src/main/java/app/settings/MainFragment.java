/*
 * Builds the main settings screen: a drawer whose header shows the app icon and whose items use
 * string resource ids as item ids, a card of five actions routed to MenuClickListener by index,
 * and a floating action button. handleMenuItem dispatches on those string ids and is reached
 * through onItemSelected. drawerLayout lives from onViewCreated to onDestroyView so that
 * onBackPressed can close an open drawer before anything else handles back.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import ui.ActionClickListener;
import app.support.MenuClickListener;
import app.support2.CommonUtils;
import config.RemoteSettings;
import helpers.AppHelper;
import menus.MenuCallbacks;
import navigation.NavigationListener;
import prefs.PreferenceViews;
import raldezo.core.LockerApp;
import raldezo.money.R;
import workmodel.FragmentHelper;
import util.ViewUtils;

public class MainFragment extends Fragment implements NavigationListener, BackPressListener, MenuCallbacks {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The returned view must contain the toolbar, drawer, nav, list and fab ids looked up in
        // onViewCreated.
        final View v = ViewUtils.createLayout(inflater, container, R.layout.dw,
                R.layout.dwm, R.string.app_name, this);
        return v;
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView so the fragment keeps no reference to a
     * destroyed view.
     */
    public DrawerLayout drawerLayout;


    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        Toolbar toolbar = v.findViewById(R.id.toolbar);
        drawerLayout = v.findViewById(R.id.drawer);

        final ActionBarDrawerToggle mActionBarDrawerToggle = new ActionBarDrawerToggle(requireActivity(), drawerLayout, toolbar,
                R.string.home_drawer_open, R.string.home_drawer_close);
        // register the toggle as drawer listener
        drawerLayout.addDrawerListener(mActionBarDrawerToggle);

        // sync the toggle's indicator with the drawer state
        mActionBarDrawerToggle.syncState();

        final NavigationView nav = v.findViewById(R.id.nav);
        // Header view 0 must be an ImageView; if the package lookup fails, it gets a null drawable
        // and shows nothing.
        final ImageView logo = (ImageView) nav.getHeaderView(0);
        final PackageManager pm = nav.getContext().getPackageManager();
        Drawable icon;
        try {
            icon = pm.getApplicationIcon(nav.getContext().getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            icon = null;
        }
        logo.setImageDrawable(icon);
        nav.setNavigationItemSelectedListener(this);
        // Drawer items use string resource ids as item ids, like the options menu.
        for (int id : new int[]{R.string.kq, R.string.dn, R.string.ar, R.string.sf, R.string.pp, R.string.ah}) {
            nav.getMenu().add(0, id, 0, id);
        }

        // One card row per MenuClickListener action: change the code, set a code, time password,
        // intruder photos, remove the code.
        final LinearLayout list = (LinearLayout) ((ViewGroup) v.findViewById(android.R.id.list)).getChildAt(0);
        final CardView card = PreferenceViews.createCard(list.getContext());
        final int[] titles = {R.string.home_change, R.string.home_set, R.string.home_time, R.string.home_intruder,
                R.string.home_remove};
        // MenuClickListener receives the index i, so the order of titles must stay aligned with
        // the action each index maps to.
        for (int i = 0; i < titles.length; ++i) {
            PreferenceViews.addItem("title", getString(titles[i]),
                    "parent", card.getChildAt(0),
                    "click", new MenuClickListener(i, this));
        }
        list.addView(card);

        final View fab = v.findViewById(R.id.fab);
        // Uses code 1 of ActionClickListener; PromoCardInjector's notice card uses code 0.
        fab.setOnClickListener(new ActionClickListener(1));
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Reuses R.string.ah as both id and title, the same id as the drawer's share item, which
        // handleMenuItem handles.
        menu.add(0, R.string.ah, 0, R.string.ah)
                .setIcon(R.drawable.ic_share).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public final void onPrepareOptionsMenu(final Menu menu) {

    }

    @Override
    public final void onDestroyOptionsMenu(final Menu menu) {

    }

    @Override
    public final boolean onItemSelected(final MenuItem item) {
        handleMenuItem(item);

        return true;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        drawerLayout = null;
    }

    @Override
    public final boolean onBackPressed() {
        // Consumes back only while the drawer is open; returning false leaves the press to the
        // caller.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

            return true;
        }

        return false;
    }

    public final void handleMenuItem(final MenuItem item) {
        // The host must be a LockerBaseActivity; an id that matches no branch does nothing.
        final LockerBaseActivity activity = (LockerBaseActivity) getActivity();
        final int id = item.getItemId();

        // Opens fragment 32 when the locker is active, and otherwise calls applyChoice(false).
        if (id == R.string.kq) {
            if (LockerApp.isLockerActive(activity)) {
                new FragmentHelper(activity).show(LockerBaseActivity.newFragment(32));
            } else {
                activity.applyChoice(false);
            }
        } else if (id == R.string.ar) {
            CommonUtils.openPlayStore(activity, activity.getPackageName());
        } else if (id == R.string.sf) {
            try {
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The
                // subject is the app name plus version, and the body is the joined device info, a
                // separator and blank lines.
                final Intent sendTo = new Intent(Intent.ACTION_SENDTO);
                sendTo.setData(Uri.parse("mailto:"));
                sendTo.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.ea)});
                sendTo.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + ViewUtils.getVersionName(activity));
                sendTo.putExtra(Intent.EXTRA_TEXT,
                        AppHelper.fromHtml(TextUtils.join(", ", CommonUtils.collectDeviceInfo(activity)) +
                                "<br/>------<br/><br/><br/>"));
                activity.startActivity(Intent.createChooser(sendTo, activity.getString(R.string.sf)));
            } catch (final ActivityNotFoundException e) {
                AppHelper.showToast(activity, "Failed to open email client.");
            }
        } else if (id == R.string.pp) {
            final String web = activity.getString(R.string.pl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(web));

            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException | SecurityException e) {
                AppHelper.showToast(activity, "Failed to open browser.");
            }
        } else if (id == R.string.ah) {
            final String app = activity.getString(R.string.app_name);
            final Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            String extraText = activity.getString(R.string.ahm);
            extraText = app + ": " + extraText + " https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            // The locally built text with the Play Store link is the default passed to
            // RemoteSettings, which a remote 'ahm' value overrides.
            sendIntent.putExtra(Intent.EXTRA_TEXT, RemoteSettings.getString("ahm", extraText));
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ahs, app));
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.aht, app)));
        } else if (id == R.string.dn) {
            // Shown through FragmentHelper the same way as fragment 32 above.
            new FragmentHelper(requireActivity()).show(new ClockSettingsFragment());
        }
    }
}
