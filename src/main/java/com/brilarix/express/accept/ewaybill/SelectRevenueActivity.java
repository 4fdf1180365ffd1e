/*
 * Lets the user pick a sales department for a forward-scan task. The task code and a
 * RevenueAreaEntity come from the extras, and that entity's departments fill the list. The area
 * button opens a popup of areas; choosing one fetches that area's departments on a worker thread
 * and refreshes the list. Choosing a department records it in
 * EwaybillScanActivity.taskCodeRevenue, opens EwaybillScanListActivity with the task code,
 * department code and name, and closes this screen.
 */
package com.brilarix.express.accept.ewaybill;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.adapter.PopAdapter;
import com.brilarix.express.accept.ewaybill.adapter.SelectDeptAdapter;
import com.brilarix.express.accept.ewaybill.entity.PartSalesAreaEntity;
import com.brilarix.express.accept.ewaybill.entity.RevenueAreaEntity;
import com.brilarix.express.accept.ewaybill.entity.SelectRevenueEntity;
import com.brilarix.express.accept.ewaybill.service.NetServiceForEwayBill;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.json.DateUtils;

/**
 * 正向扫描 选择营业部
 * 
 * 
 */
public class SelectRevenueActivity extends BasicActivity implements
		View.OnClickListener {

	@InjectView(R.id.dept_listview)
	private ListView dept_listview;
	@InjectView(R.id.tv_taskcode)
	private TextView tv_taskCode;
	@InjectView(R.id.btn_area)
	private Button btn_area;
	/**
	 * Rebuilt each time the popup opens; kept in a field so the item click can dismiss it.
	 */
	private PopupWindow mDepartmentWindow;
	private SelectDeptAdapter deptAdapter;
	/**
	 * Built once on the first area click from whatever entity holds then, and reused after that.
	 */
	private PopAdapter adapter;
	private String taskCode;
	/**
	 * Replaced by the network result after an area is chosen.
	 */
	private RevenueAreaEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectrevenue);
		String titleTxt = getResources().getString(R.string.selectrevenue);
		setTitleText(titleTxt);
		initView();
	}

	private void initView() {
		btn_area.setOnClickListener(this);
		// The default area name from the passed entity labels the area button.
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			taskCode = bundle.getString(Constants.EWATBILL_TASKCODE_FLAG);
			tv_taskCode.setText("任务编号:" + taskCode);
			entity = (RevenueAreaEntity) bundle
					.getSerializable("revenueAreaEntity");
			btn_area.setText(entity.getDefaultAreaName());
			deptAdapter = new SelectDeptAdapter(SelectRevenueActivity.this,
					entity.getKdPartSalesDeptEntitys());
			dept_listview.setAdapter(deptAdapter);
		}
		dept_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String salesdeptCode = deptAdapter.getItem(position)
						.getSalesdeptCode();
				String salesdeptName = deptAdapter.getItem(position)
						.getSalesdeptName();
				Intent intent = new Intent(SelectRevenueActivity.this,
						EwaybillScanListActivity.class);// 正向扫描
				Bundle bundle = new Bundle();
				bundle.putString(Constants.EWATBILL_TASKCODE_FLAG, taskCode);
				bundle.putString(Constants.REVENUE_CODE, salesdeptCode);// 营业部编码
				bundle.putString(Constants.REVENUE_NAME, salesdeptName);// 营业部名称
				intent.putExtras(bundle);
				// Two entries go into the shared map: task code to department code, and department
				// code to department name, so a lookup by task gives the code and then the name.
				EwaybillScanActivity.taskCodeRevenue.put(taskCode,
						salesdeptCode);
				EwaybillScanActivity.taskCodeRevenue.put(salesdeptCode,
						salesdeptName);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_area:
			if (adapter == null) {
				adapter = new PopAdapter(this, entity.getKdPartSalesAreaEntitys());
			}
			showDepartmentPop(btn_area, adapter);
			break;

		default:
			break;
		}

	}

	public void showDepartmentPop(final View v, final PopAdapter adapter) {
		ListView lv = new ListView(this);
		lv.setBackgroundColor(getResources().getColor(R.color.brilarix_bule));
		lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
		lv.setDividerHeight(10);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final PartSalesAreaEntity item = adapter.getItem(position);

				// The request carries the current time string and the chosen area's code.
				final SelectRevenueEntity selectRevenueEntity = new SelectRevenueEntity();// 根据区域分管营业部
				selectRevenueEntity.setReceiveDate(DateUtils
						.getNowDateTimeStr2());
				selectRevenueEntity.setAreaCode(item.getAreaCode());
				// The network call runs off the UI thread and the view update is posted back with
				// runOnUiThread. On PdaException only the stack trace is printed, so the button
				// and list keep their old content.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							entity = NetServiceForEwayBill
									.getRevenueAreaEntity(selectRevenueEntity);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									btn_area.setText(item.getAreaName());
									// The new list goes into SelectDeptAdapter's static list field
									// before notifyDataSetChanged redraws it.
									SelectDeptAdapter.list = entity
											.getKdPartSalesDeptEntitys();
									deptAdapter.notifyDataSetChanged();
								}

							});
						} catch (PdaException e) {
							e.printStackTrace();
						}
					}
				}).start();
				// The popup closes at once, before the fetch finishes.
				mDepartmentWindow.dismiss();
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels;
		// Width matches the anchor button and height is half the screen, for example 960 px on a
		// 1920-px-tall display. It is dropped 4 px below the button.
		mDepartmentWindow = new PopupWindow(lv, v.getWidth(), height / 2, true);
		mDepartmentWindow.setBackgroundDrawable(new BitmapDrawable());
		mDepartmentWindow.setFocusable(true);
		mDepartmentWindow.showAsDropDown(v, 0, 4);
	}
}
