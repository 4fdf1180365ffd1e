/*
 * Base list adapter: getView gets or creates a row holder through ViewHolder.get, then calls the
 * subclass's convert with that row's item. The data list is held by reference and replaced as a
 * whole by refresh, which triggers a redraw.
 */
package com.brilarix.express.util.common;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 通用列表适配器：子类只需在 convert 中把一条数据填到 ViewHolder 上
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
	}

	/**
	 * 换上新的数据并刷新列表
	 */
	public void refresh(List<T> datas) {
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows, and so no getItem calls, are requested for it.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 把一条数据填到列表项上
	 */
	public abstract void convert(ViewHolder holder, T t);

}
