/*
 * Finishes in onCreate, so starting it just brings the activity below it back to the front.
 */
package com.velnoro;

import android.app.Activity;
import android.os.Bundle;

/** Закрывается сразу: календарь снова на переднем плане и перерисован
 */
public class REFRESH extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
