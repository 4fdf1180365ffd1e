/*
 * Binds load scan records to list rows, reusing recycled row views through a holder stored in each
 * view's tag. Each bind picks one of three cases: a hidden row for the ECS_SALE_TRAN remark, a
 * forced-load row, or a normal row. It then sets the visibility, text and colour for that case.
 * Because rows are recycled, each case sets the state of the views it uses rather than relying on
 * layout defaults. The most recently created holder is also kept so callers can reach it.
 */
package com.brilarix.transit.load.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.transit.load.entity.LoadScanDBEntity;

import java.util.List;

/**
 * 扫描列表Adapter
 */
public class LoadScanListAdapter extends BaseAdapter{
	private Context context;
	private List<LoadScanDBEntity> list;
	/**
	 * Replaced each time getView inflates a fresh row, so it points at the last created row and
	 * not at any particular position.
	 */
	private ItemViewHolder holder;
	public LoadScanListAdapter(Context context, List<LoadScanDBEntity> list) {
		super();
		this.context = context;
		this.list = list;
	}
	public ItemViewHolder getHolder() {
		return holder;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size() ;
	}

	@Override
	public LoadScanDBEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoadScanDBEntity entity = list.get(position);
		// A row is inflated only when no recycled view is offered; the tag then carries the
		// holder, so later binds skip the findViewById lookups.
		if(convertView == null){
			ItemViewHolder holder = new ItemViewHolder();
			this.holder = holder;
			convertView = holder.view;
			convertView.setTag(holder);
		}
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		// Entities with the ECS_SALE_TRAN remark show nothing: the background layout and every
		// text view are set to GONE.
		if ("ECS_SALE_TRAN".equals(entity.getRemark()) ){
			holder.ll_bg.setVisibility(View.GONE);
			holder.tv_task_hard_scan.setVisibility(View.GONE);
			holder.tvOddCount.setVisibility(View.GONE);
			holder.tvCarNumber.setVisibility(View.GONE);
			holder.tvTaskDepName.setVisibility(View.GONE);
			holder.tvTaskOddType.setVisibility(View.GONE);
			holder.tvOddNumber.setVisibility(View.GONE);
		}else{
			// A recycled row may have been hidden by the branch above, so all views are made
			// visible again before the cases below adjust them.
			holder.ll_bg.setVisibility(View.VISIBLE);
			holder.tvOddNumber.setVisibility(View.VISIBLE);
			holder.tv_task_hard_scan.setVisibility(View.VISIBLE);
			holder.tvOddCount.setVisibility(View.VISIBLE);
			holder.tvCarNumber.setVisibility(View.VISIBLE);
			holder.tvTaskDepName.setVisibility(View.VISIBLE);
			holder.tvTaskOddType.setVisibility(View.VISIBLE);
			/*
			 * 是否强装，Y强装
			 */
			//WblCode 单号
			//ScanNum 已扫
			//Pieces 开单
			//StockQty 库存
			//Status 扫描状态
			if ("Y".equals(list.get(position).getIsStrongScan())) {
				// Forced-load rows show the waybill number and a red 强装 label; the other fields
				// become INVISIBLE, which keeps their layout space.
				holder.tvOddNumber.setText("单号: " + list.get(position).getWblCode());
				holder.tv_task_hard_scan.setVisibility(View.INVISIBLE);
				holder.tvOddCount.setVisibility(View.VISIBLE);
				holder.tvOddCount.setText("强装");
				holder.tvOddCount.setTextColor(Color.RED);
				holder.tvCarNumber.setVisibility(View.INVISIBLE);
				holder.tvTaskDepName.setVisibility(View.INVISIBLE);
				holder.tvTaskOddType.setVisibility(View.INVISIBLE);
			} else {
				// Scanned rows are drawn in yellow and all others in white, so a recycled row
				// never keeps the previous row's colours, including the red label.
				if("已扫描".equals(entity.getStatus())){
					holder.tvOddNumber.setTextColor(Color.YELLOW);
					holder.tv_task_hard_scan.setTextColor(Color.YELLOW);
					holder.tvOddCount.setTextColor(Color.YELLOW);
					holder.tvCarNumber.setTextColor(Color.YELLOW);
					holder.tvTaskDepName.setTextColor(Color.YELLOW);
					holder.tvTaskOddType.setTextColor(Color.YELLOW);
				}else{
					holder.tvOddNumber.setTextColor(Color.WHITE);
					holder.tv_task_hard_scan.setTextColor(Color.WHITE);
					holder.tvOddCount.setTextColor(Color.WHITE);
					holder.tvCarNumber.setTextColor(Color.WHITE);
					holder.tvTaskDepName.setTextColor(Color.WHITE);
					holder.tvTaskOddType.setTextColor(Color.WHITE);
				}
				holder.tvOddNumber.setText("单号: " + list.get(position).getWblCode());
				holder.tvOddCount.setText(list.get(position).getTransType());
				int pieces = list.get(position).getPieces();
				int stockQty = list.get(position).getStockQty();
				// For example, 5 pieces billed and 3 in stock gives 开单/库存: 5/3.
				String countText = "开单/库存: " + pieces + "/" + stockQty;
				holder.tvCarNumber.setText(countText);
				holder.tvTaskDepName.setText("已扫:" + list.get(position).getScanNum());
				holder.tvTaskOddType.setText(list.get(position).getStatus());
				// The hard-scan view ends up INVISIBLE in both sub-branches, so the VISIBLE set
				// earlier is never what is shown.
				holder.tv_task_hard_scan.setVisibility(View.INVISIBLE);
				holder.tvOddCount.setVisibility(View.VISIBLE);
				holder.tvCarNumber.setVisibility(View.VISIBLE);
				holder.tvTaskDepName.setVisibility(View.VISIBLE);
				holder.tvTaskOddType.setVisibility(View.VISIBLE);
			}
	
		}
		return convertView;
	}
	public class ItemViewHolder {
			/**
			 * Field initialisers of this inner class use the adapter's context to inflate the item
			 * layout, then look up each child once per created row.
			 */
			View view = View.inflate(context, R.layout.item_task_detail_list, null);
			TextView tvOddNumber = (TextView) view.findViewById(R.id.tv_task_odd_number);
			TextView tvOddCount = (TextView) view.findViewById(R.id.tv_task_odd_count);
			TextView tvCarNumber = (TextView) view.findViewById(R.id.tv_task_car_number);
			TextView tvTaskDepName = (TextView) view.findViewById(R.id.tv_task_dep_name);
			TextView tvTaskOddType = (TextView) view.findViewById(R.id.tv_task_odd_type);
			TextView tv_task_hard_scan = (TextView) view.findViewById(R.id.tv_task_hard_scan);
			LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_task_list_item);
		}
}
