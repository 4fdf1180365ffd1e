/*
 * Fills one list row per variance detail entity by overriding CommonAdapter's convert. It puts the
 * waybill number, a type label and the status into three text views, and colours all three yellow
 * when the status equals the 已处理 literal.
 */
package com.brilarix.transit.unload.variancereports.adapter;

import android.content.Context;
import android.graphics.Color;

import com.brilarix.express.R;
import com.brilarix.express.util.common.CommonAdapter;
import com.brilarix.express.util.common.ViewHolder;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportDetailEntity;

import java.util.List;

/**
 * @description 差异的包或者货
 *              {@link com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportDetailEntity}
 *              的Adapter。
 */
public class VarianceDetailAdapter extends CommonAdapter<PDAUnloadDiffReportDetailEntity> {

	public VarianceDetailAdapter(Context context,
			List<PDAUnloadDiffReportDetailEntity> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder hoder, PDAUnloadDiffReportDetailEntity t) {
		// The type column always shows the same 少货 literal; the entity's differenceType is not
		// read here.
		hoder.setText(R.id.tv_vari_wblcode, t.getWaybillNo())
				.setText(R.id.tv_vari_type, "少货").setText(R.id.tv_vari_state, t.getStatus());
		// Calling equals on the literal means a null status just keeps the default colour.
		if ("已处理".equals(t.getStatus())) {
			hoder.setTextColor(R.id.tv_vari_wblcode, Color.YELLOW).setTextColor(R.id.tv_vari_type, Color.YELLOW).setTextColor(R.id.tv_vari_state, Color.YELLOW);
		}

	}

}
