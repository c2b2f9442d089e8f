/*
 * Only logs the code of the soft-input show result; with a null handler it runs on the thread that
 * sends the result.
 */
package com.velnoro;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

/** Получает результат InputMethodManager.showSoftInput
 */
class IMMResult extends ResultReceiver {
	IMMResult() {
		super(null);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		Log.d("SREZ_CALENDAR", "\n SOFT INPUT RESULT:" + resultCode);
	}
}
