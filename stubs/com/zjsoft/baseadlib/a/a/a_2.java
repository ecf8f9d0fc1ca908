// Stand-in for the ad library's banner manager (not the real ad SDK and no ad network): it loads a
// placeholder banner, a solid bar with the word "Ad", and hands it to the request's listener.
package com.zjsoft.baseadlib.a.a;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zjsoft.baseadlib.a.b_2;
import com.zjsoft.baseadlib.a.d;

public class a_2 {

	private static final String TAG = "baseadlib";
	private TextView banner;

	public a_2(final Activity activity, final d request) {
		if (!com.zjsoft.baseadlib.a_2.isInitialized()) {
			request.listener.a(activity, new b_2("ad library not initialized"));
			return;
		}
		banner = new TextView(activity);
		banner.setText("Ad");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		banner.setGravity(Gravity.CENTER);
		banner.setHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request.listener.a(activity);
			}
		});
		request.listener.a(activity, banner);
	}

	/** Resume. */
	public void a() {
		Log.i(TAG, "resume");
	}

	/** Pause. */
	public void b() {
		Log.i(TAG, "pause");
	}

	/** Destroy: the banner leaves its layout. */
	public void a(Activity activity) {
		Log.i(TAG, "destroy");
		if (banner != null && banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
	}
}
