/*
 * Display callback for transaction progress; TransCommTCP calls it with PROGRESS, the text in
 * info, and null estr and listener.
 */
package com.evretec.android.payservice.trans;

import android.view.View;

public interface TransCommUI {
	public static  enum InfoType
	{
		INFO,
		SUCC,
		FAIL,
		PROGRESS,
		ALERT,
	}
	public void changeTransDisp( InfoType invt, String estr, String info, View.OnClickListener ocl );
}
