/*
 * Lets the logged-in user pick up to three local e-waybill tasks and send them to the label
 * printer. getPrintTasks loads the user's tasks from EwaybillScanDao and fills in each task's
 * piece and ticket counts, and the adapter shows these as rows with checkboxes. Checking or
 * unchecking a row updates the task's selected flag and the shared sum_tickets and sum_pieces
 * totals. The print button treats a non-zero ticket total as meaning something is selected.
 * printTask gathers the selected tasks into toPrintTasks and hands them to LabelPrintServices, and
 * threadMessage then receives the result, marks the tasks printed and clears isPrinting.
 */
package com.brilarix.express.accept.ewaybill;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.dao.EwaybillScanDao;
import com.brilarix.express.accept.ewaybill.entity.ScanDBEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanListDBEntity;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.system.bluetooths.service.LabelPrintServices;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.ui.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: EwaybillPrintActivity
 * @Description: 电子面单打印
 */
public class EwaybillPrintActivity extends BasicActivity implements
		View.OnClickListener {

	// 打印区域
	@InjectView(R.id.ll_print_listview)
	private LinearLayout ll_print;
	// 展示打印任务的ListView
	@InjectView(R.id.ewaybill_print_listview)
	private ListView printListView;
	// 开始打印的button
	@InjectView(R.id.ewaybill_print_btn)
	private Button btn_print;
	// 显示总票
	@InjectView(R.id.tv_ewaybill_print_tickets)
	private TextView tv_tickets;
	// 显示总件
	@InjectView(R.id.tv_ewaybill_print_number)
	private TextView tv_number;
	// 打印适配器
	private PrintAdapter printListAdapter;
	// 可打印任务列表
	private List<ScanDBEntity> printData;
	// 选中的要打印的几个任务，不能超过3个，且不能有重复
	private List<ScanDBEntity> toPrintTasks = new ArrayList<ScanDBEntity>();
	// 总票
	private int sum_tickets = 0;
	// 总件
	private int sum_pieces = 0;
	// 是否正在进行打印
	private boolean isPrinting = false;
	/**
	 * Created in init before getPrintTasks runs, because that method queries through it.
	 */
	private EwaybillScanDao ewaybillDao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewaybillprint);
		this.init();

	}

	private void init() {

		String titleTxt = this.getResources().getString(R.string.ewaybillprint);
		setTitleText(titleTxt);
		tv_tickets.setText("0");
		tv_number.setText("0");
		ewaybillDao = new EwaybillScanDao();
		// 获取打印任务信息
		printData = getPrintTasks();
		printListAdapter = new PrintAdapter(this, printData);
		printListView.setAdapter(printListAdapter);

		btn_print.setOnClickListener(this);
	}

	/**
	 * 获取打印任务
	 * 
	 * @return
	 */
	private List<ScanDBEntity> getPrintTasks() {
		List<ScanDBEntity> listTasks = new ArrayList<ScanDBEntity>();

		// 获取本地可打印的电子面单的任务
		listTasks = ewaybillDao.getPrintTasks(PropertieUtils
				.getProperties("loginInfo.userCode"));

		// Each task gets two counts: pieces is the number of its scan records, and tickets is the
		// number of distinct waybill codes among them. Example: records with codes A, B, A, C, B
		// give 5 pieces and 3 tickets.
		for (int i = 0; i < listTasks.size(); i++) {
			String taskcode = listTasks.get(i).getTaskCode();
			// 该任务下的件数
			List<ScanListDBEntity> scaninfoList = ewaybillDao
					.getAllScanListData(taskcode);
			int piceSize = scaninfoList.size();
			// Duplicates are removed from this copy, so the list returned by the DAO is left as it
			// was.
			List<ScanListDBEntity> listScans = new ArrayList<ScanListDBEntity>();
			// 该任务下的票数
			int ticketSize = 0;
			// 遍历任务下打印的记录
			for (int j = 0; j < scaninfoList.size(); j++) {
				listScans.add(scaninfoList.get(j));
			}
			// 自身比较
			for (int j = 0; j < listScans.size() - 1; j++) {
				for (int s = listScans.size() - 1; s > j; s--) {
					if (listScans.get(s).getWblCode()
							.equals(listScans.get(j).getWblCode())) {
						listScans.remove(s);
					}
				}
			}
			ticketSize = listScans.size();

			// The counts are stored on the task entities themselves. The adapter reads them for
			// each row, and the checkbox listener adds them to or subtracts them from the totals.
			listTasks.get(i).setPieces(piceSize);
			listTasks.get(i).setTickets(ticketSize);
		}
		return listTasks;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ewaybill_print_btn:// 开始打印
			// sum_tickets is raised only by checking a row, so zero here means no task is
			// selected, or the selected tasks have no tickets.
			if (sum_tickets > 0) {
				final CustomPopupWindow coupon = UIUtils.showConfirmDialog(this,
						btn_print, "温馨提示", "确认打印当前任务？");
				coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {
					@Override
					public void doConfirm() {
						coupon.dismiss();
						// isPrinting is set in printTask and cleared only in threadMessage, so
						// confirming again while a job is out only shows a toast.
						if (isPrinting) {
							Toast.makeText(EwaybillPrintActivity.this,
									"当前有正在执行的打印任务，请稍候", Toast.LENGTH_SHORT)
									.show();
						} else {
							printTask();
						}

					}

					@Override
					public void doCancel() {
						coupon.dismiss();

					}
				});

			} else {
				Toast.makeText(this, "您没有选中任务打印任务", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 打印选中的任务
	 */
	private void printTask() {
		// 标记当前有打印任务在执行
		isPrinting = true;
		// 选中的要打印的数据，不能超过3条任务。
		toPrintTasks.clear();
		// Only tasks whose selected flag is set are sent. The adapter keeps that flag in step with
		// the checkboxes and refuses a check once three flags are set.
		for (int i = 0; i < printData.size(); i++) {

			if (printData.get(i).isSelected()) {
				toPrintTasks.add(printData.get(i));
			}
			if (toPrintTasks.size() > 3) {
				break;
			}
		}
		// 调用打印服务
		LabelPrintServices.printEwaybill(toPrintTasks);

	}

	/**
	 * 接受打印服务线程的回调信息
	 */
	@Override
	protected void threadMessage(Message msg) {
		// Whatever message arrives ends the print job, since isPrinting is reset at the end of
		// this method in every case.
		if (msg.what == Constants.MessageHandlerEnum.THREAD_MSG_LABEL_PRINT_SUCCESS
				.ordinal()) {
			Toast.makeText(this, "打印成功", Toast.LENGTH_SHORT).show();

			EwaybillScanDao updateDao = new EwaybillScanDao();
			// 打印成功,更新本地任务为已打印
			boolean updateSuccess = updateDao
					.updatePrintStatus(toPrintTasks);

			// When updatePrintStatus returns false, the rows keep their selection and the totals
			// are left as they were.
			if (updateSuccess) {
				// 更新界面数据
				for (int i = 0; i < toPrintTasks.size(); i++) {
					// Each printed task is removed and appended again, so printed tasks collect at
					// the bottom of the list with isPrint 1 and an unticked checkbox.
					printData.remove(toPrintTasks.get(i));
					// 1 已打印
					toPrintTasks.get(i).setIsPrint("1");
					toPrintTasks.get(i).setSelected(false);
					printData.add(toPrintTasks.get(i));
				}
				// The totals go back to zero because the printed tasks have just been deselected.
				sum_tickets = 0;
				sum_pieces = 0;
				tv_tickets.setText("0");
				tv_number.setText("0");
				// printData is the same list the adapter already holds, so notifyDataSetChanged
				// redraws the rows in their new order.
				printListAdapter.setList(printData);
				printListAdapter.notifyDataSetChanged();
			}

		} else if (msg.what == Constants.MessageHandlerEnum.THREAD_ERR_TITLE.ordinal()) {
			Toast.makeText(this, msg.getData().getString("other"),
					Toast.LENGTH_SHORT).show();
		}
		// 打印结束，打印按键才能继续操作
		isPrinting = false;
	}

	/**
	 * Builds the rows for the print tasks. The list it holds is the activity's printData, so
	 * printData.get(position) in the listener reaches the same entity as list.get(position).
	 */
	class PrintAdapter extends BaseAdapter {
		private Context mContext;
		private List<ScanDBEntity> list;
		// 最大数量
		private static final int MAX_COUNT = 3;

		public PrintAdapter(Context c, List<ScanDBEntity> e) {
			this.mContext = c;
			this.list = e;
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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the holder caches the child views when a row is first inflated,
			// and after that it is read back from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_ewaybillprint, null);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.ewaybill_print_item_check);
				holder.tv_taskcode = (TextView) convertView
						.findViewById(R.id.ewaybill_print_item_taskcode);
				holder.tv_tickets = (TextView) convertView
						.findViewById(R.id.ewaybill_print_item_tickets);
				holder.tv_taskstatus = (TextView) convertView
						.findViewById(R.id.ewaybill_print_item_taskstatus);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The old listener is removed first, then the box shows isSelected for the task.
			holder.checkBox.setOnCheckedChangeListener(null);
			// Without the null listener set above, setChecked on a recycled row would fire the
			// listener bound to that row's earlier position and change the totals for the wrong
			// task.
			holder.checkBox.setChecked(list.get(position).isSelected());
			holder.tv_taskcode.setText("任务号:" + list.get(position).getTaskCode());
			holder.tv_tickets.setText("票/件:" + list.get(position).getTickets()
					+ "/" + list.get(position).getPieces());

			// An isPrint value of 1 marks a task that is already printed; other tasks show their
			// execution status as stored.
			if ("1".equals(list.get(position).getIsPrint())) {
				holder.tv_taskstatus.setText("已打印");
			} else {
				holder.tv_taskstatus.setText(list.get(position).getExeStatus());
			}

			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								// The row being checked is not selected yet, so count is the
								// number of other selected tasks. With three already selected, a
								// fourth check is refused.
								int count = 0;
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).isSelected()) {
										count++;
									}
								}
								if (count >= MAX_COUNT) {
									Toast.makeText(EwaybillPrintActivity.this,
											"最多只能选择" + MAX_COUNT + "条任务进行打印",
											Toast.LENGTH_SHORT).show();
									// The flag is cleared before the box is unticked, so the
									// re-entry on the next line finds the task unselected.
									printData.get(position).setSelected(false);
									// This call enters the listener again through the unchecked
									// branch. Because the task is no longer selected, nothing is
									// subtracted there.
									buttonView.setChecked(false);
								} else {
									// The totals grow by this task's own counts from
									// getPrintTasks. For example, ticking tasks of 3/5 and 2/2
									// shows 5 tickets and 7 pieces.
									sum_tickets += list.get(position)
											.getTickets();
									sum_pieces += list.get(position)
											.getPieces();
									tv_tickets.setText("" + sum_tickets);
									tv_number.setText("" + sum_pieces);
									printData.get(position).setSelected(true);
								}
							} else {
								// The guard stops subtraction once the ticket total has reached
								// zero, or when the task was never selected.
								if (sum_tickets > 0 && list.get(position).isSelected()) {
									sum_tickets -= list.get(position)
											.getTickets();
									sum_pieces -= list.get(position)
											.getPieces();
								}
								tv_tickets.setText("" + sum_tickets);
								tv_number.setText("" + sum_pieces);
								printData.get(position).setSelected(false);
							}

						}

					});

			return convertView;
		}

		private class ViewHolder {
			public CheckBox checkBox;
			public TextView tv_taskcode;
			public TextView tv_tickets;
			public TextView tv_taskstatus;
		}

		/**
		 * @return the list
		 */
		public List<ScanDBEntity> getList() {
			return list;
		}

		/**
		 * @param list
		 *            the list to set
		 */
		public void setList(List<ScanDBEntity> list) {
			this.list = list;
		}
	}
}
