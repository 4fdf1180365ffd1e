/*
 * Contract that maps an entry and its index to a colour int.
 */
package com.brilarix.express.util.chartlib.utils;

import com.brilarix.express.util.chartlib.data.Entry;

public interface ColorFormatter {

	public int getColor(Entry entry, int dataIndex);
	
}
