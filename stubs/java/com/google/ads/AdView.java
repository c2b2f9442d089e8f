// Stand-in for the old AdMob SDK (not served by any registry): a plain banner-sized view that
// shows where the ad goes; it loads nothing.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	/**
	 * Ignores adUnitId and adSize's width; AdMob's real view uses both.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumHeight((int) (adSize.height * density));
		setGravity(Gravity.CENTER);
		setText("AD");
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
	}

	public void loadAd(AdRequest request) {
	}
}
