/*
 * Shows the intruder capture settings. Rows inside a container tagged "#" are found by tag, and
 * every row click lands in onClick, which dispatches on the tag to a dialog, the photos screen, or
 * back to IntruderPermissionFragment. The retry count "irn" and the enable flag "ir" live in one
 * MMKV store shared with RetryCountFragment and PermissionClickListener, and a partial install
 * skips writing them. An account card with a revoke button appears when a stored id exists. A
 * notification card appears on Android 13+ until that permission is granted. Ad hooks from
 * FragmentViewListener are passed to ScreenHelper.
 */
package app.intruder;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.ScreenHelper;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import ads.FragmentViewListener;
import ads.NativeAdFragmentAdapter;
import app.support2.CommonUtils;
import compat.BaseDialog;
import prefs.AppSettings;
import utils.BitmapUtils;
import listitems.ItemBuilder;
import workmodel.FragmentHelper;
import raldezo.intruder.IntruderUtils;
import raldezo.money.R;
import util.ReflectUtils;
import retry.RetryActionListener;
import retry.RetryCountDialog;
import app.settings.DialogActionListener;
import androidx.transition.TransitionManager;

public class IntruderSettingsFragment extends Fragment implements View.OnClickListener, RetryActionListener, FragmentViewListener {
    public IntruderSettingsFragment() {
    }

    public final void addActionButton() {
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        // The "ire" card is created in onViewCreated only when a stored id exists. A third child
        // means the revoke button is already there, so repeated calls from onViewCreated and
        // onActivityResult add it only once.
        ViewGroup ireView = rootView.findViewWithTag("ire");
        if (ireView.getChildCount() >= 3) {
            return;
        }
        // Animates the card growing as the button is inserted.
        TransitionManager.beginDelayedTransition((ViewGroup) rootView, null);
        Button button = NativeAdFragmentAdapter.createButton(ireView, 11);
        button.setText(R.string.irr);
        button.setOnClickListener(this);
        // The "irr" tag sends clicks on this button through onClick to RevokeDialogFragment.
        button.setTag("irr");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        ireView.addView(button, lp);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles an account pick for request code 1 that returned OK with data. A null or empty
        // name is ignored. A name matching the email pattern is saved and brings in the revoke
        // button, and any other name only shows a toast.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (!TextUtils.isEmpty(account)) {
                if (Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                    BitmapUtils.saveAccount(requireActivity(), account);
                    addActionButton();
                } else {
                    Context context = requireActivity();
                    BitmapUtils.showToast(context, context.getText(R.string.iee));
                }
            }
        }
    }

    @Override
    public final void bindAd(NativeAdFragmentAdapter nativeAdapter, boolean recycle, Fragment fragment, View view) {
        ScreenHelper.bindAd(nativeAdapter, recycle, fragment, view);
    }

    @Override
    public final void detachView(Fragment fragment, NativeAdFragmentAdapter nativeAdapter) {
        ScreenHelper.detachAd(fragment, nativeAdapter);
    }

    @Override
    public final void resetItems(NativeAdFragmentAdapter nativeAdapter, Fragment fragment, View view) {
        // Only the view is used; the adapter and fragment are ignored.
        ScreenHelper.removeAdView(view);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ReflectUtils.inflateWithToolbar(inflater, container, R.layout.ir, R.string.ir);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the notification request from the "irY" card. POST_NOTIFICATIONS exists only
        // from Android 13.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int check = ReflectUtils.getPermissionState(requireActivity(), Manifest.permission.POST_NOTIFICATIONS);
            if (check == PackageManager.PERMISSION_GRANTED) {
                View rootView = getView();
                if (rootView != null) {
                    TransitionManager.beginDelayedTransition((ViewGroup) rootView, null);
                    // The notification card was inserted at index 0 of "#", so only the first
                    // child is checked. It is removed only if it carries the "irY" tag, so no
                    // other row is taken out once the card is gone.
                    ViewGroup parent = rootView.findViewWithTag("#");
                    View view = parent.getChildAt(0);
                    if (view != null) {
                        if (view.findViewWithTag("irY") != null) {
                            parent.removeView(view);
                        }
                    }
                }
            } else if (check == -200) {
                // The -200 state asks again, while a denial leaves the card in place.
                ReflectUtils.requestPermissions(this, Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!IntruderUtils.isIntruderCaptureEnabled(getActivity())) {
            // When capture is off, every resume returns to IntruderPermissionFragment, with the
            // helper's transition cleared first.
            FragmentHelper fragmentHelper = new FragmentHelper(requireActivity());
            fragmentHelper.transition = null;
            fragmentHelper.replace(new IntruderPermissionFragment());
        }
    }

    @Override
    public final void onClick(View view) {
        // Rows carry String tags. A view without a tag gives null, matches no branch and does
        // nothing.
        String str = (String) view.getTag();
        if ("irY".equals(str)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On older versions the tap does nothing, though the card is only created on
                // Android 13+.
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }
            return;
        }
        DialogFragment dialogFragment = null;
        if ("irn".equals(str)) {
            dialogFragment = new RetryCountFragment();
        } else if ("ire".equals(str)) {
            dialogFragment = new InfoDialogFragment();
        } else if ("irr".equals(str)) {
            dialogFragment = new RevokeDialogFragment();
        } else {
            if ("irp".equals(str)) {
                new FragmentHelper(requireActivity()).show(new IntruderPhotosFragment());
                return;
            }
            // The "ir" flag is cleared only outside a partial install. The screen is replaced by
            // IntruderPermissionFragment either way.
            if ("gb".equals(str)) {
                if (!AppSettings.partialInstall) {
                    MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("ir", false);
                }
                new FragmentHelper(requireActivity()).replace(new IntruderPermissionFragment());
                return;
            }
        }
        if (dialogFragment != null) {
            // Showing on the child fragment manager makes this fragment the dialog's parent
            // fragment, which RetryCountFragment casts to RetryActionListener.
            dialogFragment.show(getChildFragmentManager(), null);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // "#" is the row container; every row below is looked up in it or inserted into it.
        LinearLayout pr = view.findViewWithTag("#");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !ReflectUtils.hasPermission(view.getContext(), Manifest.permission.POST_NOTIFICATIONS)) {
            // ItemBuilder takes key and value pairs. Index 0 puts this card first, which
            // onRequestPermissionsResult relies on when removing it.
            ItemBuilder.create("title", R.string.irY, "click", this, "tag", "irY", "parent", pr, "index", 0, "card", true);
        }
        // Child 1 of the "irn" row is the text that shows the count.
        LinearLayout irNView = pr.findViewWithTag("irn");
        irNView.setOnClickListener(this);
        // The retry count defaults to 3 when unset and is fixed at 3 on a partial install.
        // RetryCountFragment reads it the same way, and the row's second child shows it.
        int i = AppSettings.partialInstall ? 3 : MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").decodeInt("irn", 3);
        String text = getString(R.string.irN, i);
        ((TextView) irNView.getChildAt(1)).setText(text);
        if (!TextUtils.isEmpty(CommonUtils.getStoredId(view.getContext()))) {
            // Index childCount - 2 puts the account card above the last two rows; with 6 children
            // it goes in at index 4.
            ItemBuilder.create("title", R.string.ire, "summary", R.string.irz, "click", this, "tag", "ire", "parent", pr, "index", pr.getChildCount() - 2, "card", true);
            // The revoke button is added only when an address is already stored under "ea", the
            // address RevokeDialogFragment shows.
            if (!TextUtils.isEmpty(AppSettings.getString("ea", null))) {
                addActionButton();
            }
        }
        // Both rows must be in the layout, since a missing tag gives null here.
        for (String tag : new String[]{"irp", "gb"}) {
            View view2 = pr.findViewWithTag(tag);
            view2.setOnClickListener(this);
        }
    }

    /**
     * Stores the number of wrong attempts picked in RetryCountDialog and shows it in the "irn" row.
     * On a partial install the count stays 3, as the row already shows.
     */
    @Override
    public final void onRetryCountSelected(int count) {
        if (AppSettings.partialInstall) {
            return;
        }
        // Stored before the view check, so the new count persists even if the view is gone by the
        // time the dialog answers.
        MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").encode("irn", count);
        View rootView = getView();
        if (rootView != null) {
            LinearLayout irNView = rootView.findViewWithTag("irn");
            ((TextView) irNView.getChildAt(1)).setText(getString(R.string.irN, count));
        }
    }

    @Override
    public final void onViewReady(View view) {

    }

    @Override
    public final JSONObject toJson() {
        // Values are passed as key and value pairs. "#" is the same tag as the row container, and
        // 11 is the same number passed to createButton.
        return BitmapUtils.toJsonObject("p", "#", "i", 1, "cs", 11, "cv", 1);
    }

    public static class RevokeDialogFragment extends DialogFragment {
        public static final int DEFAULT_VALUE = 0;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            // The message formats the stored "ea" address. There is no negative button, and OK
            // passes action 2 with this dialog to DialogActionListener.
            builder.setMessage(getString(R.string.irra, AppSettings.getString("ea", null)));
            builder.setPositiveButton(R.string.irrr, new DialogActionListener(2, this));
            return builder.create();
        }
    }

    public static class RetryCountFragment extends DialogFragment {

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Same default and partial-install rule as the retry row in onViewCreated.
            int count = AppSettings.partialInstall ? 3 : MMKV.mmkvWithID("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").decodeInt("irn", 3);
            // The cast requires getParentFragment() to implement RetryActionListener, otherwise it throws
            // ClassCastException.
            BaseDialog dialog = new RetryCountDialog(requireActivity(), count, (RetryActionListener) getParentFragment());
            dialog.setTitleResource(R.string.irn);
            return dialog;
        }
    }

    public static class InfoDialogFragment extends DialogFragment {
        public static final int DEFAULT_VALUE = 0;

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(R.string.irea);
            // The message text goes through BitmapUtils.toSpannable before display. OK passes
            // action 1 with this dialog to DialogActionListener.
            builder.setMessage(BitmapUtils.toSpannable(getText(R.string.irem)));
            builder.setPositiveButton(R.string.n, new DialogActionListener(1, this));
            return builder.create();
        }

    }
}
