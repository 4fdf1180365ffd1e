/*
 * Inherits the no-op gesture callbacks, and onTouch returns false, so this listener never consumes
 * touch events.
 */
package com.brilarix.express.util.chartlib.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnDrawLineChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener{

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		 return false;
	}

}
