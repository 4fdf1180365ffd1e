/*
 * Shows the details of one scanned waybill passed in as a serialized LoadScanDBEntity. Below them
 * is one row per stock piece, telling whether that piece's label has been scanned in this task.
 * The list view is resized to the full height of its rows.
 */
package com.brilarix.transit.load.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.transit.load.adapter.TaskDetailAdapter;
import com.brilarix.transit.load.entity.LoadScanDBEntity;
import com.brilarix.transit.load.entity.TaskDetailEntity;
import com.brilarix.transit.load.service.LoadTaskService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LoadTaskDetailActivity extends BasicActivity {
	@InjectView(R.id.tv_waybillCode)
	TextView waybillcode;
	@InjectView(R.id.tv_loadType)
	TextView loadType;
	@InjectView(R.id.tv_open)
	TextView tvOpen;
	@InjectView(R.id.tv_dest)
	TextView tv_dest;
	@InjectView(R.id.tv_enterTime)
	TextView enterTime;
	@InjectView(R.id.tv_weight)
	TextView tv_weight;
	@InjectView(R.id.tv_volume)
	TextView tv_volume;
	@InjectView(R.id.tv_package)
	TextView tv_package;
	private LoadTaskService service;
	private ListView taskDetail;
	private LoadScanDBEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_task_detail);
		Intent intent = getIntent();
		String type = intent.getStringExtra("TYPE");
		// Any other TYPE leaves the title unset here.
		if ("scatter".equals(type)) {
			setTitleText("零担运单明细");
		} else if ("express".equals(type)) {
			setTitleText("快递运单明细");
		}
		Bundle bundle = intent.getExtras();
		service = new LoadTaskService();
		entity = (LoadScanDBEntity) bundle.getSerializable("LoadScanDBEntity");
		initeView();
		inite();
		initeListener();
	}

	private void initeListener() {

	}

	private void initeView() {
	}

	private void inite() {
		taskDetail = (ListView) findViewById(R.id.taskDetail_lv);
		waybillcode.setText(entity.getWblCode());
		loadType.setText(entity.getTransType());
		// Shown as pieces/stock quantity.
		tvOpen.setText(entity.getPieces() + "/" + entity.getStockQty());
		tv_dest.setText(entity.getArrDeptName());
		SimpleDateFormat myFmt2 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		if(entity.getInInvtTime() != null){
			enterTime.setText(myFmt2.format(entity.getInInvtTime()));
		}
		
		tv_weight.setText(String.valueOf(entity.getWeight()));
		tv_volume.setText(String.valueOf(entity.getVolume()));
		tv_package.setText(entity.getPacking());
		ArrayList<TaskDetailEntity> waybillcodelist = new ArrayList<TaskDetailEntity>();
		if (entity != null) {
			String wblCode = entity.getWblCode();
			// One row per unit of stock quantity. The label suffix is "000" plus the 1-based
			// index, so i = 0 gives 0001 and i = 9 gives 00010, and the row code is the waybill
			// code followed by that suffix. Each row asks the service whether that label was
			// scanned in this task.
			for (int i = 0; i < entity.getStockQty(); i++) {
				TaskDetailEntity taskDetailEntity = new TaskDetailEntity();
				String labelcode = "000" + (i + 1);
				boolean labelCodeScan = service.isLabelCodeScan(labelcode,
						wblCode, entity.getTaskCode());
				taskDetailEntity.setWaybillcode(wblCode + labelcode);
				taskDetailEntity.setScan(labelCodeScan);
				waybillcodelist.add(taskDetailEntity);
			}
		}
		TaskDetailAdapter adapter = new TaskDetailAdapter(this, waybillcodelist);
		taskDetail.setAdapter(adapter);
		fixListViewHeight(taskDetail);
	}

	/**
	 * Sums each row's height, measured with unspecified width and height, then adds one divider
	 * between each pair of rows. For example, three 40 px rows with a 1 px divider give 120 + 2 =
	 * 122. Every adapter view is built once just for measuring.
	 */
	public void fixListViewHeight(ListView listView) {
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
			View listViewItem = listAdapter.getView(index, null, listView);
			// 计算子项View 的宽高
			listViewItem.measure(0, 0);
			// 计算所有子项的高度和
			totalHeight += listViewItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);
	}

}
