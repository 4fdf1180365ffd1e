/*
 * Builds a menu grid from two parallel int arrays that a subclass supplies, one of drawable ids
 * and one of string ids, and opens the screen registered in a static map for the tapped item's
 * string id. The subclass must call setmImageIds and setTitleTexts before onCreate, because
 * onCreate passes both arrays to an adapter that inflates every item view at once. Items with
 * three particular titles get a visible badge whose count is read when the view is built. The
 * receiver registered in onCreate and removed in onDestroy refreshes those counts through the
 * shared badge fields when matching broadcasts arrive.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.acceptedorder.AcceptedOrderActivity;
import com.brilarix.express.accept.backneworder.BackNewOrderActivity;
import com.brilarix.express.accept.billing.NoOrderAcceptActivity;
import com.brilarix.express.accept.ewaybill.EwaybillLoadActivity;
import com.brilarix.express.accept.ewaybill.EwaybillPrintActivity;
import com.brilarix.express.accept.ewaybill.EwaybillScanActivity;
import com.brilarix.express.accept.finishaccept.FinishAcceptActivity;
import com.brilarix.express.accept.neworder.ToManageOrderListActivity;
import com.brilarix.express.accept.neworder.dao.OrderListDaoImpl;
import com.brilarix.express.accept.orderback.BackOrderActivity;
import com.brilarix.express.accept.reprint.ReLabelPrintActivity;
import com.brilarix.express.accept.returndeal.ReturnDealActivity;
import com.brilarix.express.accept.returnreport.ReturnReportActivity;
import com.brilarix.express.accept.scatterreprint.RePrintLabelActivity;
import com.brilarix.express.accept.verified.VerifiedActivity;
import com.brilarix.express.delivery.devilerytask.DeliveriedTaskActivity;
import com.brilarix.express.delivery.devilerytask.UndeliveryTaskActivity;
import com.brilarix.express.delivery.devilerytask.dao.DeliveriedDaoInterfaceImpl;
import com.brilarix.express.delivery.sign.AbnormalSignActivity;
import com.brilarix.express.delivery.sign.NormalSignActivity;
import com.brilarix.express.delivery.sign.ParentNormalSignActivity;
import com.brilarix.express.delivery.truckload.TruckLoadActivity;
import com.brilarix.express.synthesize.TestBankLinkActivity;
import com.brilarix.express.synthesize.addresscollect.AddressCollectActivity;
import com.brilarix.express.synthesize.addvalueservice.AddValueServiceActivity;
import com.brilarix.express.synthesize.costcalculate.CostCalculateActivity;
import com.brilarix.express.synthesize.delivery.DeliveryStatisticsActivity;
import com.brilarix.express.synthesize.embargo.EmbargoGoodsActivity;
import com.brilarix.express.synthesize.goodstrack.GoodsTrackActivity;
import com.brilarix.express.synthesize.haitaoscan.HaitaoScanActivity;
import com.brilarix.express.synthesize.knowledge.KnowledgeListActivity;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeServiceimpl;
import com.brilarix.express.synthesize.paybycard.SettlementActivity;
import com.brilarix.express.synthesize.trafficstatistics.MainTrafficStaticsActivity;
import com.brilarix.express.system.configure.CommonUsedConfigActivity;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.image.ImageTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 实现系统页，揽件页，和派送页的九宫格视图界面
 */
public abstract class GridActivity extends BasicActivity {
	/**
	 * GridActivity用的背景色
	 */
	public static final int BG_COLOR = 0xff333366;
	/**
	 * 注册映射map:注册系统页，揽件页，和派送页的九宫格视图项的id和要跳转的界面
	 */
	private static Map<Integer, Class> map = new HashMap<Integer, Class>();
	static {
		// Keys are string resource ids, the same ids that subclasses pass as titles, so a title
		// with no entry here does nothing when tapped. A later put with the same key would replace
		// the class registered earlier.
		map.put(R.string.title_activity_system, SystemActivity.class);
		map.put(R.string.menu_label_reprint, ReLabelPrintActivity.class);// 补打标签
		map.put(R.string.menu_activity_accepted, AcceptedOrderActivity.class);// 已受理运单开单
		map.put(R.string.menu_activity_orderback, BackOrderActivity.class);// 退货返单录入
		map.put(R.string.addwaybill_tomanagebill, ToManageOrderListActivity.class);// 代录运单
		map.put(R.string.title_activity_acct_finish, FinishAcceptActivity.class);// 运单完成
		map.put(R.string.no_orderaccpet, NoOrderAcceptActivity.class);// 无客单收货
		map.put(R.string.paybycard_label, SettlementActivity.class);// 刷卡结算	
		map.put(R.string.title_transport_cost_calculate, CostCalculateActivity.class);// 运费计算
		map.put(R.string.knowledge, KnowledgeListActivity.class);// 快递知识；
		
		map.put(R.string.synthesize_collect_address, AddressCollectActivity.class);// 揽件地址
		map.put(R.string.synthesize_acceptAndDelivery_assist,DeliveryStatisticsActivity.class);// 交接辅助
		map.put(R.string.synthesize_goods_tarce, GoodsTrackActivity.class);// 货物跟踪
		map.put(R.string.synthesize_forbid_goods, EmbargoGoodsActivity.class);// 禁限运物品
		map.put(R.string.synthesize_extra_service, AddValueServiceActivity.class);// 增值服务
		
		// 派送页
		map.put(R.string.deliveried_task, DeliveriedTaskActivity.class);// 已派任务
		map.put(R.string.undelivery_task, UndeliveryTaskActivity.class);// 待派任务
		map.put(R.string.normal_sign, NormalSignActivity.class);// 正常签收
		map.put(R.string.abnormal_sign, AbnormalSignActivity.class);// 异常签收
		map.put(R.string.menu_truck_loading, TruckLoadActivity.class);// 装车
		map.put(R.string.test_crash, TestBankLinkActivity.class);// 银行卡测试
				
		//增加自定义功能
		map.put(R.string.add_function, CommonUsedConfigActivity.class);

		map.put(R.string.ewaybillscan, EwaybillScanActivity.class);// 电子面单补录
		map.put(R.string.ewaybillload, EwaybillLoadActivity.class);// 电子面单加载
		map.put(R.string.ewaybillprint, EwaybillPrintActivity.class);// 电子面单打印
		map.put(R.string.verified, VerifiedActivity.class);// 安检
		map.put(R.string.maintrafficstatistics,MainTrafficStaticsActivity.class);//货量统计
		map.put(R.string._haitaoscan, HaitaoScanActivity.class);// 海淘
		map.put(R.string.scatterrepint_name, RePrintLabelActivity.class);// 散单补打标签
		// 常用项里可选的功能
		map.put(R.string.backNewOrder, BackNewOrderActivity.class);// 返货开单
		map.put(R.string.express_return_deal, ReturnDealActivity.class);// 退货处理
		map.put(R.string.express_return_report, ReturnReportActivity.class);// 退货申请
		map.put(R.string.parent_sign, ParentNormalSignActivity.class);// 子母件签收
	}

	/**
	 * 当前资源的图片id集合
	 */
	private int[] mImageIds;

	/**
	 * 当前资源的标题id集合
	 */
	private int[] titleTexts;
	/**
	 * 显示多个静态菜单的GridView对象
	 */
	public GridView gridView;

	/**
	 * GridActivity对应的适配器对象、内部类
	 */
	private GridViewAdapter adapter;

	/**
	 * 监听广播
	 * */
	BroadcastReceiver receiver;

	/**
	 * 角标--待派货量
	 */
	TextView tvUndeliveryView;

	/**
	 * 角标--代录运单 
	 */
	TextView tvToManageView;

	/**
	 * 角标--快递知识 
	 */
	public TextView tvKnowledgeView;

	/**
	 * 创建
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base activity's setup has to run before the content view is set and views are looked
		// up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grid);
		gridView = (GridView) findViewById(R.id.GridViewId);
		gridView.setBackgroundColor(BG_COLOR);
		// The image array's length sets the number of items. A null array fails here, and a title
		// array shorter than the image array fails with an index error inside the constructor. For
		// example, five icons and five titles give five items, and five icons with four titles
		// throw on the fifth item.
		adapter = new GridViewAdapter(mImageIds, titleTexts);
		gridView.setAdapter(adapter);
		// The adapter is also the click listener, so it maps a tapped item's view id to the screen
		// to open.
		gridView.setOnItemClickListener(adapter);
		receiver = new MyBroadcast();
		IntentFilter intentFilter = new IntentFilter();
		// Each action picks one badge to refresh in MyBroadcast.onReceive.
		intentFilter.addAction("com.brilarix.express.notifyUpdate"); // 代录运单
		
		//待派货量
		intentFilter.addAction("com.brilarix.express.notifyUndelivery");
		//快递知识角标
		intentFilter.addAction("com.brilarix.express.notifyknowledge");
		//添加自定义功能
		intentFilter.addAction("com.brilarix.express.commenConfig");
		// Registered for each created activity and unregistered in onDestroy, so each registration
		// is paired with one removal.
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * 接收广播并刷新角标
	 */
	class MyBroadcast extends BroadcastReceiver {
		/**
		 * Re-reads a count from its source on every broadcast instead of adjusting the shown
		 * number.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.brilarix.express.notifyUpdate")) {
				// The badge field is set only when the grid contains that title, so on other grids
				// this broadcast changes nothing.
				if (tvToManageView != null) {
					OrderListDaoImpl orderListDAO = new OrderListDaoImpl();
					// A new DAO is created and queried on each broadcast, so the badge shows the
					// current stored count.
					int count = orderListDAO.getUntreatedOrderCount();
					tvToManageView.setText(String.valueOf(count));
				}
			}else if(action.equals("com.brilarix.express.notifyUndelivery")){
				if (tvUndeliveryView != null) {
					DeliveriedDaoInterfaceImpl deliveriedDaoImpl = new DeliveriedDaoInterfaceImpl();
					//查询派送单个数；
					String count = deliveriedDaoImpl.countNotDeliver(PropertieUtils.getProperties("loginInfo.userCode"));
					tvUndeliveryView.setText(count);
				}
			}else if(action.equals("com.brilarix.express.notifyknowledge")){
				//刷新知识角标
				if (tvKnowledgeView != null) {
					KnowledgeServiceimpl knowledgeServiceimpl = new KnowledgeServiceimpl();
					int count = knowledgeServiceimpl.getTotalCountKnowledge();
					//超过99按99显示 
					if(count >= 99){
						// Counts of 99 or more are shown as 99, so 150 shows 99 and 42 shows 42,
						// which keeps the badge to two digits.
						count = 99;
					}
					tvKnowledgeView.setText(count + "");
				}
			}
		}
	};

	/**
	 * 实现九宫格视图适配器
	 */
	public class GridViewAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		/**
		 * 当前GridActivity的布局View列表
		 */
		private View[] itemViews;
		/**
		 * 当前GridActivity的text列表 
		 */
		private TextView[] textView;

		/**
		 * 创建适配器
		 * @param mImageIds 图标
		 * @param titleTexts 标题
		 */
		public GridViewAdapter(int[] mImageIds, int[] titleTexts) {
			// One view and one title slot are made per image id, so an empty array gives an empty
			// grid.
			itemViews = new View[mImageIds.length];
			textView = new TextView[mImageIds.length];
			LayoutInflater inflater = null;
			for (int i = 0; i < itemViews.length; i++) {
				// The inflater is fetched only on the first pass, so an empty array never fetches
				// it.
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				}
				// Inflated without a parent because the adapter returns these stored views
				// directly from getView.
				View itemView = inflater.inflate(
						R.layout.item_grid_menu_item, null);
				
				// The title's string id becomes the view id, and onItemClick later uses it as the
				// map key.
				itemView.setId(titleTexts[i]);
				TextView title = ((TextView) itemView.findViewById(R.id.TextItemId));// 标题
				title.setText(titleTexts[i]);
				if(titleTexts[i] == R.string.addwaybill_tomanagebill){
					// Every item layout has its own badge view with this id, so the field points
					// at this item's badge. If a title appeared twice, the field would end up on
					// the last such item.
					tvToManageView = ((TextView) itemView.findViewById(R.id.tv_badgeview_text));
					tvToManageView.setVisibility(View.VISIBLE);
					// 从数据库中获取待处理的订单的数量
					OrderListDaoImpl orderListDAO = new OrderListDaoImpl();
					// Sets the starting badge value when the grid is built, and later broadcasts
					// overwrite it.
					int count = orderListDAO.getUntreatedOrderCount();
					tvToManageView.setText(String.valueOf(count));
				}
				
				if(titleTexts[i] == R.string.undelivery_task){
					tvUndeliveryView = ((TextView) itemView.findViewById(R.id.tv_badgeview_text));
					tvUndeliveryView.setVisibility(View.VISIBLE);
					DeliveriedDaoInterfaceImpl deliveriedDaoImpl = new DeliveriedDaoInterfaceImpl();
					//查询待 派送单个数；
					String count = deliveriedDaoImpl.countNotDeliver(PropertieUtils.getProperties("loginInfo.userCode"));
					tvUndeliveryView.setText(count);
				}
				
				//快递知识角标
				if(titleTexts[i] == R.string.knowledge){
					tvKnowledgeView = ((TextView) itemView.findViewById(R.id.tv_badgeview_text));
					tvKnowledgeView.setVisibility(View.VISIBLE);
					KnowledgeServiceimpl knowledgeServiceimpl = new KnowledgeServiceimpl();
					int count = knowledgeServiceimpl.getTotalCountKnowledge();
					//超过99按99显示 
					if(count >= 99){
						// Same cap as the receiver: anything from 99 upward is displayed as 99.
						count = 99;
					}
					tvKnowledgeView.setText(String.valueOf(count));
				}
								
				ImageView image = ((ImageView) itemView.findViewById(R.id.ImageItemId));// 图片
				// The bitmap is decoded through the application context, once for each item, while
				// the adapter is built.
				Bitmap bmp = ImageTools.readBitMap(ExpressApplication.getInstance(), mImageIds[i]);
				image.setImageBitmap(bmp);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);// 图片选择类型
				itemView.setBackgroundResource(R.drawable.home_menu_bg);// 背景

				// Each item view is created once and kept for the adapter's lifetime.
				itemViews[i] = itemView;
				textView[i] = title;
			}
		}

		@Override
		public int getCount() {
			// The item count is fixed when the adapter is built and does not change later.
			return itemViews.length;
		}

		@Override
		public View getItem(int position) {
			return itemViews[position];
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id. Click handling uses the view id, not this
			// value.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the prebuilt view and ignores convertView, so items are never recycled or
			// rebound.
			return itemViews[position];
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Looks up the screen by the view id set in the constructor. For example, tapping the
			// item titled undelivery_task opens UndeliveryTaskActivity, and an id with no entry is
			// ignored.
			if (map.get(view.getId()) != null) {
				Intent intent = new Intent(GridActivity.this, map.get(view
						.getId()));
				startActivity(intent);
			}
		}
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Removes the receiver registered in onCreate before the base activity tears down.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 设置mImageIds方法
	 * @param mImageIds 待设置的mImageIds
	 */
	public void setmImageIds(int[] mImageIds) {
		// Stores the given array reference. It has to be called before onCreate, because later
		// changes do not rebuild the grid.
		this.mImageIds = mImageIds;
	}

	/**
	 * 设置titleTexts方法
	 * @param titleTexts 待设置的titleTexts
	 */
	public void setTitleTexts(int[] titleTexts) {
		// Must match the image array in order and be at least as long, and must be set before
		// onCreate.
		this.titleTexts = titleTexts;
	}
}
