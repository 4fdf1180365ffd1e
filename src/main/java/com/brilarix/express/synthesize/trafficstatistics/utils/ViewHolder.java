/*
 * Caches the child views of a list row. The first get for an id looks the view up with
 * findViewById and stores it in a SparseArray kept as the row's tag, and later calls return the
 * cached view.
 */
package com.brilarix.express.synthesize.trafficstatistics.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存：按id缓存在 convertView 的 tag 中
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		// The tag is cast to SparseArray, so a row whose tag holds another kind of object makes
		// this throw ClassCastException.
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			views.put(id, child);
		}
		return (T) child;
	}
}
