/*
 * Opens the add-value item screen. It logs entry and then shows the activity_addvalue_item layout,
 * and does nothing else.
 */
package com.brilarix.express.accept.neworder;

import android.os.Bundle;

import com.brilarix.express.R;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.io.MyLog;

public class AddItemActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyLog.v("entre", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addvalue_item);
	}
}
