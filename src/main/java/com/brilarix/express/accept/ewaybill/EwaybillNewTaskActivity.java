/*
 * Lets the user create a loading task by choosing a province and then a city from the local
 * base-data tables, then a handover department fetched over the network for that city, and by
 * typing a truck plate on a custom keyboard. The choices are chained: a new province clears the
 * city code and resets both labels, and a new city resets the department label. On confirm, the
 * plate and department code go to GetTaskCode. When a task code comes back, it is stored on the
 * shared createLoadTask, saved to the database on a background thread, and passed to the scan-list
 * screen.
 */
package com.brilarix.express.accept.ewaybill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.billing.dao.INoOrderBillingDao;
import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.util.KeyboardUtil;
import com.brilarix.express.accept.ewaybill.adapter.CityAdapter;
import com.brilarix.express.accept.ewaybill.adapter.HandDeptAdapter;
import com.brilarix.express.accept.ewaybill.adapter.ProAdapter;
import com.brilarix.express.accept.ewaybill.dao.EwaybillLoadDao;
import com.brilarix.express.accept.ewaybill.entity.CityEntity;
import com.brilarix.express.accept.ewaybill.entity.CityReqEntity;
import com.brilarix.express.accept.ewaybill.entity.CreateLoadTaskEntity;
import com.brilarix.express.accept.ewaybill.entity.EwaybillLoadNewTaskEntity;
import com.brilarix.express.accept.ewaybill.entity.HandDeptEntity;
import com.brilarix.express.accept.ewaybill.entity.ProEntity;
import com.brilarix.express.accept.ewaybill.listener.GetTaskCode;
import com.brilarix.express.accept.ewaybill.service.NetServiceForEwayBill;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.delivery.truckload.service.TruckLoadService;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;

import java.util.List;

/**
 * 电子运单--装车--创建任务
 * 
 */
public class EwaybillNewTaskActivity extends BasicActivity implements
		View.OnClickListener {
	@InjectView(R.id.btn_cancel)
	private Button btn_cancel;
	@InjectView(R.id.btn_confirm)
	private Button btn_confirm;
	@InjectView(R.id.et_handoverdeptName)
	private Button et_handoverdeptName;
	@InjectView(R.id.et_truck_code)
	private EditText et_truck_code;
	@InjectView(R.id.btn_sele_pro)
	private Button btn_pro;
	@InjectView(R.id.btn_sele_city)
	private Button btn_city;
	/**
	 * Message codes read by handler; INSERT_FAILURE is sent by saveTruckLoadInfo when the database
	 * insert returns false, and GET_DEPTNAME makes handler show msg.obj as the department label.
	 */
	private static final int GET_DEPTNAME = 1;
	private static final int INSERT_FAILURE = 2;
	/**
	 * Static, so it is shared by every instance of this activity; it is created on first use by
	 * getTruckLoadServiceInstance.
	 */
	private static TruckLoadService truckLoadService;
	// 弹出选择列表所用的popupwindow
	private PopupWindow mDepartmentWindow;
	private HandDeptAdapter adapter;
	private ProAdapter proAdapter;
	private CityAdapter cityAdapter;
	/**
	 * Set only when a department is picked in its popup, and sent as the destination code on
	 * confirm.
	 */
	private String deptCode;
	private String truckCode;
	/**
	 * An empty provinceCode blocks the city list and an empty cityCode blocks the department
	 * request; picking a province sets cityCode back to null.
	 */
	private String provinceCode;
	private String cityCode;
	/**
	 * Assigned on the worker thread started by the department click, then read on the UI thread
	 * through runOnUiThread.
	 */
	private List<HandDeptEntity> handDeptEntity;
	/**
	 * Filled in stages: user and creating department in initData, then task and truck codes in the
	 * confirm callback, after which it goes to the next screen as a Serializable extra.
	 */
	private CreateLoadTaskEntity createLoadTask = new CreateLoadTaskEntity();
	private List<ProEntity> proList;
	private List<CityEntity> cityList;
	INoOrderBillingDao dao = new NoOrderBillingDaoImpl();
	EwaybillLoadDao loadDao = new EwaybillLoadDao();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ewaybillnewtask);
		setTitleText("新建任务");
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_pro.setOnClickListener(this);
		btn_city.setOnClickListener(this);
		// initData runs before initView and reads the PDA info from the application to look up the
		// creating department.
		initData();
		initView();
	}

	// 初始化获取车辆任务管理实例
		private static TruckLoadService getTruckLoadServiceInstance() {
			// Lazy creation; later calls return the same instance.
			if (truckLoadService == null) {
				truckLoadService = new TruckLoadService();
			}
			return truckLoadService;
		}
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 从基础资料表中查询省份的数据
		proList = loadDao.queryProFromDB();
		// The task's user code and the department lookup both use the logged-in user code from the
		// application's PDA info.
		PdaInfo pdaInfo = ExpressApplication.getInstance().getPdaInfo();
		String userCode = pdaInfo.getUserCode();
		createLoadTask.setUserCode(userCode);
		// 装车任务创建时需要的部门名称以及编号
		DepartmentEntity entity = getTruckLoadServiceInstance()
				.findDeptInfoFromCode(pdaInfo.getUserCode());
		// The creating department is the one found for the user code, not the handover department
		// chosen later on this screen.
		createLoadTask.setCreateDeptCode(entity.getDeptCode());
		createLoadTask.setCreateDeptName(entity.getDeptName());
	}

	@SuppressLint("NewApi")
	private void initView() {
		et_handoverdeptName.setOnClickListener(this);
		// Each touch on the plate field keeps the system soft keyboard away and shows the custom
		// plate keyboard instead; returning false lets the EditText still handle the touch, so it
		// gains focus as usual.
		et_truck_code.setOnTouchListener(new View.OnTouchListener() {			
			@SuppressLint("NewApi") @Override
			public boolean onTouch(View v, MotionEvent event) {
				// On API level 10 and below, TYPE_NULL input keeps the system keyboard hidden;
				// newer levels hide it through the window mode and by calling
				// setShowSoftInputOnFocus(false) by reflection, and any reflection failure is only
				// printed.
				if (android.os.Build.VERSION.SDK_INT <= 10) {  
		            et_truck_code.setInputType(InputType.TYPE_NULL);  
		        } else {  
		            getWindow().setSoftInputMode(  
		                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		            
		            try {  
	                    Class<EditText> cls = EditText.class;  
	                    java.lang.reflect.Method setShowSoftInputOnFocus;  
	                    setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",  
	                            boolean.class);  
	                    setShowSoftInputOnFocus.setAccessible(true);  
	                    setShowSoftInputOnFocus.invoke(et_truck_code, false);  
	                } catch (Exception e) {  
	                    e.printStackTrace();  
	                }  
		        }  
				// A new KeyboardUtil is built on every touch, bound to this field in plate mode.
				new KeyboardUtil(EwaybillNewTaskActivity.this, EwaybillNewTaskActivity.this, et_truck_code,"plate").showKeyboard();
				return false;
			}
		});
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 处理点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:// 点击取消按钮
			finish();
			break;
		case R.id.btn_confirm:// 点击提交按钮
			// checkTruckCode also stores the trimmed plate in truckCode, which the request and the
			// callback below both read.
			if (checkTruckCode()) {
				setDialogMessage("创建任务", "创建装车任务中...");
				final EwaybillLoadNewTaskEntity ente = new EwaybillLoadNewTaskEntity();
				ente.setTruckCode(truckCode);
				ente.setDestCode(deptCode);
				GetTaskCode.getTaskCode(ente, new GetTaskCode.CallBack() {
					@Override
					public void getLoadTaskCode(String taskCode) {
						// A null or empty task code counts as failure and shows a message about
						// the network or a wrong plate; no task is saved.
						if (!TextUtils.isEmpty(taskCode)) {
							cancelDialog();
							createLoadTask.setTaskCode(taskCode);
							createLoadTask.setTruckCode(
									truckCode);
							// 第四步: 将当前创建任务信息,保存在数据库中
								saveTruckLoadInfo(createLoadTask);
							// 第五步: 跳转到货单扫描界面--电子运单
							Intent intent = new Intent(
									getApplicationContext(),
									EwaybillLoadScanListActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable(Constants.CREATE_LOADTASK,
									createLoadTask);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							cancelDialog();
							Toast.makeText(getApplicationContext(), "网络问题或车牌号错误，创建装车任务失败", Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
			break;
		case R.id.btn_sele_pro:// 点击出发省份
			// The province list loaded in initData is reused; its adapter is created on the first
			// open and kept for later opens.
			if (proList == null || proList.size() == 0) {
				Toast.makeText(this, "基础资料出现问题,请更新资料", Toast.LENGTH_SHORT).show();
			} else {
				if (proAdapter == null) {
					proAdapter = new ProAdapter(this, proList);
				}
				showProPop(btn_pro, proAdapter);
			}
			break;
		case R.id.btn_sele_city:// 点击目的城市
			if (StringUtils.isEmpty(provinceCode)) {
				Toast.makeText(this, "请先选择省份", Toast.LENGTH_SHORT).show();
			} else {
				// Cities are reloaded from the database on each open for the current province,
				// with a new adapter each time.
				cityList = loadDao.queryCityFromDB(provinceCode);
				if (cityList == null || cityList.size() == 0) {
					Toast.makeText(this, "基础资料出现问题,请更新资料", Toast.LENGTH_SHORT).show();
				} else {
					cityAdapter = new CityAdapter(this, cityList);
					showCityPop(btn_city, cityAdapter);
				}
			}
			break;
		case R.id.et_handoverdeptName:// 点击交接部门
			if (StringUtils.isEmpty(cityCode)) {
				Toast.makeText(this, "请先选择城市", Toast.LENGTH_SHORT).show();
			} else {
					// Departments come from the network, so the request runs on a new thread and
					// the list is shown back on the UI thread; on a PdaException the trace is
					// printed and no popup or message appears.
					new Thread(new Runnable() {

						@Override
						public void run() {
							CityReqEntity entity = new CityReqEntity();
							entity.setCityCode(cityCode);
							try {
								handDeptEntity = NetServiceForEwayBill
										.getHandDeptEntity(entity);
								runOnUiThread(new Runnable() {
								
									@Override
									public void run() {
										if(handDeptEntity==null||handDeptEntity.size()==0){
											Toast.makeText(EwaybillNewTaskActivity.this, "该城市没有交接部门,请选择其他城市", Toast.LENGTH_SHORT).show();
										}else{
											adapter = new HandDeptAdapter(EwaybillNewTaskActivity.this, handDeptEntity);
											showDepartmentPop(et_handoverdeptName, adapter);
										}
									}
								});
							} catch (PdaException e) {
								e.printStackTrace();
							}
						}
					}).start();

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Bound to the thread that created the activity, so background work posts messages here to
	 * show toasts or update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 获取到交接部门完成
			case GET_DEPTNAME:

				String deptName = (String) msg.obj;
				et_handoverdeptName.setText(deptName);
				break;
			case INSERT_FAILURE:
				Toast.makeText(getApplicationContext(), "数据插入错误",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 判断交接部门和车牌号不能为空
	 * 
	 * @return true false
	 */
	private boolean checkTruckCode() {
		// The department label must be non-blank and differ from the prompt text the province and
		// city pickers set; only then is the plate checked. Example: after picking a new city the
		// label holds the prompt again, so confirm asks for a department even when a plate is
		// typed.
		boolean z = false;
		truckCode = et_truck_code.getText().toString().trim();
		if (!TextUtils.isEmpty(et_handoverdeptName.getText().toString().trim())
				&& !et_handoverdeptName.getText().toString().trim()
						.equals("请选择交接部门")) {
			if (!TextUtils.isEmpty(truckCode)) {
				z = true;
			} else {
				Toast.makeText(getApplicationContext(), "请输入车牌号",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "请选择交接部门", Toast.LENGTH_SHORT).show();
		}
		return z;
	}

	/**
	 * 将装车任务信息保存到数据库中
	 * 
	 * @param createLoadTask
	 */
	private void saveTruckLoadInfo(
			final CreateLoadTaskEntity createLoadTask) {
		new Thread() {
			public void run() {
				// A new dao instance does the insert on this thread; a false result sends
				// INSERT_FAILURE so the toast is shown on the UI thread.
				Boolean flag = new EwaybillLoadDao().addTruckTaskInfoToDB(
						createLoadTask);
				// 如果数据来插入失败的话，则发送空消息到前台ui提示错误
				if (!flag) {
					handler.sendEmptyMessage(INSERT_FAILURE);
				}
			};
		}.start();
	}
	/**
	 * 显示交接部门的列表
	 * @param adapter 
	 * */
	@SuppressWarnings("deprecation")
	public void showDepartmentPop(View v, final HandDeptAdapter adapter) {
		// Builds the list into a focusable popup as wide as the anchor view and half the screen
		// height, shown 4 pixels below the anchor. Example: on a screen 1280 pixels tall the popup
		// is 640 pixels high.
		ListView lv = new ListView(this);
		lv.setBackgroundColor(getResources().getColor(R.color.brilarix_bule));
		lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
		lv.setDividerHeight(10);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				et_handoverdeptName.setText(adapter.getItem(position)
						.getDeptName());
				// Both the visible name and the code sent on confirm come from the same adapter
				// item.
				deptCode = adapter.getItem(position).getDeptCode();
				mDepartmentWindow.dismiss();
			}

		});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（像素）
		mDepartmentWindow = new PopupWindow(lv, v.getWidth(), height / 2, true);
		// On older platform versions a popup without a background drawable does not close on
		// outside touches or the back key.
		mDepartmentWindow.setBackgroundDrawable(new BitmapDrawable());
		mDepartmentWindow.setFocusable(true);
		mDepartmentWindow.showAsDropDown(v, 0, 4);
	}
	/**
	 * 显示省份的列表
	 * @param adapter 
	 * */
	@SuppressWarnings("deprecation")
	public void showProPop(View v, final ProAdapter adapter) {
		ListView lv = new ListView(this);
		lv.setBackgroundColor(getResources().getColor(R.color.brilarix_bule));
		lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
		lv.setDividerHeight(10);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes proList by position, which matches the adapter because it was built from
				// that same list. Clearing cityCode and resetting both labels makes the user pick
				// a city and a department again for the new province.
				provinceCode = proList.get(position).getProCode();
				btn_pro.setText(proList.get(position).getProName());
				btn_city.setText("请选择城市");
				cityCode = null;
				et_handoverdeptName.setText("请选择交接部门");
				mDepartmentWindow.dismiss();
			}

		});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（像素）
		// The province list uses the same mDepartmentWindow field as the other two popups, so each
		// item handler dismisses the popup shown last.
		mDepartmentWindow = new PopupWindow(lv, v.getWidth(), height / 2, true);
		mDepartmentWindow.setBackgroundDrawable(new BitmapDrawable());
		mDepartmentWindow.setFocusable(true);
		mDepartmentWindow.showAsDropDown(v, 0, 4);
	}
	/**
	 * 显示城市的列表
	 * @param adapter 
	 * */
	@SuppressWarnings("deprecation")
	public void showCityPop(View v, final CityAdapter adapter) {
		ListView lv = new ListView(this);
		lv.setBackgroundColor(getResources().getColor(R.color.brilarix_bule));
		lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
		lv.setDividerHeight(10);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes cityList, the list this open's adapter was built from. The department
				// label goes back to the prompt, so confirm is refused until a department is
				// chosen for the new city.
				cityCode = cityList.get(position).getCityCode();
				btn_city.setText(cityList.get(position).getCityName());
				et_handoverdeptName.setText("请选择交接部门");
				mDepartmentWindow.dismiss();
			}

		});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels; // 屏幕高度（像素）
		mDepartmentWindow = new PopupWindow(lv, v.getWidth(), height / 2, true);
		mDepartmentWindow.setBackgroundDrawable(new BitmapDrawable());
		mDepartmentWindow.setFocusable(true);
		mDepartmentWindow.showAsDropDown(v, 0, 4);
	}
}
