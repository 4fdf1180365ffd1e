/*
 * Lists the import tasks that ScanLoadService returns for the logged-in user, one checkable row
 * each, and returns the chosen task codes to the calling activity. Each row shows the task code,
 * its status, and the count of distinct waybill codes over the total number of scan records.
 * Checkbox clicks flip the row's flag in the adapter's position map and add or remove the task
 * code in taskCodeList. The import button asks for confirmation, then finishes with RESULT_OK and
 * that list. With no selection, the dialog's buttons only dismiss it.
 */
package com.brilarix.express.accept.ewaybill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.dao.EwaybillScanDao;
import com.brilarix.express.accept.ewaybill.entity.ScanDBEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanListDBEntity;
import com.brilarix.express.accept.ewaybill.service.ScanLoadService;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.ui.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EwaybillImportActivity extends BasicActivity implements View.OnClickListener {

	@InjectView(R.id.ewaybill_imports)
	private Button buttonimport;

	/**
	 * Collects task codes in click order; it is filled only by the row checkbox listeners and read
	 * by the import button.
	 */
	private ArrayList<String> taskCodeList;
	@InjectView(R.id.ewaybill_listview)
	protected ListView listView;
	private String userCode;
	private List<ScanDBEntity> toImportTasks = new ArrayList<ScanDBEntity>(); // 确认导入的任务号
	private List<ScanDBEntity> printData;
	private ImportAdapter importAdapter;
	/**
	 * Static, so it is created by the first onCreate and shared by later instances.
	 */
	private static ScanLoadService scanLoadService;
	public EwaybillScanDao ewaybillScanDao = new EwaybillScanDao();
	public List<ScanListDBEntity> scaninfoList; // 扫描明细

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewaybillscanimport);
		// The user code read from properties selects which tasks the service returns.
		userCode = PropertieUtils.getProperties("loginInfo.userCode");
		if (scanLoadService == null) {
			scanLoadService = new ScanLoadService();
		}

		if (taskCodeList == null) {
			taskCodeList = new ArrayList<String>();
		}
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		String titleTxt = getResources().getString(R.string.scanImport);
		setTitleText(titleTxt);
		importAdapter = new ImportAdapter(this, getImportyTasks());
		listView.setAdapter(importAdapter);
		buttonimport.setOnClickListener(this);
	}

	/**
	 * Returns the service's list unchanged, including a null result.
	 */
	private List<ScanDBEntity> getImportyTasks() {
		List<ScanDBEntity> returnList = new ArrayList<ScanDBEntity>();
		List<ScanDBEntity> list = scanLoadService.getSanDBImportEntity(userCode);
		returnList = list;
		if (returnList == null) {
			returnList = null;
		}
		return returnList;
	}

	/**
	 * 绑定事件监听
	 * 
	 * @Title: onClick
	 * @Description: 监听事件
	 * @param: @param v
	 * @return: void
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ewaybill_imports:
			// An empty selection only shows a dialog whose buttons both just close it.
			if (taskCodeList.size() == 0) {
				final CustomPopupWindow coupon = UIUtils.showConfirmDialog(this, buttonimport, "温馨提示", "至少选中一个导入？");
				coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
					@Override
					public void doConfirm() {
						coupon.dismiss();
					}

					@Override
					public void doCancel() {
						coupon.dismiss();
					}
				});
			} else {
				final CustomPopupWindow coupons = UIUtils.showConfirmDialog(this, buttonimport, "温馨提示", "确认导入当前任务？");
				coupons.setClickHandler(new CustomPopupWindow.ClickHandler() {
					@Override
					public void doConfirm() {
						coupons.dismiss();
						Intent intent = new Intent();
						// The caller reads the selection from this extra key.
						intent.putStringArrayListExtra("taskCodeList", taskCodeList);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}

					@Override
					public void doCancel() {
						coupons.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	class ImportAdapter extends BaseAdapter {
		private Context mContext;
		private List<ScanDBEntity> list;

		/**
		 * Maps row position to checked state; initDate sets every row to false, so get(position)
		 * in getView always finds an entry.
		 */
		private HashMap<Integer, Boolean> isSelected;

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			this.isSelected = isSelected;
		}

		public ImportAdapter(Context context, List<ScanDBEntity> data) {
			mContext = context;
			list = data;
			isSelected = new HashMap<Integer, Boolean>();
			// 初始化数据
			initDate();
		}

		// 初始化 isSelected 的数据
		public void initDate() {
			// Unlike getCount, this loop needs a non-null list.
			for (int i = 0; i < list.size(); i++) {
				getIsSelected().put(i, false);
			}
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ewaybillscanimport, null);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_box);
				holder.tv_taskcode = (TextView) convertView.findViewById(R.id.ewaybill_taskcode_value);
				holder.tv_tickets = (TextView) convertView.findViewById(R.id.ewaybill_piece_ticket_value);
				holder.tv_taskstatus = (TextView) convertView.findViewById(R.id.tlm_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String taskCode = list.get(position).getTaskCode();
			// Views are set only when the task code is not empty.
			if (!"".equals(taskCode)) {
				// Each getView call runs a fresh query for this task's scan records.
				scaninfoList = ewaybillScanDao.getAllScanListData(taskCode);
				int piceSize = scaninfoList.size(); // 获取总占票
				/** 获取总签收 **/
				List<ScanListDBEntity> listScans = new ArrayList<>();
				for (int i = 0; i < scaninfoList.size(); i++) {
					listScans.add(scaninfoList.get(i));
				}
				// 去除运单号相同的记录
				for (int i = 0; i < listScans.size() - 1; i++) {
					for (int j = listScans.size() - 1; j > i; j--) {
						if (listScans.get(j).getWblCode().equals(listScans.get(i).getWblCode())) {
							listScans.remove(j);
						}
					}
				}
				int pollSize = listScans.size(); // 获取总签收
				holder.tv_tickets.setText(String.valueOf(pollSize) + "/" + String.valueOf(piceSize));
				holder.tv_taskcode.setText(taskCode);

				String taskStatus = list.get(position).getExeStatus();
				holder.tv_taskstatus.setText(taskStatus);
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// A click flips the stored state and mirrors it in taskCodeList; remove
						// drops only the first matching code.
						if (isSelected.get(position)) {
							isSelected.put(position, false);
							setIsSelected(isSelected);
							taskCodeList.remove(taskCode);
						} else {
							isSelected.put(position, true);
							setIsSelected(isSelected);
							taskCodeList.add(taskCode);
						}

					}
				});

				// setChecked does not fire the click listener, so a recycled view takes its state
				// from the map without touching taskCodeList.
				holder.checkBox.setChecked(getIsSelected().get(position));

			}
			return convertView;
		}

		/**
		 * Stored in the row view's tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public CheckBox checkBox;
			public TextView tv_taskcode;
			public TextView tv_taskstatus;
			public TextView tv_tickets;
		}
	}

}
