/*
 * Keeps an activity in front while OverlayController shows an overlay: launch() starts it on
 * Android 11 and later as a new task hidden from recents, onCreate records it in current or
 * finishes at once when no overlay exists, and onPause and onResume schedule ActivityPoller and
 * FocusWatcher runs 100 ms later when monitoring is allowed. Back presses are ignored.
 */
package raldezo.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import app.settings.ActivityPoller;
import app.settings.FocusWatcher;

import java.util.ArrayList;

import utils.BitmapUtils;

import util.ReflectUtils;

import app.lockscreen2.OverlayController;

/**
 * Activity started in front of other apps while an overlay is shown; its pauses and resumes are watched.
 */
public class FGActivity extends Activity {

	public static void launch(Context context) {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
			Intent launchIntent = new Intent(context, FGActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			try {
				context.startActivity(launchIntent);
			} catch(Exception e) {
				BitmapUtils.logException(e);
			}
		}
	}

	public static FGActivity current;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(OverlayController.getInstance(this).overlay != null) current = this;
		else finish();
	}

	public final ActivityPoller pauseWatcher = new ActivityPoller(this);
	public final FocusWatcher resumeWatcher = new FocusWatcher(this);

	@Override
	public final void onPause() {
		super.onPause();
		// A pause caused by finishing is not watched.
		if(isFinishing()) return;
		if(ReflectUtils.isMonitoringAllowed(this)) {
			ActivityPoller watcher = pauseWatcher;
			watcher.stop();
			long now = System.currentTimeMillis();
			watcher.startTime = now;
			//Pauses at most 300 ms apart form a series; a series of ten is dropped
			ArrayList<Long> pauses = watcher.pending;
			// Example: pauses at 0, 200 and 450 ms; 200 joins the series, 450 is over 300 ms after
			// 200 so the list restarts as [450].
			if(!pauses.isEmpty()) {
				if(now - pauses.get(pauses.size()-1) <= 300L) {
					pauses.add(now);
					if(pauses.size() >= 10) pauses.clear();
				}
				else {
					pauses.clear();
					pauses.add(now);
				}
			}
			else pauses.add(now);
			// After a tenth pause clears the list, no check is posted.
			if(!pauses.isEmpty()) watcher.handler.postDelayed(watcher, 100L);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		current = this;
		// Resuming cancels any pending pause check.
		pauseWatcher.stop();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
			FocusWatcher watcher = resumeWatcher;
			if(watcher.active && ReflectUtils.isMonitoringAllowed(this)) {
				watcher.stop();
				// Only on Android 12 and later, and only while the watcher is active.
				watcher.handler.postDelayed(watcher, 100L);
				watcher.startTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public final void onBackPressed() {}
}
