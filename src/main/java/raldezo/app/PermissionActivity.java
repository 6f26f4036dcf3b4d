/*
 * Walks the user through missing permissions one fragment at a time: onCreate finds the first
 * missing one or finishes, each resume checks whether the shown fragment's permission is now
 * granted and then finishes or swaps in the next fragment after a delay, and a chosen action opens
 * the matching settings screen.
 */
package raldezo.app;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentContainerView;

import app.settings.ActionListener;
import app.settings.PermissionFragment;

import androidx.core.view.WindowCompat;

import androidx.appcompat.app.AppCompatActivity;
import raldezo.broadcast.NextScreenTask;
import raldezo.core.LockerApp;
import raldezo.money.R;

import workmodel.FragmentHelper;

/**
 * Shows the fragment for the next missing permission and finishes when none is left.
 */
public class PermissionActivity extends AppCompatActivity implements ActionListener {
	public static final int UNSPECIFIED = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LockerApp.initialize(this);
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		int firstAction = PermissionFragment.findMissingPermission(this, UNSPECIFIED);
		// UNSPECIFIED (0) from findMissingPermission means nothing is missing, so no content is
		// set.
		if(firstAction==UNSPECIFIED) finish();
		else {
			View view = new FragmentContainerView(this);
			view.setId(R.id.fragments);
			setContentView(view);
			if(savedInstanceState==null) FragmentHelper.showFragment(this, PermissionFragment.newInstance(firstAction));
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		PermissionFragment fragment = (PermissionFragment)getSupportFragmentManager().findFragmentById(R.id.fragments);
		// Coming back from settings resumes the activity; the next missing permission is searched
		// from the current actionIndex, and nothing changes while it is still denied.
		if(PermissionFragment.isPermissionGranted(this, fragment.actionIndex)) {
			int newAction = PermissionFragment.findMissingPermission(this, fragment.actionIndex);
			if(newAction==UNSPECIFIED) finish();
			else PermissionFragment.dismissAfterDelay(this, fragment, new NextScreenTask(this, 23, PermissionFragment.newInstance(newAction)));
		}
	}

	@Override
	public final void onActionSelected(PermissionFragment fragment, int actionIndex) {
		PermissionFragment.openSettingsFor(fragment, actionIndex);
	}
}
