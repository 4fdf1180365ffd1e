/*
 * Settings screen whose views are bound through @InjectView fields to ids in
 * activity_system_setting. onCreate gives the click listener only to the common-menu entry, and a
 * click on it opens CommonUsedConfigActivity. onClick also handles the back button id by finishing
 * the screen.
 */
package com.brilarix.express.common.headline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.system.configure.CommonUsedConfigActivity;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

public class SystemSettingActivity extends BasicActivity implements
		View.OnClickListener {
	/**
	 * 
	 * 返回按钮
	 * 
	 */
	@InjectView(R.id.b_setting_back)
	private ImageView backBtn;

	/**
	 * 配置连接的服务地址
	 * 
	 */
	@InjectView(R.id.system_editText_url)
	private EditText serverUrl;

	/**
	 * 
	 * 配置连接PORT
	 * 
	 */
	@InjectView(R.id.system_editText_port)
	private EditText serverPort;

	/**
	 * 
	 * 同步按钮
	 * 
	 */
	@InjectView(R.id.flush_data)
	private View flushData;

	/**
	 * 
	 * 连接状态
	 * 
	 */
	@InjectView(R.id.tv_device_status)
	private TextView linkStatus;

	/**
	 * 
	 * 可用设备类型
	 * 
	 */
	@InjectView(R.id.tv_able_device)
	private TextView adpterType;

	/**
	 * 
	 * 通用功能配置路径
	 * 
	 */
	@InjectView(R.id.setCommonMenu)
	private View setCommonMenu;

	/**
	 * 
	 * 蓝牙设备地址
	 * 
	 */
	@InjectView(R.id.bluetooth_setting)
	private View blueToothSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_setting);
		// Of the injected views, only setCommonMenu is given this listener here.
		setCommonMenu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setCommonMenu:
			Intent itent = new Intent(this, CommonUsedConfigActivity.class);
			startActivity(itent);

			break;
		case R.id.b_setting_back:
			// 返回前页
			finish();
			break;

		default:
			break;
		}
	}

}
