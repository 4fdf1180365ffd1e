/*
 * Shows the abnormal records for one task, whose code arrives as an Intent extra, in a checkable
 * list, and lets the user delete or resend the checked rows. Records come from EwaybillAbnInfoDao.
 * The adapter holds both the displayed list and a map from row position to checked state. Each
 * button click, and each send-finish thread message, acts through the DAO and then replaces the
 * adapter's list with a fresh load for the same task code. All DAO work here runs on the UI
 * thread.
 */
package com.brilarix.express.accept.ewaybill;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.adapter.EwaybillAbnInfoAdapter;
import com.brilarix.express.accept.ewaybill.dao.EwaybillAbnInfoDao;
import com.brilarix.express.accept.ewaybill.entity.EwaybillAbnInfoEntity;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.ui.UIUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description: 异常信息页面
 **/
public class EwaybillAbnInfoActivity extends BasicActivity {
	// 每次加载的个数
	private static final int mLoadDataCount = 20;
	@InjectView(R.id.ll_ewaybill_abninfo)
	protected LinearLayout layout;
	@InjectView(R.id.lsv_ewaybill_abninfo)
	ListView listView;
	@InjectView(R.id.btn_abn_send)
	Button btn_abn_send;
	@InjectView(R.id.btn_abn_dlv)
	Button btn_abn_dlv;
	
	private PullToRefreshListView mPullListView;
	// 当前页
	private int mCurIndex = 0;
	/**
	 * Static, so it holds the task code from the most recent onCreate; every reload below reads
	 * it.
	 */
	private static String EWAYBILL_TASKCODE = null;
	Map<Integer, Boolean> isCheckMap;
	EwaybillAbnInfoAdapter adapter;
	List<EwaybillAbnInfoEntity> abnInfoEntities;
	EwaybillAbnInfoDao abnDao = new EwaybillAbnInfoDao();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewaybill_abninfo);
		String titleTxt = getResources().getString(R.string.ewaybillAbnInfo);
		setTitleText(titleTxt);

		// 获取任务号
		EWAYBILL_TASKCODE = getIntent().getExtras().getString(Constants.TASKCODE_FLAG);

		// 删除异常数据监听事件
		btn_abn_dlv.setOnClickListener(this);
		// 重新发送监听事件
		btn_abn_send.setOnClickListener(this);

		// Loaded on the UI thread. Later reloads replace only the adapter's list, where check-map
		// positions are looked up.
		abnInfoEntities = getAbnInfoList(EWAYBILL_TASKCODE);
		adapter = new EwaybillAbnInfoAdapter(abnInfoEntities, this);
		listView.setAdapter(adapter);

		// The DAO result must be non-null here; an empty list still builds the adapter and only
		// adds a toast.
		if (abnInfoEntities.size() <= 0) {
			UIUtils.showShortToast(EwaybillAbnInfoActivity.this, "正在等待请求返回信息...");
		}
	}

	/**
	 * @Title: getAbnInfoList
	 * @Description: 获取异常信息列表
	 * @param: @param taskCode 任务号
	 * @return: List<EwaybillAbnInfoEntity>
	 */
	private List<EwaybillAbnInfoEntity> getAbnInfoList(String taskCode) {
		return abnDao.getAbnInfoList(taskCode);
	}

	@Override
	public void onClick(View v) {
		// The base activity sees every click before the button cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_abn_dlv: {// 删除异常数据

			isCheckMap = adapter.getIsCheckMap();
			// This counts map entries whatever their value, so the dialog can open even when no
			// row is checked; only true entries are acted on.
			if (isCheckMap.size() > 0) {
				final CustomPopupWindow coupons = UIUtils.showConfirmDialog(this, btn_abn_dlv, "温馨提示",
						"是否确认删除异常数据");
				coupons.setClickHandler(new CustomPopupWindow.ClickHandler() {

					@Override
					public void doConfirm() {
						coupons.dismiss();
						showDialog("提示", "数据删除中...");
						// Entries are removed through the iterator so the map can shrink while it
						// is walked. Positions at or past the adapter list's size are skipped and
						// stay in the map.
						Iterator<Map.Entry<Integer, Boolean>> iterator = isCheckMap.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry<Integer, Boolean> entity = iterator.next();
							int position = entity.getKey();
							boolean check = entity.getValue();
							// Example: map {0:true, 3:false, 5:true} with four listed records
							// deletes record 0 and drops its entry, leaves 3 because it is false,
							// and leaves 5 because 5 >= 4.
							if (check == true) {
								if (position < adapter.ewaybillAbnInfoEntities.size()) {
									abnDao.dlvAbnListData(adapter.ewaybillAbnInfoEntities.get(position));
									iterator.remove();
								}
							}
						}

						adapter.setIsCheckMap(isCheckMap);
						adapter.ewaybillAbnInfoEntities = getAbnInfoList(EWAYBILL_TASKCODE);
						adapter.notifyDataSetChanged();
						cancelDialog();
					}

					@Override
					public void doCancel() {
						coupons.dismiss();
					}
				});

			} else {
				UIUtils.showShortToast(this, "请选择数据后进行删除!");
			}
		}
			break;
		case R.id.btn_abn_send: {// 重新发送
			
			isCheckMap = adapter.getIsCheckMap();
			if (isCheckMap.size() > 0) {
				// The progress dialog is shown and cancelled within this one synchronous call.
				showDialog("提示", "更新状态重新发送...");
				Iterator<Map.Entry<Integer, Boolean>> iterator = isCheckMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<Integer, Boolean> entity = iterator.next();
					int position = entity.getKey();
					boolean check = entity.getValue();
					if (check == true) {
						if (position < adapter.ewaybillAbnInfoEntities.size()) {
							// Each checked record that is in range gets its send state updated
							// through the DAO, and its entry is then dropped.
							abnDao.updateSendState(adapter.ewaybillAbnInfoEntities.get(position));
							iterator.remove();
						}
					}
				}
				adapter.setIsCheckMap(isCheckMap);
				adapter.ewaybillAbnInfoEntities = getAbnInfoList(EWAYBILL_TASKCODE);
				adapter.notifyDataSetChanged();
				cancelDialog();

			} else {
				UIUtils.showShortToast(this, "选择数据后进行发送!");
			}

		}
			break;
		default:
			break;
		}
	}

	/**
	 * 异步任务，加载表格数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<EwaybillAbnInfoEntity>> {

		@Override
		protected List<EwaybillAbnInfoEntity> doInBackground(Void... params) {
			return getAbnInfoList(EWAYBILL_TASKCODE);
		}

		@Override
		protected void onPostExecute(List<EwaybillAbnInfoEntity> result) {
			mCurIndex = mCurIndex + mLoadDataCount;
			adapter.ewaybillAbnInfoEntities = result;
			adapter.notifyDataSetChanged();
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(true);
			super.onPostExecute(result);
		}
	}

	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// 刷新列表
		if ((Constants.MessageHandlerEnum.THREAD_MSG_EWAYBILL_SEND_FINISH.ordinal() == msg.what) && (adapter != null)) {
			adapter.ewaybillAbnInfoEntities = getAbnInfoList(EWAYBILL_TASKCODE);
			adapter.notifyDataSetChanged();
		}
	}
}
