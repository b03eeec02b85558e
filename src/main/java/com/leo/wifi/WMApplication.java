/*
 * Application subclass that exposes itself as a static instance, sets up image loading and
 * bootstrap only in the main process, and tracks activities. Two lists of weak references hold all
 * created and all resumed activities, so the app can finish every activity or ask whether any is
 * in the foreground without keeping them alive. A lazily created main-thread Handler posts,
 * reposts or cancels Runnables. The activity lists are created only in the main process, and the
 * activity methods assume they exist.
 */
package com.leo.wifi;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;
import com.leo.wifi.bootstrp.BootStrapWrapper;
import com.leo.wifi.toolbox.cache.DiskCacheFactory;
import com.leo.wifi.toolbox.debug.DebugLog;
import com.leo.wifi.utils.IntentUtils;
import com.leo.wifi.utils.VolleyProvider;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WMApplication extends Application {
	private static WMApplication instance = null;
	private static List<WeakReference<Activity>> activities;
	private static List<WeakReference<Activity>> resumedActivities;

	public static ImageLoader imageLoader;

	private Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned before the rest of onCreate so getInstance works for code called during
		// startup.
		instance = this;
		DebugLog.onAppCreateStart();

		// Only the main process sets up the activity lists and image loading
		if (!TextUtils.isEmpty(IntentUtils.getProcessName())) {
			if (IntentUtils.getProcessName().equals(getPackageName())) {
				activities = new ArrayList<>();
				resumedActivities = new ArrayList<>();

				imageLoader = new ImageLoader(VolleyProvider.getRequestQueue(),
						DiskCacheFactory.create(getCacheDir()));

				com.nostra13.universalimageloader.core.ImageLoader.getInstance()
						.init(ImageLoaderConfiguration.createDefault(WMApplication.this));

				BootStrapWrapper.startApp();
			}
		}

		DebugLog.onAppCreateEnd();
	}

	public static WMApplication getInstance() {
		return instance;
	}

	public void postOnMainThread(Runnable runnable) {
		// The first call only creates the Handler, since nothing can be pending yet; later calls
		// drop any pending post of the same Runnable so it is queued once, not twice.
		if (mainHandler == null) {
			mainHandler = new Handler(instance.getMainLooper());
		} else {
			mainHandler.removeCallbacks(runnable);
		}
		mainHandler.post(runnable);
	}

	public void postOnMainThreadDelayed(Runnable runnable,
			int delayMillis) {
		// Same replace-then-post rule as postOnMainThread, so posting the same Runnable again
		// restarts its delay.
		if (mainHandler == null) {
			mainHandler = new Handler(instance.getMainLooper());
		} else {
			mainHandler.removeCallbacks(runnable);
		}
		mainHandler.postDelayed(runnable, delayMillis);
	}

	public void removeFromMainThread(Runnable runnable) {
		// Nothing can have been posted before the Handler exists, so there is nothing to remove.
		if (mainHandler != null) {
			mainHandler.removeCallbacks(runnable);
		}
	}

	public synchronized void addActivity(Activity activity) {
		Iterator<WeakReference<Activity>> iterator = activities
				.iterator();
		while (iterator.hasNext()) {
			Activity activityRef = iterator.next().get();
			// An activity already present is not added twice; cleared references met before the
			// match are pruned on the way.
			if (activityRef != null && activityRef == activity) {
				return;
			} else if (activityRef == null) {
				iterator.remove();
			}
		}
		activities
				.add(new WeakReference<Activity>(activity));
	}

	public synchronized void removeActivity(Activity activity) {
		Iterator<WeakReference<Activity>> iterator = activities
				.iterator();
		while (iterator.hasNext()) {
			Activity activityRef = iterator.next().get();
			// Removes every entry for this activity and every cleared reference in one pass.
			if (activityRef != null && activityRef != activity) {
				continue;
			}
			iterator.remove();
		}
	}

	public synchronized void finishAllActivities() {
		Iterator<WeakReference<Activity>> iterator = activities
				.iterator();
		while (iterator.hasNext()) {
			Activity activityRef = iterator.next().get();
			if (activityRef != null) {
				activityRef.finish();
			}

			// Every entry is removed, reachable or not, leaving the list empty.
			iterator.remove();
		}
	}

	public synchronized void addResumedActivity(Activity activity) {
		Iterator<WeakReference<Activity>> iterator = resumedActivities
				.iterator();
		while (iterator.hasNext()) {
			Activity activityRef = iterator.next().get();
			if (activityRef != null && activityRef == activity) {
				return;
			} else if (activityRef == null) {
				iterator.remove();
			}
		}
		resumedActivities
				.add(new WeakReference<Activity>(activity));
	}

	public synchronized void removeResumedActivity(Activity activity) {
		Iterator<WeakReference<Activity>> iterator = resumedActivities
				.iterator();
		while (iterator.hasNext()) {
			Activity activityRef = iterator.next().get();
			if (activityRef != null && activityRef != activity) {
				continue;
			}
			iterator.remove();
		}
	}

	public boolean hasResumedActivity() {
		// True if at least one resumed activity is still reachable; cleared references are
		// skipped, not removed.
		for (WeakReference<Activity> ref : resumedActivities) {
			if (ref.get() != null) {
				return true;
			}
		}

		return false;
	}
}
