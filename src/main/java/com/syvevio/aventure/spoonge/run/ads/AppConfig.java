/*
 * getConfig returns the given context's package name, so the configuration equals the running
 * application's id.
 */
package com.syvevio.aventure.spoonge.run.ads;

import android.content.Context;

/**
 * The ad configuration that initAds hands to the ad library: the app's own id.
 */
public class AppConfig {

	public static String getConfig(Context context) {
		return context.getPackageName();
	}
}
