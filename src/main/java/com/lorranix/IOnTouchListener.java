/*
 * Declares a single callback that receives a raw touch event.
 */
package com.lorranix;

import android.view.MotionEvent;

public interface IOnTouchListener {
	public void onTouchEvent (MotionEvent event);
}
