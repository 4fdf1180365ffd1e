/*
 * Drives the load-scanning screen for one loading task. It resolves the task code from the
 * launching intent and accepts waybill barcodes from the camera screen, from scan messages or from
 * the text field. Each label not yet seen is stored locally before its scan detail is sent. The
 * list and the tickets/pieces counter are rebuilt from the local store after each accepted scan,
 * on resume and after an import. Submitting runs on a worker thread only when no scans for the
 * task are pending upload, and reports back through threadMessage, which closes the screen on
 * success.
 */
package com.brilarix.express.accept.ewaybill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.ewaybill.adapter.EwaybillLoadListAdapter;
import com.brilarix.express.accept.ewaybill.dao.EwaybillLoadDao;
import com.brilarix.express.accept.ewaybill.entity.CreateLoadTaskEntity;
import com.brilarix.express.accept.ewaybill.entity.EwaybillFinishAcceptEntity;
import com.brilarix.express.accept.ewaybill.entity.EwaybillLoadScanEntity;
import com.brilarix.express.accept.ewaybill.entity.LoadListDBEntity;
import com.brilarix.express.accept.ewaybill.entity.ScanListDBEntity;
import com.brilarix.express.accept.ewaybill.entity.TruckUploadEntity;
import com.brilarix.express.accept.ewaybill.service.ScanLoadService;
import com.brilarix.express.accept.ewaybill.service.TruckLoadService;
import com.brilarix.express.accept.ewaybill.service.TruckScanLoadService;
import com.brilarix.express.common.dialog.CustomPopupWindow;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.BarcodeUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.UUIDUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.express.util.sound.SoundUtils;
import com.brilarix.zbar.ScanCameraActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EwaybillLoadScanListActivity extends BasicActivity implements View.OnClickListener {
	/**
	 * Used for the pending-upload check before submit and for updating the import flag of source
	 * tasks during an import.
	 */
	private TruckLoadService truckLoadService = new TruckLoadService();
	/*
	 * 任务编码createLoadTask
	 */
	private CreateLoadTaskEntity createLoadTask;
	@InjectView(R.id.ewaybill_scan_listview)
	protected ListView listView;
	/**
	 * Its list is replaced wholesale by updateNewData, not appended to.
	 */
	private EwaybillLoadListAdapter truckLoadScanAdapter;
	
	/**
	 * Created in initData, which runs after initView. Used for the truck code at submit and for
	 * the task-type update after a successful submit.
	 */
	private EwaybillLoadDao ewaybillLoadDao ;

	@InjectView(R.id.ewaybill_scan_button_summit)
	protected Button ewaybillScanButtonSummit;

	@InjectView(R.id.ewaybill_cancel_scan_button)
	protected Button cancel_scan_button;

	@InjectView(R.id.scan_button)
	protected Button scan_button;
	/*
	 * 电子运单load，taskcode
	 */
	@InjectView(R.id.ewaybill_scan_taskcode_value)
	protected TextView truckTaskcode;

	@InjectView(R.id.total_tickets_pieces_value)
	protected TextView pieceOrTicKet;
	@InjectView(R.id.scan_barcode)
	protected EditText scan_barcode;
	@InjectView(R.id.ewaybill_scan_import)
	protected Button import_button;
	/*
	 * 装车状态
	 */
	@InjectView(R.id.ewaybill_scan_state)
	protected TextView ewaybillScanState;

	/**
	 * Last barcode returned by the camera screen under request code 4.
	 */
	private String scanCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewaybillloadscanlist);
		setTitleText(getResources().getString(R.string.ewaybillloadscanlist));
		cancel_scan_button.setOnClickListener(this);
		scan_button.setOnClickListener(this);
		ewaybillScanButtonSummit.setOnClickListener(this);
		import_button.setOnClickListener(this);

		// Two launch paths: a newly created task arrives as a serialized CreateLoadTaskEntity, and
		// an existing task as a plain task code plus its execution status. With no extras,
		// TASKCODE is left unchanged.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// 新装车任务的任务编码
			createLoadTask = (CreateLoadTaskEntity) bundle.getSerializable(Constants.CREATE_LOADTASK);
			// 装车判断有没有任务编号接受
			if (createLoadTask != null) {
				//任务编号
				TASKCODE = createLoadTask.getTaskCode();
				truckTaskcode.setText(TASKCODE);

			} else {

				TASKCODE = bundle.getString(Constants.EWATBILL_TASKCODE_FLAG);
				//装车任务是否完成
				if (StringUtils.isNotEmpty(TASKCODE)) {
					String exeStatus = bundle.getString(Constants.EWATBILL_EXESTATUS_FLAG);
					// Only the completed status changes the state label; any other status leaves
					// the layout's default text.
					if ("已完成".equals(exeStatus)) {
						ewaybillScanState.setText("已完成");
					}
					truckTaskcode.setText(TASKCODE);
				}

			}
		}

		scan_barcode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String scanResult = arg0.toString();
				if (scanResult != null && BarcodeUtils.isBarcode(scanResult)) {
					// The watcher fires on every change, so partial input is ignored until the
					// text is a barcode of exactly 18 or 14 characters. Weight is always passed as
					// "0".
					if(scanResult.length()==18||scanResult.length()==14){
						processScanResult(scanResult,"0");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// Order matters: TASKCODE must be set before initView loads the list for it, and the
		// adapter created there must exist before updateNewData assigns its list.
		initView();
		initData();

		updateNewData();

	}
	private void initData() {

		if(ewaybillLoadDao==null){
			ewaybillLoadDao = new EwaybillLoadDao();
		}
		
	}

	private void initView() {
		truckLoadScanAdapter = new EwaybillLoadListAdapter(getData(), this);
		listView.setAdapter(truckLoadScanAdapter);
		// The text field is disabled here, so it takes no keyboard input.
		scan_barcode.setEnabled(false);
	}

	/**
	 * 获取列表项要显示的数据
	 * 
	 * @return List<LoadListDBEntity>
	 */
	public List<LoadListDBEntity> getData() {
		// Uses its own dao instance because initView calls this before initData assigns
		// ewaybillLoadDao.
		return new EwaybillLoadDao().getAllLoadListData(TASKCODE);
	}

	@Override
	protected void onResume() {
		// Refreshing on resume picks up rows changed while this screen was hidden, such as those
		// handled on the revoke screen.
		this.updateNewData();
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ewaybill_scan_import:
			//导入任务弹框
			importDialog();
			break;

		// Submitting is blocked while checkUpTruckLoad reports scans of this task that are not
		// uploaded yet; the user is only asked to retry later.
		case R.id.ewaybill_scan_button_summit:
			// 判断当前任务编号是否有未上传成功的运单
			if(!checkUpTruckLoad(TASKCODE)){
				//任务提交弹框
				submitDialog();
			}else{
				//所有数据上传后在提交任务
				waitUploadDialog();
			}
			break;

		case R.id.ewaybill_cancel_scan_button:
			// 撤销扫描
			final CustomPopupWindow coupon = UIUtils.showConfirmDialog(this, cancel_scan_button, "温馨提示", "是否确定撤销以下货物装车？");
			coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {

				@Override
				public void doConfirm() {
					coupon.dismiss();
					cancelScan();
				}

				@Override
				public void doCancel() {
					coupon.dismiss();
				}
			});
			break;

		case R.id.scan_button:
			// 条形码扫描icon
			 Intent in = new Intent(this, ScanCameraActivity.class);
			 // Request code 4 is matched in onActivityResult, which reads the "barCode" extra.
			 startActivityForResult(in, 4);
			break;
		}

	}
	/**
	 * 更新任务类型
	 * @param taskCode
	 */
	private void updateType(String taskCode){
		ewaybillLoadDao.updateType(taskCode);
	}
	
	// 撤销扫描
	private void cancelScan() {

		
		Intent intent = new Intent(this, RevokeScanLoadActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(Constants.TASKCODE_FLAG, TASKCODE);
		// ACCT_44 is the same service code that addToScanDB uses when sending scan details.
		bundle.putString("type", "ACCT_44");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 导入任务
	private void importDialog() {
		final CustomPopupWindow coupon = UIUtils.showConfirmDialog(this, ewaybillScanButtonSummit, "温馨提示", "是否导入任务");
		coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {

			@Override
			public void doConfirm() {
				Intent importIntent = new Intent(getApplicationContext(), EwaybillImportActivity.class);
				// Request code 2: the chosen task codes come back as the "taskCodeList" extra.
				startActivityForResult(importIntent, 2);
				coupon.dismiss();
			}

			@Override
			public void doCancel() {
				coupon.dismiss();
			}
		});
	}

	// 提交任务
	private void submitDialog() {
		final CustomPopupWindow coupon = UIUtils.showConfirmDialog(this, ewaybillScanButtonSummit, "温馨提示", "是否提交任务");
		coupon.setClickHandler(new CustomPopupWindow.ClickHandler() {

			@Override
			public void doConfirm() {
				coupon.dismiss();
				EwaybillFinishAcceptEntity efat = new EwaybillFinishAcceptEntity();
				efat.setTaskCode(TASKCODE);
				// The truck code is read from the local store for this task, not from the screen.
				String truckCode = ewaybillLoadDao.getTruckCode(TASKCODE);
				efat.setTruckCode(truckCode);

				// The progress dialog stays up until threadMessage handles the success or failure
				// message and calls cancelDialog.
				setDialogMessage("提交任务", "提交任务中...");
				// 提交装车任务
				ewaybillSubmit(efat);
			}

			@Override
			public void doCancel() {
				coupon.dismiss();
			}
		});
	}

	// 条码还有待上传
	private void waitUploadDialog() {
		final CustomPopupWindow coupon = UIUtils.showConfirmDialog(this, ewaybillScanButtonSummit, "温馨提示", "运单任务还在排队上传中，稍后重试！");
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
	}

	/**
	 * 判断是否有未上传的运单信息
	 * 
	 * @param taskCode
	 */
	private boolean checkUpTruckLoad(String taskCode) {
		return truckLoadService.checkUpLoadTruckIsOrNoSuccess(taskCode);
	}

	/**
	 * 更新导入标志位
	 * 
	 * @param taskCode
	 */
	private void updateImportType(String taskCode) {
		truckLoadService.updateImportType(taskCode);
	}

	private void ewaybillSubmit(final EwaybillFinishAcceptEntity efat) {

		new Thread() {
			public void run() {
				try {
					// Fixed 2.5-second wait before the synchronous post of the finish request
					// under service code ACCT_43.
					Thread.sleep(2500L);
					// 提交任务
					NetWorkUtils.postDataBySync("ACCT_43", efat, Object.class);
					// 发送消息
					MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_EWAYBILL_LOAD_SUCCESS.ordinal());
				} catch (Exception e) {
					e.getMessage();
					try {
						// Any exception from the wait or the post is sent to the UI thread with
						// its message under EWAYBILL_LOAD_FAIL, so threadMessage can show it.
						MessageUtils.sendUIThreadMessage(e.getMessage(), Constants.EWAYBILL_LOAD_FAIL, Constants.MessageHandlerEnum.THREAD_MSG_EWAYBILL_LOAD_FAIL.ordinal());
					} catch (Exception e1) {
						MyLog.i("EwaybillLoadScanListActivity", e1.getMessage());
					}
				}
			};
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without data is ignored for both request codes.
		if (data != null) {
			Bundle infoBundleStr = data.getExtras();
			switch (requestCode) {

			// 导入任务
			case 2:
				// Import runs off the UI thread; the list is refreshed only when the
				// import-success message reaches threadMessage.
				new Thread(new Runnable() {

					@Override
					public void run() {
						saveImportMessage(data.getStringArrayListExtra("taskCodeList"));
						// 发送消息
						try {
							MessageUtils.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_EWAYBILL_IMPORT_SUCCESS.ordinal());
						} catch (Exception e) {

							e.printStackTrace();

						}

					}
				}).start();

				break;

			// 扫描条形码
			case 4:
				scanCode = infoBundleStr.getString("barCode");
				// Camera results are checked with isWayBillCodeNum before the length checks in
				// processScanResult.
				if (StringUtils.isWayBillCodeNum(scanCode)) {
					processScanResult(scanCode,"0");
				} else {
					// 扫描声音
					SoundUtils.playerScanGanOkWav(this, 1);
					UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
				}
				break;
			}

		}
	}

	/**
	 * 导入任务：遍历所选任务的扫描记录并加入当前任务
	 * 
	 * @param taskCodeList
	 */
	private void saveImportMessage(ArrayList<String> taskCodeList) {

		// Each record of each chosen task goes through addToScanDB, so labels already in the
		// current task are rejected as duplicates. The source task's import flag is updated once
		// per record.
		for (String taskCode : taskCodeList){

			List<ScanListDBEntity> scanlists = new ScanLoadService().getAllScanListData(taskCode);

			for (ScanListDBEntity se : scanlists) {

				// 添加到装车扫描数据库中
				addToScanDB(se.getLabelCode(), se.getWeight());	
				updateImportType(se.getTaskCode());
			}
		}
		
	}

	/*
	 * 处理扫描结果：10位单号补全为14位，18或14位条码拆分出标签号后入库
	 */
	public void processScanResult(String waybill,String weight) {
		// A 10-digit waybill number is padded to a 14-character barcode, e.g. 1234567890 becomes
		// 12345678900001, and then takes the same path as a scanned 14-character code.
		if(waybill!=null&&waybill.length()==10){
			waybill = waybill + "0001";
		}
		
		if (waybill != null && BarcodeUtils.isBarcode(waybill)) {
			// Barcodes of any other length are refused with sound type 1.
			if (waybill.length() != 18 && waybill.length() != 14) {// 如果扫描的是18或14位快递单号可以入库处理，不能入库处理
				// 扫描声音
				SoundUtils.playerScanGanOkWav(this, 1);
				Toast.makeText(this, "您扫描的不是快递单号！", Toast.LENGTH_SHORT).show();

			} else {
				// barcode是18或14位快递单号
				String labelCode = BarcodeUtils.splitLabelCode(waybill);
				addToScanDB(labelCode,weight);
				updateNewData();
			}

		} else {
			// 扫描声音
			SoundUtils.playerScanGanOkWav(this, 1);
			Toast.makeText(this, "扫描标签位数不正确，请核对！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 更新列表 更新运单数
	 */
	private void updateNewData() {
		// Pieces count every stored row for the task; tickets count distinct waybill codes.
		// Example: rows with waybills A, A, B show 2/3.
		List<LoadListDBEntity> list = new TruckScanLoadService().getData(TASKCODE);
		truckLoadScanAdapter.truckLoadScanList = list;
		truckLoadScanAdapter.notifyDataSetChanged();
		// countTicketNum removes entries from the list it receives, so it gets a copy and the
		// adapter's list stays whole.
		List<LoadListDBEntity> listTemp = new ArrayList<LoadListDBEntity>();
		for (int i = 0; i < list.size(); i++) {
			listTemp.add(list.get(i));
		}
		// 件数
		int pieces = list.size();
		// 票数
		int tickets = countTicketNum(listTemp);
		// 显示票数/件数
		pieceOrTicKet.setText(tickets + "/" + pieces);
	}

	/**
	 * 获取扫描过的总票数
	 * 
	 * @param list
	 *            是扫描过的单号集合(含重复)
	 * @return 票数
	 */
	private int countTicketNum(List<LoadListDBEntity> list) {
		List<LoadListDBEntity> loadList = list;
		// Deduplicates in place. The inner loop walks from the end down to i+1, so a removal at j
		// never shifts an index still to be checked. Example [A, B, A, A]: with i=0, j=3 and j=2
		// are removed and j=1 stays, giving [A, B] and a count of 2. An empty or one-item list
		// returns its own size.
		for (int i = 0; i < loadList.size() - 1; i++) {
			for (int j = loadList.size() - 1; j > i; j--) {
				if (loadList.get(j).getWblCode().equals(loadList.get(i).getWblCode())) {
					loadList.remove(j);
				}
			}
		}
		return loadList.size();
	}

	/*
	 * 未扫描过的标签号添加到本地数据库并上传扫描明细
	 */
	private void addToScanDB(String labelCode,String weight) {
		// The 14-character waybill code is taken from the label, so rows can be grouped into
		// tickets by updateNewData.
		String wblcode = BarcodeUtils.splitFourTeenWblcode(labelCode);

		// 判断当前扫描的条形码是否本地数据库织中已经存在
		boolean flag = checkScanInfo(labelCode, TASKCODE);
		// Duplicates are checked twice: first against the task's stored rows here, then by the
		// insert result below. Both failures play sound type 1 and show the same toast; a
		// successful insert plays type 0 and sends the detail under ACCT_44.
		if (!flag) {// false 没扫描过
			// A new entity is built for each scan; every field is set before each insert.
			EwaybillLoadScanEntity entity = new EwaybillLoadScanEntity();
			// 生成uuid
			String uuid = UUIDUtils.getUUID();
			entity.setId(uuid);
			entity.setWblCode(wblcode);// 快递单号
			String ser = BarcodeUtils.splitSeriCode(labelCode);
			entity.setLabelCode(ser); // 标签号
			entity.setTaskCode(TASKCODE);
			// 当前时间
			Date scanTime = new Date();
			entity.setScanTime(new Date());// 当前扫描时间
			entity.setScanUser(PropertieUtils.getProperties("loginInfo.userCode"));// 扫描人
			entity.setScanFlag("SCANED");// 扫描标志位 待处理状态
			entity.setScanStatus("NORMAL");// 正常扫描
			entity.setWeight(weight);
			// 封装待传值
			TruckUploadEntity uploadEntity = new TruckUploadEntity();
			// The upload record shares the UUID of the local row, so the two can be matched.
			uploadEntity.setId(uuid);// 唯一标志位UUID
			uploadEntity.setLabelCode(ser);// 单袋标签号

			uploadEntity.setScanStatus("SCANED");// 扫描标志位 待处理状态
			uploadEntity.setScanTime(scanTime);

			uploadEntity.setTaskCode(TASKCODE);
			uploadEntity.setWblCode(wblcode);// 运单号
			// The uploaded weight is always 0, whatever weight was stored locally.
			uploadEntity.setWeight(Double.parseDouble("0"));
			// 添加到装车扫描数据库中
			if (new TruckScanLoadService().addToScanDB(entity)) {// true当前条形码没扫描过，并且添加成功
				// 扫描声音
				SoundUtils.playerScanGanOkWav(this, 0);
				// 发送网络数据包
				new TruckScanLoadService().sendScanDetails(uploadEntity, "ACCT_44");
			} else {// 添加失败
				// 扫描声音
				SoundUtils.playerScanGanOkWav(this, 1);

				UIUtils.showShortToast(this, labelCode + "该标签号已经扫描过了！");
			}
		} else {// true当前条形码已经扫描过
			// 扫描声音
			SoundUtils.playerScanGanOkWav(this, 1);
			UIUtils.showShortToast(this,labelCode + "该标签号已经扫描过了！");
		}
	}

	/*
	 * 检查当前任务中是否扫描过该标签号
	 * 
	 * @return boolean true,说明当前条形码之前扫描过了 false 没有扫描过
	 */
	private boolean checkScanInfo(String ewaybillCode, String taskCode) {
		// Called with the full label code and the current task code.
		boolean flag = new TruckScanLoadService().checkScanInfo(ewaybillCode, taskCode);
		return flag;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void threadMessage(Message msg) {
		// 扫描返回消息
		if (Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal() == msg.what) {
			// Scan messages carry the code under SCAN_RESULT and get the same isWayBillCodeNum
			// check as camera results.
			String code = msg.getData().getSerializable("SCAN_RESULT").toString();
			if (StringUtils.isWayBillCodeNum(code)) {
				processScanResult(code,"0");
			} else {
				// 扫描声音
				SoundUtils.playerScanGanOkWav(this, 1);
				UIUtils.showShortToast(this, "扫描识别失败,请重新扫描!");
			}
		}
		// 提交任务失败
		if (msg != null && msg.what == Constants.MessageHandlerEnum.THREAD_MSG_EWAYBILL_LOAD_FAIL.ordinal()) {
			// 取消dialog
			cancelDialog();
			String excStr = (String) msg.getData().getSerializable(Constants.EWAYBILL_LOAD_FAIL);
			// Failure text containing error code BDM-1103 is replaced by a wait-for-sync notice;
			// any other text is shown as is.
			if (excStr != null && excStr.contains("BDM-1103")) {
				UIUtils.showToast(this, "FOSS正在同步数据，请耐心等待！");
			} else {
				UIUtils.showToast(this, excStr);
			}

		}
		// 提交任务成功
		if (msg != null && msg.what == Constants.MessageHandlerEnum.THREAD_MSG_EWAYBILL_LOAD_SUCCESS.ordinal()) {
			// 取消dialog
			cancelDialog();
			
			//更新任务类型
			updateType(TASKCODE);

			// On success the task type is updated locally before the screen closes.
			Toast.makeText(getApplicationContext(), "任务提交成功", Toast.LENGTH_SHORT).show();
			finish();
		}
		// 导入任务成功
		if (msg != null && msg.what == Constants.MessageHandlerEnum.THREAD_MSG_EWAYBILL_IMPORT_SUCCESS.ordinal()) {
			updateNewData();
		}
	}

}
