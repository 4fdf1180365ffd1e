/*
 * Lists a waybill's trace records in a ListView, newest first. The activity hands records over
 * through setData, which sorts them in place by operation time. getView binds each record's time
 * and status to a recycled row and marks the first row differently from the rest.
 */
package com.brilarix.express.synthesize.goodstrack.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.synthesize.goodstrack.entity.TraceInfoEntity;
import com.brilarix.express.synthesize.goodstrack.service.GoodsTrackAdapterInterface;
import com.brilarix.express.util.common.DateUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 货物跟踪信息显示Adapter
 * 
 */
public class GoodsTrackAdapter extends BaseAdapter {
	/**
	 * Taken from the GoodsTrackAdapterInterface in the constructor and used to inflate rows.
	 */
	public Context context;
	/**
	 * Null until setData runs; getCount reports 0 in that state, while getItem and getView index
	 * the list directly.
	 */
	public List<TraceInfoEntity> tracelist;

	/**
	 * 构造方法
	 * @param trackadapter
	 */
	public GoodsTrackAdapter(GoodsTrackAdapterInterface trackadapter) {
		this.context = trackadapter.getContext();
	}

	/**
	 * 设置adapter数据，按操作时间倒序排列
	 * 
	 * @param tracelist
	 */
	public void setData(List<TraceInfoEntity> tracelist) {
		// Sorts the caller's list in place, so the caller sees the new order too; the comparator
		// returns -1 when lhs is later, so times 200 and 100 give -1 and put 200 first, and a null
		// list or a record without operTime throws.
		Collections.sort(tracelist, new Comparator<TraceInfoEntity>() {
			@Override
			public int compare(TraceInfoEntity lhs, TraceInfoEntity rhs) {
				long ld = lhs.getOperTime().getTime();
				long rd = rhs.getOperTime().getTime();
				return ld>rd?-1:1;
			}
		});
		this.tracelist = tracelist;
	}

	/**
	 * 缓存条目控件
	 * 
	 */
	private class ViewHolder {
		public TextView tv_dateDetail_goods_track;
		public TextView tv_transferStation_goods_track;
		public ImageView waybill_remarker;
		public Drawable default_remarker;
		public View line_1px;
	}

	/**
	 * list的条目数
	 */
	@Override
	public int getCount() {
		return tracelist == null ? 0 : tracelist.size();
	}

	/**
	 * 通过position来获得所需条目的实例
	 */
	@Override
	public Object getItem(int position) {
		return tracelist.get(position);
	}

	/**
	 * 通过position来获得所需条目的位置
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获得View
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_track, null);
			viewHolder.line_1px = convertView.findViewById(R.id.line_1px);
			viewHolder.waybill_remarker = (ImageView) convertView.findViewById(R.id.waybill_remarker);
			viewHolder.default_remarker = viewHolder.waybill_remarker.getDrawable();
			viewHolder.tv_dateDetail_goods_track = (TextView) convertView
					.findViewById(R.id.tv_dateDetail_goods_track);
			viewHolder.tv_transferStation_goods_track = (TextView) convertView
					.findViewById(R.id.tv_transferStation_goods_track);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row 0 is the newest record after sorting, so it hides line_1px and uses the orange
		// marker; every other row must reset both, because a recycled view may have shown row 0
		// before.
		if (position == 0) {
			viewHolder.line_1px.setVisibility(View.INVISIBLE);
			viewHolder.waybill_remarker.setImageResource(R.drawable.waybill_follow_orange);
		} else {
			viewHolder.line_1px.setVisibility(View.VISIBLE);
			viewHolder.waybill_remarker.setImageDrawable(viewHolder.default_remarker);
		}
		// The operation time is formatted by DateUtils and the status text comes from
		// getCrgStatus.
		viewHolder.tv_dateDetail_goods_track.setText(DateUtils
				.convertDateToString(tracelist.get(position).getOperTime()));
		viewHolder.tv_transferStation_goods_track.setText(tracelist.get(
				position).getCrgStatus());
		return convertView;
	}

}
