/*
 * Base for device helpers: it keeps the Context passed at construction and requires a callback for
 * when the device service crashes.
 */
package com.brilarix.express.system.ui.framework.domain;

import android.content.Context;

/**
 * 设备(扫描头等)调用的基类：保存上下文，设备服务崩溃时回调onDeviceServiceCrash
 */
public abstract class AbstractSample {

	private Context context;

	public AbstractSample(Context context) {
		this.context = context;
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * 设备服务崩溃时调用
	 */
	protected abstract void onDeviceServiceCrash();
}
