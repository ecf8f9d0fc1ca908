/*
 * Passes a banner request straight through: createBanner returns the same d object it receives,
 * untouched.
 */
package com.syvevio.aventure.spoonge.run.ads;

import android.app.Activity;

import com.zjsoft.baseadlib.a.d;

/**
 * Builds the banner request that the ad library's banner manager loads.
 */
public class AdFactory {

	public static d createBanner(Activity activity, d banner) {
		return banner;
	}
}
