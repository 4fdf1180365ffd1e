/*
 * Registers a device for a courier account: the typed user code and password are checked, then a
 * RegisterThread worker hashes the password and posts "OCB_08" with the courier role and a truck
 * code built from the user code. The worker reports back to the main thread only through
 * registerHandler messages. On success the handler starts MainActivity and closes this screen; on
 * failure it shows a fixed hint about the courier or vehicle setup.
 */
package com.brilarix.express.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.MainActivity;
import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.login.entity.PdaRegisterInfo;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.exception.PdaException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.inputmethod.KeyboardUtil;
import com.brilarix.express.util.md5.BASE64Encoder;
import com.brilarix.express.util.net.NetWorkUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * @title RegisterActivity
 * @description 功能：注册页面
 * 
 */
@SuppressLint({"NewApi","HandlerLeak","ClickableViewAccessibility"})
public class RegisterActivity extends BasicActivity {
    /**
     * 注册按钮
     */
	@InjectView(R.id.register1)
    private Button registerButton;
	/**
	 * 录入的用户名
	 */
	@InjectView(R.id.userCode1)
	private EditText userCodeView;
	/**
	 * 录入的密码
	 */
	@InjectView(R.id.passWord1)
	private EditText passWordView;
	/**
	 * 系统版本
	 */
	@InjectView(R.id.tv_login_version1)
	private TextView systemVersion;
	/**
	 * android id
	 */
	@InjectView(R.id.tv_login_android_id1)
	private TextView androidId;
	/**
	 * 进度条
	 */
	private ProgressDialog proDialog;
	/**
	 * 注册线程
	 *
	 * @title RegisterThread
	 * @description Class
	 */
	private class RegisterThread implements Runnable{
		/**
		 * The fields are read again on the worker thread and saved as typed, under the same
		 * property keys LoginActivity uses to prefill its own fields.
		 */
		public void run(){
			String userCode = userCodeView.getText().toString();
	    	String passWord = passWordView.getText().toString();
	    	PropertieUtils.setProperties("loginInfo.userCode", userCode);
			PropertieUtils.setProperties("loginInfo.passWord", passWord);
			//加密
			try {
				// The password sent is the Base64 text of its MD5 digest, the same encoding
				// LoginThread uses, so the registered value matches what a later login sends.
				MessageDigest md = MessageDigest.getInstance("MD5");
				byte[] digest = md.digest(passWord.getBytes());
				BASE64Encoder encoder = new BASE64Encoder();
				passWord = encoder.encode(digest);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
	    	PdaRegisterInfo registerInfo = new PdaRegisterInfo();
	    	registerInfo.setUserCode(userCode);
	    	registerInfo.setPassword(passWord);
	    	// Registration always uses the courier role code, whatever type LoginActivity's
	    	// spinner later shows.
	    	registerInfo.setUserType(PdaLoginInfo.UserType.COURIER.getRoleCode());
	    	registerInfo.setTruckCode("德"+userCode);//默认用"德"+USERCODE代替
	    	try {
				// The reply is read as a plain Object and ignored; reaching the next line without
				// a PdaException is what counts as success.
				NetWorkUtils.postDataBySyncRegister(false,
						"OCB_08", registerInfo, Object.class);
				proDialog.dismiss();
				registerHandler.sendEmptyMessage(1);
			} catch (PdaException e) {
				proDialog.dismiss();
				Message m = new Message();
				m.what = -1;
				Bundle b = new Bundle();
				// Only a PdaException is caught here. Its message is cut to start eight characters
				// after the first "BDM", or kept whole when there is none, though the handler
				// below does not show this text.
				String errMsg = e.getMessage().substring((e.getMessage().indexOf("BDM")!=-1)?e.getMessage().indexOf("BDM")+8:0);
				b.putString("errMsg",errMsg);
				m.setData(b);
				registerHandler.sendMessage(m);
			}
		}
	}
    // Each message re-enables the register button and dismisses the dialog before its case runs,
    // so both outcomes leave the form usable.
    @SuppressLint("HandlerLeak")
	private Handler registerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			registerButton.setEnabled(true);
	    	if(proDialog!=null){
	    		proDialog.dismiss();
	    	}
	    	switch(msg.what){
	    	case -1:
	    		@SuppressWarnings("unused")
				String errMsg = msg.getData().getString("errMsg");
	    		// The server text in errMsg is not used; every failure shows the same fixed hint,
	    		// centered and 500 pixels down.
	    		Toast t = Toast.makeText(getApplicationContext(), "查询不到快递车辆信息,请确认注册工号是否为快递员或者FOSS中是否已经添加快递车辆信息", Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 500);
				t.show();
	    		break;
	    	case 1:
	    		Toast toast = Toast.makeText(getApplicationContext(),"注册完成,正在重启应用程序...",Toast.LENGTH_LONG);
	        	toast.setGravity(Gravity.CENTER,0,300);
	        	toast.show();
	        	// On success MainActivity is started and this activity finished, so back does not
	        	// return to the registration form.
	        	Intent itent = new Intent(RegisterActivity.this,MainActivity.class);
	    		startActivity(itent);
	    		finish();
	    		break;
	    	}
		}
    };
    /**
     * 注册事件
     */
    private View.OnClickListener registerListener = new View.OnClickListener(){
    	public void onClick(View v){
        	String userCode = userCodeView.getText().toString();
        	String passWord = passWordView.getText().toString();
        	if (TextUtils.isEmpty(userCode)){
        		Toast.makeText(RegisterActivity.this,  "用户不能为空",  Toast.LENGTH_LONG).show();
        	}else if (TextUtils.isEmpty(passWord)){
        		 Toast.makeText(RegisterActivity.this,  "密码不能为空",  Toast.LENGTH_LONG).show();
        	}else{
        		// Disabling the button before the worker starts stops a second tap from sending a
        		// parallel registration.
        		registerButton.setEnabled(false);
        		proDialog = CustomProgressDialog.show(RegisterActivity.this,"注册","设备注册中,请稍后........", true, true);
        		Thread registerThread = new Thread(new RegisterThread());
        		registerThread.start();
        	}
        }
    };   
    Bundle savedInstanceState;
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        new KeyboardUtil(this, passWordView, KeyboardUtil.KeyboardType.password);
        new KeyboardUtil(this, userCodeView, KeyboardUtil.KeyboardType.num);
        String pgmVer = super.getPdaInfo().getPgmVer();
        systemVersion.setText("版本号：V"+pgmVer);
        androidId.setText("设备号："+Constants.ANDROID_ID);
        systemVersion.setOnClickListener(this.callBackSettingMenuListener);
    	registerButton.setOnClickListener(this.registerListener);
    }
    /**
	 * 监听返回键
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The first back press hands shutdown to application.exit instead of closing just this
        // screen; repeats and other keys return false.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
        	application.exit();
        	return true;
        }
        return false;
    }
	/**
	 * 点击设置按钮监听
	 */
    private View.OnClickListener callBackSettingMenuListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			openOptionsMenu();
		}
    };
}
