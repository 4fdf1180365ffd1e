/*
 * Shows a grid menu of eleven acceptance entries by handing GridActivity matching icon and title
 * arrays before the parent's onCreate runs.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.os.Bundle;

import com.brilarix.express.R;

public class AccpetGridActivity extends GridActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Icons and titles are paired by index, so both arrays must keep the same order and
		// length. Adding an entry to only one array shifts every later label.
		super.setmImageIds(new int[] { R.drawable.menu_order_recive,
				R.drawable.menu_label_reprint, R.drawable.menu_finish_accept,
				R.drawable.menu_back_accept, R.drawable.menu_billing,
				R.drawable.menu_accept_finishall, R.drawable.scan ,
				R.drawable.truckloadcsan , R.drawable.printscan , R.drawable.verified,R.drawable.menu_data_wbl_reprint

		});
		// 设置文本
		super.setTitleTexts(new int[] { R.string.addwaybill_tomanagebill,
				R.string.menu_label_reprint, R.string.menu_activity_accepted,
				R.string.menu_activity_orderback, R.string.no_orderaccpet,
				R.string.title_activity_acct_finish,R.string.ewaybillscan,
				R.string.ewaybillload , R.string.ewaybillprint ,R.string.verified,R.string.scatterrepint_name
		});
		// Comes after both setters, so the arrays are already in place when the parent's onCreate
		// runs.
		super.onCreate(savedInstanceState);
	}

}
