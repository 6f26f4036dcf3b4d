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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.internal.ads.ao;
import com.google.android.gms.internal.ads.sl0;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;

import ads.FragmentViewListener;
import ads.NativeAdFragmentAdapter;
import app.support2.CommonUtils;
import compat.BaseDialog;
import compat.DialogParams;
import config.AppSettings;
import helpers.BitmapUtils;
import listitems.ItemBuilder;
import workmodel.FragmentHelper;
import raldezo.intruder.IntruderUtils;
import raldezo.money.R;
import reflect.ReflectUtils;
import retry.RetryActionListener;
import retry.RetryCountDialog;
import app.settings.DialogActionListener;
import transition.TransitionHelper;

public class IntruderSettingsFragment extends Fragment implements View.OnClickListener, RetryActionListener, FragmentViewListener {
    public IntruderSettingsFragment() {
    }

    /**
     * Does nothing once the view is gone. A third child under the "ire" item means the revoke
     * button is already there, so repeat calls never stack buttons.
     */
    public final void addActionButton() {
        View rootView = W;
        if (rootView == null) {
            return;
        }
        ViewGroup ireView = rootView.findViewWithTag("ire");
        if (ireView.getChildCount() >= 3) {
            return;
        }
        TransitionHelper.beginTransition((ViewGroup) rootView, null);
        Button button = NativeAdFragmentAdapter.createButton(ireView, 11);
        button.setText(R.string.irr);
        button.setOnClickListener(this);
        button.setTag("irr");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        ireView.addView(button, lp);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with an OK result and data is handled. An empty account name is
        // ignored, and a name that is not an email shows a toast without being saved.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (!TextUtils.isEmpty(account)) {
                if (Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                    BitmapUtils.saveAccount(u0(), account);
                    addActionButton();
                } else {
                    Context context = u0();
                    BitmapUtils.showToast(context, context.getText(R.string.iee));
                }
            }
        }
    }

    @Override
    public final void bindAd(NativeAdFragmentAdapter nativeAdapter, boolean recycle, Fragment fragment, View view) {
        ao.a(nativeAdapter, recycle, fragment, view);
    }

    @Override
    public final void detachView(Fragment fragment, NativeAdFragmentAdapter nativeAdapter) {
        ao.b(fragment, nativeAdapter);
    }

    @Override
    public final void resetItems(NativeAdFragmentAdapter nativeAdapter, Fragment fragment, View view) {
        ao.c(view);
    }

    @Override
    public final View f0(LayoutInflater inflater, ViewGroup container) {
        return ReflectUtils.inflateView(inflater, container, R.layout.ir, R.string.ir);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs only on API 33 and up, where POST_NOTIFICATIONS is a runtime permission. On grant,
        // the first child of "#" is removed only if it holds the "irY" prompt, so any other first
        // item stays.
        if (requestCode == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int check = ReflectUtils.checkPermission(u0(), Manifest.permission.POST_NOTIFICATIONS);
            if (check == PackageManager.PERMISSION_GRANTED) {
                View rootView = W;
                if (rootView != null) {
                    TransitionHelper.beginTransition((ViewGroup) rootView, null);
                    ViewGroup parent = rootView.findViewWithTag("#");
                    View view = parent.getChildAt(0);
                    if (view != null) {
                        if (view.findViewWithTag("irY") != null) {
                            parent.removeView(view);
                        }
                    }
                }
            } else if (check == -200) {
                ReflectUtils.requestPermissions(this, Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @Override
    public final void l0() {
        U = true;
        // On resume, return to the permission screen when intruder capture is not enabled.
        if (!IntruderUtils.isIntruderCaptureEnabled(M())) {
            FragmentHelper fragmentHelper = new FragmentHelper(u0());
            fragmentHelper.transition = null;
            fragmentHelper.replace(new IntruderPermissionFragment());
        }
    }

    @Override
    public final void onClick(View view) {
        String str = (String) view.getTag();
        // The notification prompt only requests on API 33 and up. On older versions a tap does
        // nothing.
        if ("irY".equals(str)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                t0(1, new String[]{Manifest.permission.POST_NOTIFICATIONS});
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
                new FragmentHelper(u0()).navigate(new IntruderPhotosFragment());
                return;
            }
            // The "ir" flag is cleared only outside test mode. The screen is replaced by
            // IntruderPermissionFragment either way.
            if ("gb".equals(str)) {
                if (!AppSettings.testMode) {
                    MMKV.j("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").g("ir", false);
                }
                new FragmentHelper(u0()).replace(new IntruderPermissionFragment());
                return;
            }
        }
        // Stays null only for a tag not matched above.
        if (dialogFragment != null) {
            dialogFragment.D0(N(), null);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        LinearLayout pr = view.findViewWithTag("#");
        // The prompt card goes in at index 0, which is where onRequestPermissionsResult looks for
        // it after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                !ReflectUtils.hasPermission(view.getContext(), Manifest.permission.POST_NOTIFICATIONS)) {
            ItemBuilder.create("title", R.string.irY, "click", this, "tag", "irY", "parent", pr, "index", 0, "card", true);
        }
        LinearLayout irNView = pr.findViewWithTag("irn");
        irNView.setOnClickListener(this);
        // The retry count defaults to 3 when unset and is fixed at 3 in test mode.
        // RetryCountFragment reads it the same way, and the row's second child shows it.
        int i = AppSettings.testMode ? 3 : MMKV.j("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").b(3, "irn");
        String text = getString(R.string.irN, i);
        ((TextView) irNView.getChildAt(1)).setText(text);
        // The email item exists only when a stored id is present, and it is inserted two slots
        // before the end of "#". The revoke button is added only when an "ea" account is saved.
        if (!TextUtils.isEmpty(CommonUtils.getStoredId(view.getContext()))) {
            ItemBuilder.create("title", R.string.ire, "summary", R.string.irz, "click", this, "tag", "ire", "parent", pr, "index", pr.getChildCount() - 2, "card", true);
            if (!TextUtils.isEmpty(AppSettings.getString("ea", null))) {
                addActionButton();
            }
        }
        for (String tag : new String[]{"irp", "gb"}) {
            View view2 = pr.findViewWithTag(tag);
            view2.setOnClickListener(this);
        }
    }

    @Override
    public final void onViewReady(View view) {

    }

    @Override
    public final JSONObject toJson() {
        return BitmapUtils.toJsonObject("p", "#", "i", 1, "cs", 11, "cv", 1);
    }

    /**
     * The message includes the saved "ea" account.
     */
    public static class RevokeDialogFragment extends DialogFragment {
        public static final int DEFAULT_VALUE = 0;

        @Override
        public final Dialog B0() {
            sl0 builder = new sl0(u0());
            builder.s(getString(R.string.irra, AppSettings.getString("ea", null)));
            builder.u(R.string.irrr, new DialogActionListener(2, this));
            return builder.m();
        }
    }

    public static class RetryCountFragment extends DialogFragment {

        @Override
        public final Dialog B0() {
            // Same default and test-mode rule as the retry row in onViewCreated.
            int count = AppSettings.testMode ? 3 : MMKV.j("4dnhv2msjftpx6x4ut6tvstmin0cvxrs2umfo7ytgp7oojwhbe").b(3, "irn");
            // The cast requires M to implement RetryActionListener, otherwise it throws
            // ClassCastException.
            BaseDialog dialog = new RetryCountDialog(u0(), count, (RetryActionListener) M);
            dialog.setTitleResource(R.string.irn);
            return dialog;
        }
    }

    public static class InfoDialogFragment extends DialogFragment {
        public static final int DEFAULT_VALUE = 0;

        @Override
        public final Dialog B0() {
            sl0 builder = new sl0(u0());
            DialogParams params = (DialogParams) builder.u;
            params.title = params.context.getText(R.string.irea);
            builder.s(BitmapUtils.toSpannable(T(R.string.irem)));
            builder.u(R.string.n, new DialogActionListener(1, this));
            return builder.m();
        }

    }
}
