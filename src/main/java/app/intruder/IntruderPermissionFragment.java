/*
 * Shows the intro screen for intruder capture: a mirrored image, a title, a text body and an
 * enable button, plus a photos button when the photo directory already exists. Both buttons route
 * to PermissionClickListener, mode 0 for enabling and mode 1 for photos. Enabling may request
 * permissions with code 1. That answer comes back to onRequestPermissionsResult, which either asks
 * again for notification permissions or shows the rationale dialog. Whenever capture is reported
 * enabled, onResume and showSettings swap this screen for IntruderSettingsFragment.
 */
package app.intruder;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.support2.CommonUtils;
import workmodel.FragmentHelper;
import raldezo.core.LockerApp;
import raldezo.intruder.IntruderUtils;
import raldezo.money.R;
import util.ReflectUtils;
import app.settings.DialogActionListener;
import app.settings.LockerBaseActivity;

public class IntruderPermissionFragment extends Fragment {

    public static final int DEFAULT_FLAGS = 0;

    public IntruderPermissionFragment() {
    }

    public final void showSettings() {
        // Returns early when the view is not yet created or already destroyed. Clearing the enable
        // button's listener stops later taps from starting the permission flow again while the
        // replacement is pending.
        View view = getView();
        if (view == null) {
            return;
        }
        view.findViewById(R.id.button).setOnClickListener(null);
        FragmentHelper fragmentHelper = new FragmentHelper(requireActivity());
        fragmentHelper.replace(new IntruderSettingsFragment());
    }

    public final void showPermissionRationale() {
        // The host must be a LockerBaseActivity, or the cast throws ClassCastException. A
        // finishing activity gets no dialog. OK hands action 3 and the activity to
        // DialogActionListener, and Cancel only dismisses.
        Activity activity = (LockerBaseActivity) requireActivity();
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.ir);
        builder.setMessage(R.string.ir1);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogActionListener(3, activity));
        builder.create().show();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.pr, container, false);
        Context layoutInflater = inflater.getContext();
        ImageView imageView = inflate.findViewById(R.id.image);
        Picasso picasso = Picasso.get();
        // Picasso loads the drawable asynchronously. Once the bitmap arrives, MirroredImageTarget
        // fills this view and adds a flipped copy over it.
        picasso.load(R.drawable.ir).into(new MirroredImageTarget(imageView));
        ((TextView) inflate.findViewById(R.id.text)).setText(R.string.ir);
        TextView textView = inflate.findViewById(R.id.text2);
        textView.setText(TextUtils.join(" ", new String[]{layoutInflater.getString(R.string.irx), layoutInflater.getString(R.string.iry), layoutInflater.getString(R.string.irz)}));
        TextView button = inflate.findViewById(R.id.button);
        button.setText(R.string.ira);
        button.setOnClickListener(new PermissionClickListener(this, 0));
        // The photos button is added only if the directory exists when the view is inflated. It
        // does not appear later if photos arrive while the screen is shown.
        if (new File(CommonUtils.photoDirectory()).exists()) {
            MaterialButton materialButton = new MaterialButton(layoutInflater, null, R.attr.borderlessButtonStyle);
            materialButton.setText(R.string.irp);
            materialButton.setTextColor(ReflectUtils.resolveColor(layoutInflater, android.R.attr.textColorPrimary));
            materialButton.setOnClickListener(new PermissionClickListener(this, 1));
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // Constraining left and right to the parent (id 0) centres the button horizontally,
            // and the bottom constraint with a 16 dp margin lifts it off the edge. The root must
            // be a ConstraintLayout for these params to apply.
            params.leftToLeft = 0;
            params.rightToRight = 0;
            params.bottomToBottom = 0;
            params.bottomMargin = Math.round(ReflectUtils.dpToPx(layoutInflater, 16.0f));
            ((ViewGroup) inflate).addView(materialButton, params);
        }
        return inflate;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, the code PermissionClickListener uses.
        if (requestCode != 1) {
            return;
        }
        FragmentActivity host = requireActivity();
        // 0: all capture permissions granted, -1: one denied, -200: otherwise
        int result = 0;
        boolean hasCapture = true;
        // Example: states GRANTED then DENIED stop the loop with -1. GRANTED followed by any other
        // non-granted state leaves hasCapture false, which gives -200.
        for (String str : IntruderUtils.getCapturePermissions()) {
            int check = ReflectUtils.getPermissionState(host, str);
            if (check == PackageManager.PERMISSION_DENIED) {
                result = -1;
                break;
            } else if (check != PackageManager.PERMISSION_GRANTED) {
                hasCapture = false;
            }
        }
        if (result != -1) {
            result = hasCapture ? 0 : -200;
        }
        if (result == -200) {
            // Collects the notification permissions not yet held and requests just those.
            String[] notificationPermissions = IntruderUtils.getNotificationPermissions();
            List arrayList = new ArrayList();
            for (String str2 : notificationPermissions) {
                if (!ReflectUtils.hasPermission(host, str2)) {
                    arrayList.add(str2);
                }
            }
            ReflectUtils.requestPermissions(this, (String[]) arrayList.toArray(new String[0]));
            return;
        }
        // A denied capture permission ends here with no further prompt. With all granted, the
        // rationale dialog appears only while the locker is not active.
        if (result == 0 && !LockerApp.isLockerActive(host)) {
            showPermissionRationale();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so once capture becomes enabled the next resume moves straight to
        // the settings screen.
        if (IntruderUtils.isIntruderCaptureEnabled(requireActivity())) {
            showSettings();
        }
    }
}
