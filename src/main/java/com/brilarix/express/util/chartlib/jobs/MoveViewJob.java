/*
 * Recentres a chart viewport on one data point. run builds a point from the stored x index and y
 * value and converts it to pixels through the Transformer. It then hands that pixel point and the
 * View to the ViewPortHandler to centre on.
 */
package com.brilarix.express.util.chartlib.jobs;

import android.view.View;

import com.brilarix.express.util.chartlib.utils.Transformer;
import com.brilarix.express.util.chartlib.utils.ViewPortHandler;

public class MoveViewJob implements Runnable{

    protected Transformer mTrans;
    
    protected View view;
    
    public MoveViewJob(ViewPortHandler viewPortHandler, float xIndex, float yValue,
                       Transformer trans, View v) {
        
        mViewPortHandler = viewPortHandler;
        this.xIndex = xIndex;
        this.yValue = yValue;
        mTrans = trans;
        this.view = v;
    }
	@Override
	public void run() {
		
		// CONTENT -> PIXEL
        float[] pts = new float[] {
                xIndex,
                yValue
        };

        // The array is converted in place, so centerViewPort reads pixel coordinates, not data
        // values.
        mTrans.pointValuesToPixel(pts);
        mViewPortHandler.centerViewPort(pts, view);
	}
	protected float xIndex = 0.f;
    protected float yValue = 0.f;
    protected ViewPortHandler mViewPortHandler;
	
}
