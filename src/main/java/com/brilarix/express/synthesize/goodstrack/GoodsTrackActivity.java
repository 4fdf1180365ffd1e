/*
 * Shows cargo tracking details for a waybill number that the user types or scans. The scan button
 * starts the camera scanner, and THREAD_SCAN_BARCODE messages reaching threadMessage validate the
 * code and place it in the input box. The query button validates the number, shows a wait dialog
 * and posts it on a background thread. That thread stores the response in the shared entity field
 * and signals the handler with message 1 on success or 0 on failure. The handler closes the dialog
 * and either shows a toast or fills the detail views and the trace list adapter.
 */
package com.brilarix.express.synthesize.goodstrack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.goodstrack.adapter.GoodsTrackAdapter;
import com.brilarix.express.synthesize.goodstrack.dao.GoodsTrackDao;
import com.brilarix.express.synthesize.goodstrack.entity.CargoTraceInfoEntity;
import com.brilarix.express.synthesize.goodstrack.entity.TrackGoodsGetEntity;
import com.brilarix.express.synthesize.goodstrack.service.GoodsTrackAdapterInterface;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

/**
 * 货物跟踪
 * 
 */
public class GoodsTrackActivity extends BasicActivity implements
		GoodsTrackAdapterInterface, View.OnClickListener {
	private static final String TAG = GoodsTrackActivity.class.getSimpleName();
	@InjectView(R.id.scan_barcode)
	EditText et_goodstrack_scan_waybillno;
	@InjectView(R.id.scan_button)
	Button scan_button;
	@InjectView(R.id.btn_goods_track) 
	Button btn_goods_track;
	@InjectView(R.id.tv_goodstrack_goods_name)
	TextView tv_goodstrack_goods_name;// 货物名称
	@InjectView(R.id.tv_goodstrack_take_way)
	TextView tv_goodstrack_take_way;// 取货方式
	@InjectView(R.id.tv_goodstrack_express_type)
	TextView tv_goodstrack_express_type;// 快递类型
	@InjectView(R.id.tv_goodstrack_count)
	TextView tv_goodstrack_count;// 件数
	@InjectView(R.id.tv_goodstrack_destination)
	TextView tv_goodstrack_destination;// 目的地
	@InjectView(R.id.tv_goods_capacity_detail)
	TextView tv_goods_capacity_detail;//体积
	@InjectView(R.id.goods_weight_detail)
	TextView goods_weight_detail;//重量
	@InjectView(R.id.tv_dateDetail_goods_track)
	TextView tv_dateDetail_goods_track;
	@InjectView(R.id.tv_transferStation_goods_track)
	TextView tv_transferStation_goods_track;
	@InjectView(R.id.lv_goods_track_detail)
	ListView lv_goods_track_detail; //显示物流链的list
	private GoodsTrackAdapter goodsadapter;

	/**
	 * The input text is copied here before validation; the worker thread reads this field rather
	 * than the input box.
	 */
	private String str_goodstrack_scan_waybillno; // 运单号

	/**
	 * Written by the worker thread just before it sends message 1 and read by initView; a failed
	 * query leaves the previous value in place.
	 */
	protected CargoTraceInfoEntity entity; // 返回的货物跟踪实体

	private ProgressDialog dialog;

	protected String tag;

	/**
	 * Created lazily in init or initView and used to turn the take-type code into a display name.
	 */
	private GoodsTrackDao dao; // 货物跟踪dao

	/**
	 * 接收消息处理结果
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 取消等待Loading
			cancelDialog();
			// 根据具体消息做不同显示
			switch (msg.what) {

			case 0: // 给出提示信息
				UIUtils.showToast(GoodsTrackActivity.this,"查询不到相应的运单信息！！");
				break;
			case 1: // 填充布局
				// Skips filling the views when the call returned no entity.
				if (entity != null) {
					initView();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_track);
		setTitleText(getResources().getString(R.string.title_activity_goods_track));
		init();
	}

	/**
	 * 初始化相关数据
	 */
	private void init() {
		if (dao == null) {
			dao = new GoodsTrackDao();
		}
		// The activity passes itself as GoodsTrackAdapterInterface, so the adapter takes its
		// Context from getContext.
		goodsadapter = new GoodsTrackAdapter(this);
		lv_goods_track_detail.setAdapter(goodsadapter);
		// 初始化文本
		tv_goodstrack_goods_name.setText("");
		tv_goods_capacity_detail.setText("");
		tv_goodstrack_count.setText("");
		tv_goodstrack_destination.setText("");
		tv_goodstrack_express_type.setText("");
		tv_goodstrack_take_way.setText("");
		goods_weight_detail.setText("");
		et_goodstrack_scan_waybillno.setHint("点击进行扫描");
		scan_button.setOnClickListener(this);
		btn_goods_track.setOnClickListener(this);
	}
	// 按钮的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_goods_track:
			queryWblDetail();
			break;
		case R.id.scan_button:// 扫描条码
			Intent intent = new Intent(this, ScanCameraActivity.class);
			// Starts the camera scanner with request code 4; scanned codes delivered as
			// THREAD_SCAN_BARCODE messages are handled in threadMessage.
			startActivityForResult(intent, 4);
			break;
		}
	}
	/**
	 * 运单号查询
	 */
	public void queryWblDetail() {
		str_goodstrack_scan_waybillno = et_goodstrack_scan_waybillno.getText().toString();
		// Empty input and numbers rejected by BarcodeUtils.isWblCode each get a toast, and no
		// query starts.
		if (StringUtils.isEmpty(str_goodstrack_scan_waybillno)) {
			UIUtils.showToast(this, "单号不能为空！！");
		} else if (!BarcodeUtils.isWblCode(str_goodstrack_scan_waybillno)) {
			UIUtils.showToast(this, "不是有效单号！！");
		} else {
			// 联网查询
			// 显示等待Loading
			showDialog("提示", "正在查询，请稍等！！");
			// The network call is synchronous, so it runs off the UI thread; the dialog stays up
			// until the handler calls cancelDialog.
			new Thread(new Runnable() {
				@Override
				public void run() {
					TrackGoodsGetEntity en = new TrackGoodsGetEntity();
					en.setWblCode(str_goodstrack_scan_waybillno);
					try {
						// The request carries only the waybill number, and the response is parsed
						// as a CargoTraceInfoEntity.
						entity = NetWorkUtils.postDataBySync("AID_01",
										en, CargoTraceInfoEntity.class);
						handler.sendEmptyMessage(1);
					} catch (PdaException e) {
						MyLog.i(TAG, e.getMessage());
						e.printStackTrace();
						// Any PdaException is logged and reported as message 0, which shows the
						// not-found toast.
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}

	/**
	 * 填充布局
	 */
	private void initView() {
		if (entity != null) {
			// The take way is shown by name through dao.getNameByCode, so the dao is created here
			// if it is still missing.
			if (dao == null) {
				dao = new GoodsTrackDao();
			}
			tv_goodstrack_goods_name.setText(entity.getCrgName());
			tv_goodstrack_take_way.setText(dao.getNameByCode(entity.getTakeType()));
			tv_goodstrack_express_type.setText(entity.getTransType());
			tv_goodstrack_count.setText(entity.getCrgPieces());
			// Volume and weight are shown with the text suffixes F and KG appended.
			tv_goods_capacity_detail.setText(entity.getCrgVolume() + "F");
			goods_weight_detail.setText(entity.getCrgWeight()+"KG");
			tv_goodstrack_destination.setText(entity.getDestinationCity());
			// setData sorts the trace records newest first; notifyDataSetChanged then redraws the
			// list.
			if(goodsadapter != null){
				goodsadapter.setData(entity.getTraceInfos());
				goodsadapter.notifyDataSetChanged();
			}
		}
	}

		@Override
		public Context getContext() {
			return this;
		}
		
		/**
		 * 线程消息
		 * 
		 * @param msg
		 */
		@Override
		protected void threadMessage(Message msg) {
			// The parent handling runs first; only THREAD_SCAN_BARCODE messages, whose bundle
			// holds SCAN_RESULT, are handled here.
			super.threadMessage(msg);
			// 获取扫描结果,根据条码类型填入运单号
			if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
				String code = msg.getData().getSerializable("SCAN_RESULT").toString();
				
				// A code failing isWayBillCodeNum plays sound 1 and shows a retry toast without
				// changing the input box.
				if(!StringUtils.isWayBillCodeNum(code)){
					SoundUtils.playerScanGanOkWav(this, 1);
					UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
					return;
				}
				// A waybill code is placed as it is, while a code accepted by isBarcode has its
				// waybill part taken out by splitWblcode; the sound argument is 0 on these
				// accepting branches and 1 on the rejecting ones.
				if (BarcodeUtils.isWblCode(code)) {
					SoundUtils.playerScanGanOkWav(this, 0);
					et_goodstrack_scan_waybillno.setText(code);
				} else if (BarcodeUtils.isBarcode(code)) {
					SoundUtils.playerScanGanOkWav(this, 0);
					et_goodstrack_scan_waybillno.setText(BarcodeUtils.splitWblcode(code));
				} else {
					SoundUtils.playerScanGanOkWav(this, 1);
					UIUtils.showToast(this, "不是有效单号！！");
				}
				
			}
		}
	}
