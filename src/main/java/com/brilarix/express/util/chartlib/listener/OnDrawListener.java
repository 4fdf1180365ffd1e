/*
 * Callback contract notified when an entry is added or moved and when a data set finishes drawing.
 */
package com.brilarix.express.util.chartlib.listener;

import com.brilarix.express.util.chartlib.data.DataSet;
import com.brilarix.express.util.chartlib.data.Entry;

/**
 * 绘制操作回调
 * 
 */
public interface OnDrawListener {

	void onEntryAdded(Entry entry);

	void onEntryMoved(Entry entry);

	void onDrawFinished(DataSet<?> dataSet);
	
}
