/*
 * Receives invoke strings from the push library and dispatches the "test" type to its own handler.
 * A single instance is kept: it is created with the first context passed to getInstance and reused
 * afterwards.
 */
package com.leo.wifi.sdk;

import android.content.Context;
import android.util.Log;

import com.leo.push.data.PushInvokeHelper;

public class PushInvokeHandler implements PushInvokeHelper {

	static PushInvokeHandler instance = null;

	public static PushInvokeHandler getInstance(Context context) {
		if (instance == null) {
			instance = new PushInvokeHandler(context);
		}
		return instance;
	}

	private Context context = null;

	public PushInvokeHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onInvoke(String invoke) {
		Log.d("PushInvoke" ,"type is : " + invoke);
		if(invoke.equals("test")) {
			handleTestInvoke();
		}

	}

	@Override
	public void addTimeFilter(String invoke) {

	}

	private void handleTestInvoke() {
	}
}
