// Stand-in for the ad library's entry point (not the real ad SDK): it keeps the configuration that
// the app hands it, and banners load only once it is set.
package com.zjsoft.baseadlib;

import android.content.Context;

public class a_2 {

	static a_3 config;

	/** The ad configuration: publisher id (h), app id (c), the app's ad config (d), flags e and f. */
	public static class a_3 {
		public String h;
		public String c;
		public String d;
		public boolean e;
		public boolean f;
	}

	public static void a(Context context, a_3 config) {
		a_2.config = config;
	}

	public static boolean isInitialized() {
		return config != null;
	}
}
