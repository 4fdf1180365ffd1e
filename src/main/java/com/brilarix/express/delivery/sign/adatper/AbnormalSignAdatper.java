/*
 * Feeds a list view with scanned exception pieces from a list it shares with its caller. getCount
 * tolerates a null list. getView reuses a recycled row when it is given one and fills five text
 * fields from the piece at that position.
 */
package com.brilarix.express.delivery.sign.adatper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.delivery.sign.entity.AbnormalPiecesEntity;

import java.util.List;

/**
 * 异常签收已扫描件列表适配器：每行显示运单号、流水号、异常原因、是否拒收和扫描时间。
 */
@SuppressLint("InflateParams")
public class AbnormalSignAdatper extends BaseAdapter {

	/**
	 * Public and not copied, so the caller can change the pieces and then call
	 * notifyDataSetChanged. getItem and getView assume it is non-null whenever getCount is
	 * non-zero.
	 */
	public List<AbnormalPiecesEntity> mData;// 已扫描的件
	private Context context;

	public AbnormalSignAdatper(Context context, List<AbnormalPiecesEntity> data) {
		this.context = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, which is why the lint warning is suppressed on the class.
			// Layout params on the item's root view are therefore ignored.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_abnormal_waybill, null);
		}
		// Views are looked up with findViewById on every bind; no holder is cached.
		AbnormalPiecesEntity entity = mData.get(position);
		((TextView) convertView.findViewById(R.id.tv_abnormal_wbl)).setText(entity.getWblCode());
		((TextView) convertView.findViewById(R.id.tv_serial_number)).setText(entity.getSerialNumber());
		((TextView) convertView.findViewById(R.id.tv_abnormal_reason)).setText(entity.getAbnormalReason());
		((TextView) convertView.findViewById(R.id.tv_reject)).setText(entity.getReject());
		((TextView) convertView.findViewById(R.id.tv_datetime)).setText(entity.getDatetime());
		return convertView;
	}
}
