/*
 * Shows the error screen by running the base activity's setup and then loading the error layout.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;

/**
 * 错误视图界面
 */
public class ErrorViewActivity extends BasicActivity {

	/**
	 * 错误信息
	 */
	@InjectView(R.id.err_image)
	private TextView errMsgView;

	/**
	 * 创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base activity is set up first, and then the error layout becomes the content view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_view);
	}

}
