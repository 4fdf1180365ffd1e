/*
 * Feeds a list of strings to an Android list view and paints one chosen row with a highlight
 * color, leaving every other row transparent. setSelectItemId returns the adapter but does not
 * refresh the views, so the caller must call notifyDataSetChanged for the highlight to move.
 */
package com.brilarix.express.synthesize.delivery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;

import java.util.List;

/**
 * 日期选择列表（年/月/日）的适配器，选中行高亮。
 */
@SuppressLint("InflateParams")
public class ListAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;
	/** 选中行，-1 表示未选 */
	private int selectItemId = -1;

	public ListAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * 设置选中行，返回自身以便接着刷新
	 */
	public ListAdapter setSelectItemId(int selectItemId) {
		this.selectItemId = selectItemId;
		return this;
	}

	@Override
	public int getCount() {
		// Null data counts as zero rows, so the list shows empty instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the item root's layout params are not applied; recycled
			// rows skip this step.
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_date_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_id_date_item)).setText(data.get(position));
		// The background is set on every bind, not only for the selected row, because a recycled
		// view may still carry the highlight from its previous position.
		convertView.setBackgroundColor(position == selectItemId ? context.getResources().getColor(
				R.color.selected_item) : Color.TRANSPARENT);
		return convertView;
	}
}
