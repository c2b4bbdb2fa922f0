/*
 * Converts density-independent pixels to device pixels using the Context's display metrics,
 * truncating the result to an int.
 */
package com.sydanex.listening.activity.listen;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {

	public static int dipToPix(Context context, int dip) {

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());

        return size;
	}

}
