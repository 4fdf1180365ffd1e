/*
 * Issues a return waybill for a delivery that has already been signed for. It reads the original
 * delivery record from the launching intent and pre-fills a SignBackEntity with the old waybill
 * code, the start department as destination and the user's billing department. The user picks an
 * income department and a destination in child activities, whose results arrive in
 * onActivityResult. A new 10-character code comes from typing, a hardware scan (threadMessage) or
 * a camera scan, and each 10-character value is checked by a background thread that reports back
 * through mHandler. Submit sends the entity and, on success, records the old code in the "myset"
 * preference set and closes the screen.
 */
package com.brilarix.express.delivery.sign;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.DestinationSelectActivity;
import com.brilarix.express.accept.billing.IncomeDepartmentChooseActivity;
import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.CodeEntity;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.DestinationItem;
import com.brilarix.express.accept.billing.service.INoOrderBillingService;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.delivery.sign.entity.DeryCrgDetailEntity;
import com.brilarix.express.delivery.sign.entity.SignBackEntity;
import com.brilarix.express.delivery.sign.service.DerySignService;
import com.brilarix.express.system.ui.framework.ExpressApplication;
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

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 作用:签收单返单开单
 * 
 */
@SuppressLint("NewApi")
public class SignBackActivity extends BasicActivity implements View.OnClickListener {

	/**日志TAG*/
	@SuppressWarnings("unused")
	private static final String TAG = SignBackActivity.class.getSimpleName();
	
	// 提交
	@InjectView(R.id.sing_back_submmit)
	Button singSubmit;
	// 原单号
	@InjectView(R.id.first_sign_no)
	TextView firstSignNo;
	// 原寄件地址
	@InjectView(R.id.first_send_add)
	TextView firstSendAdd;
	//扫描
	@InjectView(R.id.scan_button)
	Button scan;
	// 扫描/输入获取到的新单号
	@InjectView(R.id.scan_barcode)
	EditText newSignno;
	// 选择收入部门
	@InjectView(R.id.btn_choice_department)
	Button signChoiceDepartment;
	// 选择目的站
	@InjectView(R.id.btn_choice_destination)
	Button signChoiceDestination;
	
	// 原单号
	private String firstSheetNo;
	// 新单号
	private String newSheetNo;	
	
	//接单签收的实体类
	private DeryCrgDetailEntity dDeryCrgDetailEntity;
	
	//签收单返单实体类
	private SignBackEntity signBackEntity = new SignBackEntity();

	DepartmentEntity departmententity;
	//查询用户信息
	PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();
	//查询部门名称
	INoOrderBillingService service =new NoOrderBillingServiceImpl();
	//上传签收单返单信息
	DerySignService derySignService = new DerySignService();
	// 查询目的站字段信息
	NoOrderBillingDaoImpl noOrderDao = new NoOrderBillingDaoImpl();
	//部门名称
	private String departmnet;
	//收入部门对应的entity
	DepartmentEntity en;
	//目的站
	private String destinationName;
	/**
	 * Last destination chosen through request code 1; its department code replaces the
	 * destDeptCode set in initData.
	 */
	DestinationItem destinationItem;
	Bundle infoBundle;
	/**
	 * Old waybill codes whose return succeeded, loaded from preferences; stays null until the
	 * first successful submit if nothing was saved before.
	 */
	public Set<String> myset;
	//handler消息类型：单号已被占用 / 网络异常
	private static final int FAILONE = 1;
	private static final int FAILTWO = 2;

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread; the checkout worker thread posts here instead of touching views itself.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case FAILONE:
				createDialog();
				// Clearing the field fires the TextWatcher with empty text, which sets newSheetNo
				// to "" and makes checkout return without a network call.
				newSignno.setText("");
				break;

			case FAILTWO:
				// The worker that posted FAILTWO sleeps 5 seconds and then calls cancelDialog
				// itself.
				showDialog("网络异常","正在尝试连接网络");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras must carry "SIGN_ENTITY" before initData runs, because initData reads it
		// immediately; getExtras() returns null when the intent has no extras, which would throw
		// here.
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.activity_sing_back);
		// 设置当前界面的头部标题
		setTitleText("签收单返单开单");
		
		//取接单签收过来的原单实体信息
		dDeryCrgDetailEntity = (DeryCrgDetailEntity) getIntent().getExtras().getSerializable("SIGN_ENTITY");
		// 初始化数据
		initData();
		//确认新单号是否被使用
		checkoutWaybillCode(); 
	}

	/**
	 * 
	* @Title: initData 
	* @Description: 初始化布局数据
	* @param     
	* @return void    
	* @throws
	 */
	void initData() {
		//取原单号
		firstSheetNo = dDeryCrgDetailEntity.getWblCode();
		// This original code is stored as oldWblCode and, after a successful upload, is the value
		// added to myset.
		firstSignNo.setText(firstSheetNo);
		// 封装SignBackEntity信息
		// 原运单号
		signBackEntity.setOldWblCode(firstSheetNo);
		// 原单代单部门
		signBackEntity.setDestDeptCode(dDeryCrgDetailEntity.getStartDeptCode());
		// 部门
		signBackEntity.setBillDeptCode(new NoOrderBillingDaoImpl().selectDeptByUserCode(pdaInfo.getUserCode()).getDeptCode());
		// 原单代单部门
		service.selectDeptNameByCode(dDeryCrgDetailEntity.getStartDeptCode());
		String firstSendA = dDeryCrgDetailEntity.getSendAddress();
		firstSendAdd.setText(firstSendA);
		
		// All four buttons share the single onClick below, which dispatches on the view id.
		signChoiceDestination.setOnClickListener(this);
		signChoiceDepartment.setOnClickListener(this);
		scan.setOnClickListener(this);
		singSubmit.setOnClickListener(this);
		// 读取签收单已成功返单的运单号
		SharedPreferences sp = this.getSharedPreferences("myset", MODE_PRIVATE);
		// The default null is returned when the set was never saved, so later code must create it
		// lazily.
		myset = sp.getStringSet("myset", null); // 获取运单号集合,有可能为空
	}
	
	@Override
	protected void threadMessage(Message msg) {
		super.threadMessage(msg);
		// Only scan-barcode messages are handled here; every other message is left to the super
		// call.
		if(Constants.MessageHandlerEnum.THREAD_SCAN_BARCODE.ordinal()==msg.what){
			String scanResult = msg.getData().getSerializable("SCAN_RESULT").toString();
			// Tone argument 1 plays the failure sound and 0 the success sound; a code that fails
			// the waybill format check returns before any field changes.
			if (!StringUtils.isWayBillCodeNum(scanResult)) {
				SoundUtils.playerScanGanOkWav(SignBackActivity.this,1);
				UIUtils.showShortToast(SignBackActivity.this, "扫描识别失败,请重新扫描!");
				return;
			}
			SoundUtils.playerScanGanOkWav(SignBackActivity.this,0);
			// 扫描结果保存
			if (StringUtils.isBlank(scanResult)) {
				Toast.makeText(this, "获取扫面结果为空！", Toast.LENGTH_SHORT).show();
				SoundUtils.playerScanGanOkWav(this,1);
				return;
			} else {
				SoundUtils.playerScanGanOkWav(SignBackActivity.this,0);
				// For a 10-character code the service is asked whether it was already billed: if
				// so, only a toast appears and newSheetNo keeps its old value; otherwise the split
				// code is shown, and the setText also triggers the TextWatcher's background check.
				if (scanResult.length() == 10) {
					if (checkBillExists(scanResult)) {
						Toast.makeText(this,"运单号已开过单！", Toast.LENGTH_SHORT).show();
					}else{
						String wblCode=BarcodeUtils.splitWblcode(scanResult);
						newSheetNo = wblCode;
						newSignno.setText(wblCode);
					}
				} else {
					// Any other length, for example a 12-character barcode, is rejected with the
					// failure tone.
					Toast.makeText(this, "你扫描的不是运单号", Toast.LENGTH_SHORT).show();
					SoundUtils.playerScanGanOkWav(this,1);
				}

			}
		}
	};
	
	/**
	 * 
	* @Title: OnClick 
	* @Description: 触屏事件
	* @param @param view     
	* @return void    
	* @throws
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.scan_button:
             //扫描
			Intent in = new Intent(SignBackActivity.this,ScanCameraActivity.class);
			// The camera result is recognised in onActivityResult by resultCode 5, not by this
			// request code.
			startActivityForResult(in, 4);
			break;
            // 选择收入部门
		case R.id.btn_choice_department:
			Intent infoIntent1 = new Intent(this,IncomeDepartmentChooseActivity.class);
			// Request code 2 leads to the department case in onActivityResult.
			startActivityForResult(infoIntent1, 2);
			break;
			// 选择目的站
		case R.id.btn_choice_destination:
			Intent infoIntent = new Intent(this,DestinationSelectActivity.class);
			// Request code 1 leads to the destination case in onActivityResult.
			startActivityForResult(infoIntent, 1);
			break;
		case R.id.sing_back_submmit:
			//单号为空
			if (newSheetNo==null) {
				UIUtils.showToast(this,"请输入10位单号");
				break;
			}
			//校验单号长度为10位
			if (newSheetNo.length() != 10) {
				UIUtils.showToast(this,"请输入10位单号");
				break;
			} else {
				//给SignBackEntity实体类赋值
				signBackEntity.setNewWblCode(newSheetNo);
				//没选择添加的收入部门
				if(StringUtils.isBlank(departmnet)){
					UIUtils.showToast(this,"请选择收入部门");
					break;
				}
				//没选择目的站
				if(StringUtils.isBlank(destinationName)){
					UIUtils.showToast(this,"请选择目的站");
					break;
				}
				// The upload is called directly on the UI thread, and its Boolean result alone
				// decides between saving and showing the retry message.
				Boolean b = derySignService.sendSignBack(signBackEntity);
				// 上传成功
				if (b) {
					UIUtils.showToast(this,"上传成功，请继续签收");
					if (myset == null) {
						myset = new HashSet<String>();
					}
					// The old code is recorded rather than the new one, so the set lists originals
					// that already have a return waybill.
					myset.add(signBackEntity.getOldWblCode()); // 将成功上传到服务器的运单号存入集合
					SharedPreferences picsave = getSharedPreferences("myset", MODE_PRIVATE);
					// The editor clears the file and then writes the whole set; commit writes it
					// synchronously before the screen closes.
					SharedPreferences.Editor editor = picsave.edit().clear(); // 添加进sharepreference
					editor.putStringSet("myset",myset);
					editor.commit();
					finish();
				} else {
					// The entity keeps its values, so the user can press submit again.
					UIUtils.showToast(this,"上传失败，请稍后重试");
				}
			}
			break;
		}
	}
    //有选择才有返回值
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// A child activity that returns no Intent, for example when it is cancelled, skips both
		// switches.
		if (data != null) {
			infoBundle = data.getExtras();
			switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					destinationItem = ((DestinationItem) infoBundle.getSerializable("destination"));
					// Returning here leaves destinationName unchanged, so submit still refuses
					// until a destination with a department code is chosen.
					if (StringUtils.isBlank(destinationItem.getDeptCode())) {
						Toast.makeText(SignBackActivity.this,"没有获取到对应的营业部！",Toast.LENGTH_SHORT).show();
						return;
					}
					if (StringUtils.isBlank(destinationItem.getDeptName())) {
						// A missing name is looked up from the department code so that
						// destinationName is never blank once a code exists.
						String name = service.selectDeptNameByCode(destinationItem.getDeptCode());
						destinationItem.setDeptName(name);
					}
						
				     destinationName = destinationItem.getDeptName();	
						// 判断字段名信息的完整性
					 Map deptMap = noOrderDao.selectDestFieldByCode(destinationItem.getDeptCode());
						// The field name is shown only when the map exists and finalFieldNo,
						// stationFieldNo and destFieldCode are all non-blank; otherwise the
						// department name is shown.
						if (null != deptMap&&!StringUtils.isBlank((String)deptMap.get("finalFieldNo"))&&!StringUtils.isBlank((String)deptMap.get("stationFieldNo"))&&!StringUtils.isBlank((String)deptMap.get("destFieldCode"))) {
							// 获取目的站的字段名显示
							signChoiceDestination.setText((String)deptMap.get("destFieldName"));
						}else {
							signChoiceDestination.setText(destinationName);
						}
						signBackEntity.setDestDeptCode(destinationItem.getDeptCode());
				}
				break;

			case 2:
				// Unlike the destination case this is not gated on RESULT_OK, and a null entity
				// changes nothing.
				en=(DepartmentEntity) infoBundle.getSerializable("department");
				if(en!=null){
					departmnet = en.getDeptName();
					signBackEntity.setDeptCode(en.getDeptCode());
					signChoiceDepartment.setText(departmnet);
					application.setAttribute(ExpressApplication.Status.incomeDepartment, en);
				}
				break;

			}
			// 扫描识别
			switch (resultCode) {
			case 5:
				Bundle extras = data.getExtras();
				String barCode = extras.getString("barCode");
				if (!StringUtils.isWayBillCodeNum(barCode)) {
					SoundUtils.playerScanGanOkWav(SignBackActivity.this,1);
					UIUtils.showShortToast(SignBackActivity.this, "扫描识别失败,请重新扫描!");
					return;
				}
				// setText runs the TextWatcher, which already sets newSheetNo and starts checkout;
				// the next line assigns the same value again.
				newSignno.setText(BarcodeUtils.splitWblcode(barCode));
				newSheetNo = newSignno.getText().toString();
				break;
			}
		}

	}
	
	
	/**
	 * 
	 * @Title: checkBillExists 
	 * @Description: 输入的单号是否开过单了
	 * @param @param newSheetNo
	 * @param @return     
	 * @return boolean    
	 * @throws
	 */
	private boolean checkBillExists(String newSheetNo) {
		return service.checkBillExsists(newSheetNo);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// REORDER_TO_FRONT brings an existing instance of the child activity forward instead of
		// stacking a new one; every request above goes through this override.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		super.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 
	* @Title: checkoutWaybillCode 
	* @Description: 监听输入单号框事件
	* @param     
	* @return void    
	* @throws
	 */
	private void checkoutWaybillCode() {
		// 设置edittext最大输入长度为10
		newSignno.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });// 长度监测
		// onTextChanged also fires for programmatic setText calls, so scans, camera results and
		// clears each update newSheetNo and run checkout.
		newSignno.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				String code = s.toString();
				checkout(code);
				newSheetNo = code;// 获取填写的运单号
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	/**
	 * 
	* @Title: checkout 
	* @Description: 网络连接，判断单号可不可以使用
	* @param     
	* @return void    
	* @throws
	 */
	private void checkout(String s){
        final String WaybillCode = s;  
        // Only exactly 10 characters reach the network, so "12345" is logged and ignored.
        if (TextUtils.isEmpty(s) || s.length() != 10) {
            MyLog.w(TAG, "现输入的单号为:" + "----------" + s + "---单号不正确...");
            return;
        }
        
	    // A new thread is started for each qualifying edit, and nothing cancels earlier ones, so
	    // checks for successive codes can overlap.
	    new Thread(new Runnable() {				
			@Override
			public void run() {					
					 SystemClock.sleep(300);
					 String result;
					 CodeEntity codeEntity = new CodeEntity();
					 codeEntity.setWaybillCode(WaybillCode);
					try {
						// Only the literal reply "false" is treated as usable; any other string,
						// including null, posts FAILONE below.
						result = NetWorkUtils.postDataBySync("ACCT_ADAPTER_64", codeEntity, String.class);
						Log.i(TAG, "---------------" + result);
					} catch (PdaException e) {
						MyLog.e(TAG, "网络请求异常!!" + e.getMessage());
						//启用handler去更新UI
						 Message msMessage = new Message();
						 msMessage.what = FAILTWO;
						 mHandler.sendMessage(msMessage);
						 // The thread keeps the network dialog up for 5 seconds, then cancels it
						 // and forces result to "false" so that a failed request never reports the
						 // code as taken.
						 SystemClock.sleep(5000);
						 cancelDialog();
						 result = "false";
					    }
					if (("false").equals(result)) {
						MyLog.i(TAG, "单号可以正常使用");
					} else {
						MyLog.w(TAG, "此单号已被占用!");
						// 启用handler去更新UI
						Message msMessage = new Message();
						msMessage.what = FAILONE;
						mHandler.sendMessage(msMessage);
					}
			}
	    }).start();
	}
	
	/**
	 * 
	 * @Title: createDialog
	 * @Description: 重复输入运单号时提示
	 * @param
	 * @return void
	 * @throws
	 */
	private void createDialog() {
		// The dialog cannot be dismissed by back or by an outside tap; its single button clears
		// the field again and dismisses it.
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(SignBackActivity.this);
		mBuilder.setTitle("警告");
		mBuilder.setMessage("该单号已被使用,请更换");
		mBuilder.setCancelable(false);
		mBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						newSignno.setText("");
						dialog.dismiss();
					}
				});
		mBuilder.show();
	}

}
