/*
 * Keeps a static list of screens so they can all be finished at once.
 */
package com.zalvevia.nfc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every screen that BaseActivity creates, so exitApp can close them all.
 */
public class ActivityUtil {

	private static List<Activity> mActivities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public static void exitApp() {
		for (Activity activity : mActivities) {
			activity.finish();
		}
		// Clearing after the loop drops the references, so a second exitApp finishes nothing
		// again.
		mActivities.clear();
	}

	public static void toNewActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}
}
