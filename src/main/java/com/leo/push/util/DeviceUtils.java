/*
 * Static helpers that read device and app state from an Android Context: the day count since the
 * Unix epoch, dp-to-pixel conversion, the secure Android ID, whether a package is installed,
 * network connectivity, the SIM country code and the app's version name. Each method is
 * independent and keeps no state.
 */
package com.leo.push.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceUtils {

	public static int getEpochDay() {
		// Integer division by 86,400,000 ms truncates to whole UTC days, so any instant in the
		// first day since 1970-01-01 gives 0.
		return (int) (System.currentTimeMillis() / (24 * 60 * 60 * 1000));
	}

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dp * scale + 0.5f);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean appInstalled = false;
		try {
			// A missing package throws NameNotFoundException, which leaves the result false.
			pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
			appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			appInstalled = false;
		}
		return appInstalled;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return (ni != null) && ni.isConnected();

	}

	public static String getSimCountry(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sim_country = tm.getSimCountryIso();

		// A null or empty ISO code is replaced by "d"; any other code is lowercased.
		if (sim_country == null || sim_country.isEmpty()) {
			sim_country = "d";
		} else {
			sim_country = sim_country.toLowerCase();
		}
		return sim_country;

	}

	public static String getAppVersion(Context context) {
		// Stays "1.0" when the package lookup fails.
		String versionName = "1.0";
		try {
			versionName = context
					.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			PushLog.error("error",
					"no app version found in AndroidManifest.xml, please check!");
		}
		return versionName;
	}
}
