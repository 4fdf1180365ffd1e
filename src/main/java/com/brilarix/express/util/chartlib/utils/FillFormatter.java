package com.brilarix.express.util.chartlib.utils;

import com.brilarix.express.util.chartlib.data.LineData;
import com.brilarix.express.util.chartlib.data.LineDataSet;

/**
 * Decides where the filled area under a line stops on the y-axis.
 */
public interface FillFormatter {

	/**
	 * returns the vertical (y-axis) position where the filled-line of the
	 * LineDataSet should end.
	 * 
	 * @param dataSet
	 * @param data
	 */
	public float getFillLinePosition(LineDataSet dataSet, LineData data,
			float chartMaxY, float chartMinY);
}
