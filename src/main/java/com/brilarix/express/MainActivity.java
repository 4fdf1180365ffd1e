/*
 * Startup screen that shows a full-screen welcome image, then initialises the application on a
 * background thread and decides where to go. If the stored URL_FACUS property is blank, it treats
 * the launch as a first install and opens the system settings screen. Otherwise it upgrades both
 * local databases and starts a program-version update check, handing it the Looper captured on the
 * UI thread.
 */
package com.brilarix.express;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.login.update.service.PgmVerUpdateManager;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.system.ui.framework.activity.SystemActivity;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.net.NetWorkUtils;

/**
 * @ClassName: MainActivity
 * @Description: 系统启动页控制主要业务
 * 
 */
public class MainActivity extends BasicActivity {

	@InjectView(R.id.welcome_image)
	LinearLayout imageview;

	TextView textview;

	Window win;

	Looper looper;

	/**
	 * @Description: plugin升级管理
	 */
	private PgmVerUpdateManager updateMan;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why title removal
		// comes right after super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		// 背景大图
		Drawable bg = this.getResources().getDrawable(R.drawable.welcome_pdam);
		main.setBackground(bg);
		// onCreate runs on the UI thread, so this captures the main Looper for the update manager
		// that is built later on the worker thread.
		looper = Looper.myLooper(); // 获取当前Looper对象
		init();
	}

	/**
	 * @Description: 异步线程进行业务限定操作
	 */
	private void init() {
		new Thread() {
			@Override
			public void run() {
				// This gives the worker thread its own message queue. In the update branch,
				// Looper.loop() then blocks here handling messages, while the first-install branch
				// ends the thread without looping.
				Looper.prepare();
				application.init();// 初始化应用程序
				// 判断是首次安装
				String url_facus = PropertieUtils
						.getProperties(NetWorkUtils.url.URL_FACUS.toString());
				if (StringUtils.isBlank(url_facus)) {// 首次安装开始系统设置界面
					Intent in = new Intent(MainActivity.this,
							SystemActivity.class);
					startActivity(in);
					finish();
				} else {
					DataBaseHelper.updateDB();
					DBHelper.updateDB();
					// 升级plugin
					updateMan = new PgmVerUpdateManager(MainActivity.this,
							looper);
					updateMan.checkUpdate();
					Log.v("ColaBox", "ColaBox start ...");// 测试用
					Looper.loop();
				}
			}
		}.start();
	}

}
