/*
 * Callback contract for reporting a selected entry with its data set index and highlight, or no
 * selection.
 */
package com.brilarix.express.util.chartlib.listener;

import com.brilarix.express.util.chartlib.data.Entry;
import com.brilarix.express.util.chartlib.utils.Highlight;

/**
 * 点击事件把握Listener
 * 
 */
public interface OnChartValueSelectedListener {

	public void onValueSelected(Entry e, int dataSetIndex , Highlight h);
	
	public void onNothingSelected();
}
