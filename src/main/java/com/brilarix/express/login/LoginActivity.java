/*
 * Runs the login screen: it validates the typed user code and password, then hands a LoginThread
 * worker the job of hashing the password, posting "SYS_01" and handling the reply. Results reach
 * the UI only through loginHandler, which restores the button and progress dialog and shows
 * errors. A successful reply is compared with the copy cached by FileIO; a change wipes the local
 * database and replaces that copy. The reply, device info, truck code and request are then
 * published on the application object, after which the user goes to the transit screen or to
 * BasicInformation's update check on the main looper.
 */
package com.brilarix.express.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.common.entity.PdaInfo;
import com.brilarix.express.login.basic.BasicInformation;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.login.update.service.PgmVerUpdateManager;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.activity.TransitMainActivity;
import com.brilarix.express.system.ui.framework.service.PayAppManage;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.inputmethod.KeyboardUtil;
import com.brilarix.express.util.io.FileIO;
import com.brilarix.express.util.md5.BASE64Encoder;
import com.brilarix.express.util.net.NetWorkUtils;
import com.iflytek.speech.SpeechUtility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @title LoginActivity
 * @description 功能：登录页面
 *
 */
@SuppressLint({ "NewApi", "HandlerLeak", "ClickableViewAccessibility" })
public class LoginActivity extends BasicActivity {

	// Feed the userType spinner with the role name of every PdaLoginInfo.UserType in enum order;
	// LoginThread turns the chosen name back into a type through getUserTypeWithName.
	private ArrayAdapter<String> arr_adapter;
	private List<String> data_list;

	// Main-thread looper saved at the end of onCreate, so the login thread can give
	// BasicInformation a main-thread looper instead of its own.
	Looper looper;

	Bundle savedInstanceState;

	/**
	 * 登录按钮
	 */
	@InjectView(R.id.login)
	private Button loginButton;
	/**
	 * 录入的用户名
	 */
	@InjectView(R.id.userCode)
	private EditText userCodeView;
	/**
	 * 录入的密码
	 */
	@InjectView(R.id.passWord)
	private EditText passWordView;

	/** SIM卡IMSI */
	private String simNum;

	/**
	 * 系统版本
	 */
	@InjectView(R.id.tv_login_version)
	private TextView systemVersion;

	/**
	 * android id
	 */
	@InjectView(R.id.tv_login_android_id)
	private TextView androidId;

	/**
	 * 进度条
	 */
	private ProgressDialog proDialog;

	/**
	 * loading
	 */
	private Dialog mLoadDialog;

	// The selection here decides both the role code sent to the server and whether a successful
	// login opens TransitMainActivity.
	@InjectView(R.id.user_type)
	private Spinner userType;

	// Every message, whatever its what, re-enables the login button and dismisses the progress
	// dialog. The success path sends a bare Message whose what is 0, so it only restores the UI,
	// while -1 also shows the error text.
	@SuppressLint("HandlerLeak")
	private Handler loginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loginButton.setEnabled(true);
			if (proDialog != null) {
				proDialog.dismiss();
			}
			switch (msg.what) {
			case -1:
				String errMsg = msg.getData().getString("errMsg");
				Toast t = Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG);
				// Centered and pushed 500 pixels down, so the toast sits below the middle of the
				// screen.
				t.setGravity(Gravity.CENTER, 0, 500);
				t.show();
				if (StringUtils.isNotBlank(errMsg) && errMsg.startsWith("服务器请求异常：BDM-6204")) {
					UIUtils.showToast(LoginActivity.this, "服务器请求异常：BDM-6204");
				}
				break;
			}
		}
	};

	/**
	 * 处理函数
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Case 0 fetches the speech component URL and, because processInstall always reports
			// success, always posts case 1, which closes mLoadDialog.
			case 0:
				String data = SpeechUtility.getUtility(LoginActivity.this).getComponentUrl();
				String mAssetsApkName = "SpeechService.apk";
				// 安装成功处理
				if (processInstall(LoginActivity.this, data, mAssetsApkName)) {
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
				break;
			case 1:
				if (mLoadDialog != null)
					mLoadDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 始终视为安装成功
	private boolean processInstall(Context context, String data, String assetsApk) {
		return true;
	}

	/**
	 * 登录事件
	 */
	private View.OnClickListener loginListener = new View.OnClickListener() {
		public void onClick(View v) {
			String userCode = userCodeView.getText().toString();
			String passWord = passWordView.getText().toString();
			// The IMSI is read on each tap, and a null result leaves simNum at its last non-null
			// value, which may still be null.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String simimsi = tm.getSubscriberId();
			if (simimsi != null) {
				simNum = simimsi;
			}
			if (TextUtils.isEmpty(userCode)) {
				UIUtils.showShortToast(LoginActivity.this, "用户不能为空");
			} else if (TextUtils.isEmpty(passWord)) {
				UIUtils.showShortToast(LoginActivity.this, "密码不能为空");
			} else {
				// The button is disabled before the worker starts, so a second tap cannot launch a
				// parallel login; loginHandler enables it again on every outcome.
				loginButton.setEnabled(false);
				proDialog = CustomProgressDialog.show(LoginActivity.this, "登录", "登录中,请稍后........", true, true);
				Thread loginThread = new Thread(new LoginThread());
				loginThread.start();
			}
		}
	};

	/**
	 * 登陆线程
	 * 
	 * @title LoginThread
	 * @description Class
	 */
	private class LoginThread implements Runnable {
		/**
		 * The worker reads the fields again rather than taking them from the click, so the values
		 * are those at the moment the thread runs.
		 */
		public void run() {
			String userCode = userCodeView.getText().toString();
			String passWord = passWordView.getText().toString();
			String userTypeName = (String) userType.getSelectedItem();
			PdaLoginInfo.UserType userTypeStr = PdaLoginInfo.UserType.getUserTypeWithName(userTypeName);
			// The chosen type is stored on the application before the request, because the role
			// code below and the branch after success both read it back from there.
			ExpressApplication.getInstance().setUserType(userTypeStr);
			// The truck code is always the literal prefix "德" plus the user code, matching what
			// RegisterActivity sends at registration.
			String truckCode = "德" + userCode;
			// The user code and password are saved as typed before any network call, so onCreate
			// fills both fields with them next time, even when this login fails.
			PropertieUtils.setProperties("loginInfo.userCode", userCode);
			PropertieUtils.setProperties("loginInfo.passWord", passWord);
			PropertieUtils.setProperties("loginInfo.truckCode", truckCode);
			// 加密
			try {
				// The server receives the Base64 text of the MD5 digest of the password's
				// default-charset bytes, not the password itself.
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] digest = md.digest(passWord.getBytes());
				BASE64Encoder encoder = new BASE64Encoder();
				passWord = encoder.encode(digest);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			PdaLoginInfo loginInfo = new PdaLoginInfo();
			loginInfo.setPassword(passWord);
			loginInfo.setUserCode(userCode);
			loginInfo.setPdaSimIMSI(simNum);
			loginInfo.setUserType(ExpressApplication.getInstance().getUserType().getRoleCode());
			loginInfo.setTruckCode(truckCode);
			loginInfo.setPdaDataVer("1385399509000");
			// If no PdaInfo is available yet, PgmVerUpdateManager.getCurVersion is called once and
			// the lookup repeated before fields are set on the result.
			PdaInfo pdaInfo = getPdaInfo();
			if (pdaInfo == null) {
				PgmVerUpdateManager.getCurVersion();
				pdaInfo = getPdaInfo();
			}
			pdaInfo.setUserCode(userCode);
			// The device record always carries "COURIER", while the request carries the role code
			// of the type chosen in the spinner.
			pdaInfo.setUserType("COURIER");
			try {
				// The request runs synchronously on this worker thread; any failure from here
				// down, including a null reply, is handled by the catch block below.
				PdaLoginRetInfo retInfo = NetWorkUtils.postDataBySync("SYS_01", loginInfo,
						PdaLoginRetInfo.class);
				proDialog.dismiss();
				loginHandler.sendMessage(new Message());
				// When the reply has no department entity, the device's dept code and the saved
				// user name are left unchanged.
				if (retInfo.getDeptEntity() != null) {
					pdaInfo.setDeptCode(retInfo.getDeptEntity().getDeptCode());
					PropertieUtils.setProperties("loginInfo.userName", retInfo.getUserEntity().getUserName());
				}
				// The last reply is cached under this activity's local class name; with no cached
				// copy, the new reply is simply saved.
				PdaLoginRetInfo retInfoTemp = (PdaLoginRetInfo) FileIO.readObject(getLocalClassName());
				boolean retInfoBool = false;
				if (retInfoTemp != null) {
					// A mismatch in either equalsNull test counts as a change at once. When both
					// pass, a change is flagged only if the pair passes equalsNotNull and its dept
					// code or dept number differs, checked first for the department entity and
					// then for the big department.
					if (StringUtils.equalsNull(retInfoTemp.getDeptEntity(), retInfo.getDeptEntity())
							&& StringUtils.equalsNull(retInfoTemp.getBigDept(), retInfo.getBigDept())) {
						if (StringUtils.equalsNotNull(retInfoTemp.getDeptEntity(), retInfo.getDeptEntity())
								&& (!StringUtils.equals(retInfoTemp.getDeptEntity().getDeptCode(), retInfo
										.getDeptEntity().getDeptCode()) || !StringUtils.equals(retInfoTemp.getDeptEntity()
										.getDeptNo(), retInfo.getDeptEntity().getDeptNo()))) {
							retInfoBool = true;
						} else if (StringUtils.equalsNotNull(retInfoTemp.getBigDept(), retInfo.getBigDept())
								&& (!StringUtils.equals(retInfoTemp.getBigDept().getDeptCode(), retInfo.getBigDept()
										.getDeptCode()) || !StringUtils.equals(retInfoTemp.getBigDept().getDeptNo(),
										retInfo.getBigDept().getDeptNo()))) {
							retInfoBool = true;
						}
					} else {
						retInfoBool = true;
					}

					// Even when both departments match, a difference in departure field code,
					// courier source org code, source station sales dept or its effective region
					// also counts as a change.
					if (retInfoBool
							|| !StringUtils.equals(retInfoTemp.getDepartureFieldCode(),
									retInfo.getDepartureFieldCode())
							|| !StringUtils.equals(retInfoTemp.getCourierSourceOrgCode(),
									retInfo.getCourierSourceOrgCode())
							|| !StringUtils.equals(retInfoTemp.getSourceStationSaleDept(),
									retInfo.getSourceStationSaleDept())
							|| !StringUtils.equals(retInfoTemp.getStationSaleDeptEffRegion(),
									retInfo.getStationSaleDeptEffRegion())) {
						// On any change, the local database is deleted before the new reply is
						// cached, so the next login is compared against this reply.
						DataBaseHelper.delete();
						FileIO.saveObject(retInfo, getLocalClassName());
					}
				} else {
					FileIO.saveObject(retInfo, getLocalClassName());
				}

				// These attributes are set before any navigation, so the next screen can read the
				// reply, device info, truck code and request from the application.
				application.setAttribute(ExpressApplication.Status.pdaLoginRetInfo, retInfo);
				application.setAttribute(ExpressApplication.Status.pdaInfo, pdaInfo);
				application.setAttribute(ExpressApplication.Status.truckCode, truckCode);
				application.setAttribute(ExpressApplication.Status.loginInfo, loginInfo);
				// Tally persons go straight to TransitMainActivity; every other type runs
				// BasicInformation.checkUpdate with the main looper saved in onCreate.
				if (ExpressApplication.getInstance().getUserType() == PdaLoginInfo.UserType.TALLYPERSON) {
					Intent intent = new Intent(LoginActivity.this, TransitMainActivity.class);
					startActivity(intent);
				} else {
					BasicInformation base = new BasicInformation(LoginActivity.this, looper);
					base.checkUpdate();
				}
			} catch (Exception e) {
				proDialog.dismiss();
				Message m = new Message();
				m.what = -1;
				Bundle b = new Bundle();
				// A null exception message falls back to toString, so the substring below always
				// has text to work on.
				String eMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				// Everything up to eight characters past the first "BDM" is cut off. For "x
				// BDM-6204 fail", indexOf gives 2, so the text starts at index 10 and becomes "
				// fail"; with no "BDM", the whole message is kept.
				String errMsg = eMsg.substring(
						(eMsg.indexOf("BDM") == (-1)) ? 0 : (eMsg.indexOf("BDM") + 8));
				b.putString("errMsg", errMsg);
				m.setData(b);
				loginHandler.sendMessage(m);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		new KeyboardUtil(this, passWordView, KeyboardUtil.KeyboardType.password);
		new KeyboardUtil(this, userCodeView, KeyboardUtil.KeyboardType.num);
		// The version label and device ID are shown before the date check, so they are visible
		// even while the date dialog is up.
		String pgmVer = super.getPdaInfo().getPgmVer();
		systemVersion.setText("版本号：V" + pgmVer);
		androidId.setText("设备号：" + Constants.ANDROID_ID);
		systemVersion.setOnClickListener(callBackSettingMenuListener);
		loginButton.setOnClickListener(loginListener);
		// Both fields are refilled from the values LoginThread saved on the last attempt.
		userCodeView.setText(PropertieUtils.getProperties("loginInfo.userCode"));
		passWordView.setText(PropertieUtils.getProperties("loginInfo.passWord"));
		data_list = new ArrayList<String>();
		for (PdaLoginInfo.UserType ut : PdaLoginInfo.UserType.values()) {
			data_list.add(ut.getRoleName());
		}
		// 适配器
		arr_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data_list);
		// 设置样式
		arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 加载适配器
		userType.setAdapter(arr_adapter);

		/**
		 * 判断系统时间
		 */
		boolean checkDate = this.checkDateIsServerDate();
		// When the phone's date is not in the saved server time, a dialog shows that time and its
		// button opens the system date settings.
		if (!checkDate) {
			String TimeStr = PropertieUtils.getProperties(NetWorkUtils.SERVER_TIME);
			String builderMeesage = "请正确设置手机时间 ,服务器日期为" + TimeStr;
			new AlertDialog.Builder(this).setTitle("提示").setMessage(builderMeesage)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
							startActivity(intent);
						}
					}).show();
		}

		// This dialog is only created here; mHandler's case 1 is what dismisses it.
		mLoadDialog = new AlertDialog.Builder(this).create();
		looper = Looper.myLooper();

		// The new-version toast for the payment app appears only when PayAppManage.checkUpdate
		// returns false and the device passes AndroidIDUtils.isP950.
		if (!PayAppManage.checkUpdate() && AndroidIDUtils.isP950()) {
			Toast.makeText(this, "银联支付APP有新版本，请及时进入设置界面更新！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event ends the whole process; held-key repeats fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 杀掉进程
			Process.killProcess(Process.myPid());
			System.exit(0);
			return true;
		}
		// Keys other than the handled back press return false without calling the superclass
		// handler.
		return false;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * 手机日期是否与服务器匹配
	 * 
	 * @return
	 */
	public boolean checkDateIsServerDate() {
		// When the VERUPDATE system property is "false", the date check is skipped and the phone's
		// date is accepted.
		if ("false".equals(ExpressApplication.getInstance().getSystemProperties(PropertieUtils.status.VERUPDATE))) {
			return true;
		}
		// With no saved server time the check also passes, so a device that has never had a server
		// time is not stopped.
		String strServerDate = PropertieUtils.getProperties(NetWorkUtils.SERVER_TIME);
		if (!StringUtils.isBlank(strServerDate)) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date curDate = new java.util.Date();
			String phoneDate = formatter.format(curDate);

			// The phone's date, formatted yyyy-MM-dd, only has to appear somewhere in the saved
			// server time string, so a server value that carries a time after the date still
			// matches.
			if (strServerDate.indexOf(phoneDate) < 0) {

				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * 点击设置按钮监听
	 */
	private View.OnClickListener callBackSettingMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openOptionsMenu();
		}
	};

}
