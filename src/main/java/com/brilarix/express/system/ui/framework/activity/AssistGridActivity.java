/*
 * Shows a grid menu of ten assist entries by handing GridActivity matching icon and title arrays
 * before the parent's onCreate runs.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.os.Bundle;

import com.brilarix.express.R;

public class AssistGridActivity extends GridActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The ten icons pair with the ten titles by position, so an entry added to or removed from
		// one array must be matched in the other.
		super.setmImageIds(new int[] { R.drawable.menu_knowledge,
				R.drawable.menu_query_freight,R.drawable.no_acquisition_order,
				R.drawable.menu_delivery_statistics,
				R.drawable.menu_goods_trace, R.drawable.menu_prohibited_goods,
				R.drawable.menu_slot_card, R.drawable.menu_value_added,R.drawable.llckq,R.drawable.htsm
				});
		// 设置文本
		super.setTitleTexts(new int[] { R.string.knowledge,R.string.title_transport_cost_calculate ,R.string.synthesize_collect_address,
				R.string.synthesize_acceptAndDelivery_assist,
				R.string.synthesize_goods_tarce, R.string.synthesize_forbid_goods,
				R.string.paybycard_label, R.string.synthesize_extra_service ,  R.string.maintrafficstatistics , 
				R.string._haitaoscan});
		// Called last, so the parent's onCreate sees both arrays already set.
		super.onCreate(savedInstanceState);
	}

}
