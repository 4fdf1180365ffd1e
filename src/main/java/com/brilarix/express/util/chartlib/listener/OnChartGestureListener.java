package com.brilarix.express.util.chartlib.listener;

import android.view.MotionEvent;

/**
 * Receives the chart's touch gestures. Each callback gets the triggering MotionEvent.
 */
public interface OnChartGestureListener {
	/**
	 * Callbacks when the chart is touched/tapped.
	 * 
	 * @param me
	 */
	public void onChartSingleTapped(MotionEvent me);
	
	/**
     * Callbacks when the chart is double-tapped.
     * 
     * @param me
     */
    public void onChartDoubleTapped(MotionEvent me);
    
    /**
     * Callbacks when the chart is scaled.
     * 
     * @param me
     */
    public void onChartScale(MotionEvent me,float x,float y);
    /**
     * Callbacks when the chart is dragged. x and y carry the movement values.
     */
    public void onChartTranslate(MotionEvent me,float x,float y);
    
    /**
     * Callbacks when the chart is flung.
     * 
     * @param me
     */
    public void onChartFling(MotionEvent me,MotionEvent me2,float x,float y);
    /**
     * Callbacks when the chart is long-pressed.
     */
    public void onChartLongPressed(MotionEvent me);
}
