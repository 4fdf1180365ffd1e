/*
 * Shows the courier's undelivered tasks in a pull-to-refresh list, with two counters above it.
 * initView builds the list, its adapter and the service before any reload. onResume reloads rows
 * from the local database. A pull runs GetDataTask, which calls the service fetch and then reads
 * the database off the UI thread, swaps the adapter's list and recounts. deryCrgDetailList and the
 * adapter's dcdeList end up as the same object after each reload, so the scan handler's reordering
 * shows in the list.
 */
package com.brilarix.express.delivery.devilerytask;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.pulltorefresh.PullToRefreshBase;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.delivery.devilerytask.adapter.UndeliveryTaskLAdapter;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.delivery.devilerytask.service.DeliveryTaskService;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.sound.SoundUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * 未派送任务，模块入口页面<br/>
 * 
 */
public class UndeliveryTaskActivity extends BasicActivity implements
		View.OnClickListener {
	/**
	 * Container that receives the pull-to-refresh view in initView; the injected listView is not
	 * placed here.
	 */
	@InjectView(R.id.ll_undelivery)
	protected LinearLayout layout;
	/**
	 * 未派送数量显示
	 */
	@InjectView(R.id.tv_undelivery_goods_code)
	protected TextView undeliveryGoodsNum;
	
	/**
	 * 未收数量显示
	 */
	@InjectView(R.id.tv_no_collection_code)
	protected TextView noCollectNum;
	
	/**
	 * 每次加载的未派送任务条数，这里设置为20条 
	 */
	private static final int mLoadDataCount = 20;
	/**
	 * Created in initView, so onResume and calculateDeliveryTask rely on onCreate having run
	 * first.
	 */
	private DeliveryTaskService deliveryTaskService;//未派送任务service层
	
	/**
	 * 上述未派送任务的列表展示
	 */
	@InjectView(R.id.lsv_undelivery_task)
	protected ListView listView;
	/**
	 * 未派送任务集合
	 */
	private List<DeryCrgEntity> deryCrgDetailList;
	/**
	 * 未派送任务ListView的Adapter
	 */
	protected UndeliveryTaskLAdapter undeliveryTaskListAdapter;
	/**
	 * 下拉刷新UI控件
	 */
	private PullToRefreshListView mPullListView;
	/**
	 * 下次更新起始索引
	 */
	private int mCurIndex = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_undelivery_task_list);
		// 设置标题
		String titleTxt = "未派送任务";
		this.setTitleText(titleTxt);
		// 初始化控件
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		// Keeps a list built earlier, so the adapter never starts with a null list.
		if(deryCrgDetailList==null){
			deryCrgDetailList = new ArrayList<DeryCrgEntity>();
		}
		
		mPullListView = new PullToRefreshListView(this);
		deliveryTaskService=new DeliveryTaskService();
		// Height 0 plus a weight makes the list take its weighted share of the layout's spare
		// vertical space, in proportion to the weights of its siblings.
		float weight = (float) 11.6;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0,
				weight);
		layout.addView(mPullListView, param);
		// 关闭上拉加载
		mPullListView.setPullLoadEnabled(false);
		// 滚动到底自动加载
		mPullListView.setScrollLoadEnabled(true);

		// Starts at one page (20) and each completed fetch adds another 20, e.g. 40 after the
		// first refresh.
		mCurIndex = mLoadDataCount;
		
		if(deryCrgDetailList==null){
			deryCrgDetailList = new ArrayList<DeryCrgEntity>();
		}
		
		// The adapter shares this list object until onResume or onPostExecute assign a new one to
		// dcdeList.
		undeliveryTaskListAdapter = new UndeliveryTaskLAdapter(this, deryCrgDetailList);
		
		// Replaces the injected ListView with the one inside the pull-to-refresh control, so the
		// adapter is attached to the list actually on screen.
		listView = mPullListView.getRefreshableView();
		listView.setAdapter(undeliveryTaskListAdapter);

		//计算未派任务中的每一项的订单数量和未取货数量。
		calculateDeliveryTask();
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The fetch runs in the background while the broadcast and a count
						// recalculation run right away; the counts are computed again once the
						// fetched data has been stored.
						new GetDataTask().execute();
						//发送广播，通知刷新未派送任务数据
						Intent in = new Intent(	"com.brilarix.express.notifyUndelivery");
						UndeliveryTaskActivity.this.getApplicationContext().sendBroadcast(in);
						//重新计算订单数量
						calculateDeliveryTask();
					}

					@Override
					public void onPullUpToRefresh( PullToRefreshBase<ListView> refreshView) {
						// Same fetch as pull-down; the counts are recalculated when it completes.
						new GetDataTask().execute();
						//发送广播，通知刷新未派送任务数据
						Intent in = new Intent(	"com.brilarix.express.notifyUndelivery");
						UndeliveryTaskActivity.this.getApplicationContext().sendBroadcast(in);
					}
				});
	}
	

	/**
	 * 重新返回时，重新刷新列表数据
	 */
	@Override
	protected void onResume() {
		//发送刷新广播
		Intent in = new Intent("com.brilarix.express.notifyUndelivery");
		getApplicationContext().sendBroadcast(in);
		
		// Both the activity and the adapter get the same fresh list, so a later scan reorder
		// changes what the adapter draws.
		deryCrgDetailList=deliveryTaskService.queryDeryTaskListFromDB();
		undeliveryTaskListAdapter.dcdeList=deryCrgDetailList;
		undeliveryTaskListAdapter.notifyDataSetChanged(); 
		
		calculateDeliveryTask();
		super.onResume();
	}
	
	/**
	 * 未派送任务下拉刷新任务
	 * 
	 * 
	 */
	private class GetDataTask extends
			AsyncTask<Void, Void, List<DeryCrgEntity>> {
		
		@Override
		protected List<DeryCrgEntity> doInBackground(Void... params) {

			// The service fetch and the database read both run here, off the UI thread.
			return getTaskData();
		}
		
		@Override
		protected void onPostExecute(List<DeryCrgEntity> result) {
			mCurIndex += mLoadDataCount;
			// result is the same list getTaskData stored in deryCrgDetailList, so both references
			// stay aligned.
			undeliveryTaskListAdapter.dcdeList=result;
			undeliveryTaskListAdapter.notifyDataSetChanged();
			//重新计算订单数量
			calculateDeliveryTask();
			// One task serves both pull directions, so both indicators are finished whatever
			// started it.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			// 设置还有更多数据
			mPullListView.setHasMoreData(true);
			setLastUpdateTime();
			super.onPostExecute(result);
		}
	}
	/**
	 * 计算各件情况
	 */
	private void calculateDeliveryTask(){
		// Reads the map keys "count" and "noClollectNum"; a null map leaves the old texts, and a
		// missing key shows "null" through string concatenation.
		Map<String, Object> mMap=deliveryTaskService.queryUndeliveryTaskNum();
		if(mMap!=null){
			undeliveryGoodsNum.setText(mMap.get("count")+"");
			noCollectNum.setText(mMap.get("noClollectNum")+"");
			}
	}
	
	/**
	 * 获取未派送任务列表数据
	 * 
	 * @return
	 */
	private List<DeryCrgEntity> getTaskData() {
		// 从服务端拉取数据并更新到数据库
		deliveryTaskService.queryDeryTaskListFromBDM();
		// Assigned on the background thread and read on the UI thread by onPostExecute and the
		// scan handler.
		deryCrgDetailList=deliveryTaskService.queryDeryTaskListFromDB();
		return deryCrgDetailList;

	}

	/**
	 * 设置最后更新时间
	 */
	private void setLastUpdateTime() {
		String text = DateUtils.convertDateToString(new Date());
		mPullListView.setLastUpdatedLabel(text);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	
	/**
	 * Handle消息处理接受方法：扫描条码定位运单、发送任务失败提示
	 */
	@Override
	protected void threadMessage(Message msg) {
		//扫描条码
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			//取得扫描结果
			String scanResult = msg.getData().getSerializable("SCAN_RESULT").toString();
			// Scans shorter than 11 characters or exactly 14 long are used whole; others are cut
			// to their first 10, e.g. a 12-character scan "123456789012" becomes "1234567890".
			String orderNo="";
			if(scanResult.length()<11||scanResult.length()==14){
				orderNo=scanResult;
			}else{
				orderNo=scanResult.substring(0, 10);
			}
			DeryCrgEntity dEntity=new DeryCrgEntity(); 
			Boolean b=false;
			
			// Linear search by waybill code; only the first match is moved to the top, with a
			// success sound.
			for(int i=0;i<deryCrgDetailList.size();i++){
				if((deryCrgDetailList.get(i).getWblCode()).equals(orderNo)){
					//定位到该item,将该item放到列表首位
					SoundUtils.playScanWav(this,
							Constants.ScanVoiceEnum.ENUM_SCAN_VOICE_OK);
					dEntity=deryCrgDetailList.get(i);
					deryCrgDetailList.remove(i);
					deryCrgDetailList.add(0,dEntity);
					undeliveryTaskListAdapter.notifyDataSetChanged(); 
					b=true;
					break;
				}
			}
			
			// No row matched, so a failure sound plays and a toast is shown.
			if(!b){
				//如果运单号都没有返回失败。
				SoundUtils.playScanWav(this,
						Constants.ScanVoiceEnum.ENUM_SCAN_VOICE_FAIL);
				UIUtils.showShortToast(this, "没有匹配的运单号");
			}
		
			//执行父类方法
			super.threadMessage(msg);
		}
		
		//发送任务失败
		if (msg != null && msg.what==Constants.MessageHandlerEnum.SEND_TASK_FAIL.ordinal()) {
			// Closes any open progress dialog before showing the error text from the message's
			// "ERROR" entry.
			cancelDialog();
			String excStr = (String) msg.getData()
					.getSerializable("ERROR");
			if (excStr.contains("BDM-1103")) {
				UIUtils.showToast(this, excStr);
			} else {
				UIUtils.showToast(this, excStr);
			}
		}
		
	}
	
	
}
