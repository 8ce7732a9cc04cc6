/*
 * Shows short messages through one reused Toast and cancels it 5 seconds after the latest show.
 * The cancel runs through a shared Handler, and every overload ends in showToast(Context, String).
 */
package com.teldanix.livestockmall2b.business.common;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {

	private static Toast mToast;
	/**
	 * new Handler() attaches to the Looper of the thread that first loads this class.
	 */
	private static Handler mhandler = new Handler();
	private static Runnable cancelRunnable = new Runnable(){
		public void run(){
			if (mToast != null)
				mToast.cancel();
		}
	};

	public static void cancelToast(){
		mhandler.post(cancelRunnable);
		return;
	}

	/**
	 * Removing the pending cancel gives a message that arrives within 5 seconds a fresh 5-second
	 * window. Only the first call creates the Toast with its context; later calls just replace the
	 * text, and any exception is swallowed.
	 */
	public static void showToast(Context context, String text) {
		mhandler.removeCallbacks(cancelRunnable);
		try {
			if(mToast != null) 
				mToast.setText(text);
			else
				mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);

			mhandler.postDelayed(cancelRunnable, 5000);
			mToast.show();
		} catch (Exception e) {
			// ignore
		}
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));

	}

	/**
	 * duration is ignored; every toast is LENGTH_SHORT.
	 */
	public static void showToast(Context context, String text, int duration) {
		showToast(context, text);

	}

	/***
	 * 吐出Toast
	 * @param context the parent context
	 * @param resId you can input the resource id of string
	 * @param duration ignored
	 */
	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId));

	}
}
