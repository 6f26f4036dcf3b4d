/*
 * Hosts IntruderPhotoListFragment in a full-screen FragmentContainerView, adding it only on first
 * creation because the fragment manager restores it on recreation; a new intent jumps the photo
 * list back to its first item without animation.
 */
package raldezo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentContainerView;

import app.intruder.IntruderPhotoListFragment;

import raldezo.core.LockerApp;
import raldezo.money.R;

import workmodel.FragmentHelper;

public class IntruderActivity extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LockerApp.initialize(this);
		// Content is drawn behind the system bars.
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		View view = new FragmentContainerView(this);
		view.setId(R.id.fragments);
		setContentView(view);
		if(savedInstanceState==null) FragmentHelper.showFragment(this, new IntruderPhotoListFragment());
	}

	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		((IntruderPhotoListFragment)getSupportFragmentManager().findFragmentById(R.id.fragments)).photoList.setCurrentItem(0, false);
	}
}
