/*
 * Gives one static entry point to View.postOnAnimation, a call that needs API 16.
 */
package com.sydanex.listening.picture;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}
}
