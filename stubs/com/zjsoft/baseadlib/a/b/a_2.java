// Stand-in for the ad library's banner listener (not the real ad SDK).
package com.zjsoft.baseadlib.a.b;

import android.content.Context;
import android.view.View;

public interface a_2 {

	/** A banner view has loaded. */
	void a(Context context, View view);

	/** The banner was clicked. */
	void a(Context context);

	/** The banner failed to load. */
	void a(Context context, com.zjsoft.baseadlib.a.b_2 error);
}
