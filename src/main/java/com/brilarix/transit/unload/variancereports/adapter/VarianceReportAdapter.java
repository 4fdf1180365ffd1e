/*
 * Fills one list row per variance report header by overriding CommonAdapter's convert, writing the
 * report number, missing-piece count, creation time, vehicle number and operator into five text
 * views.
 */
package com.brilarix.transit.unload.variancereports.adapter;

import android.content.Context;

import com.brilarix.express.R;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.CommonAdapter;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.common.ViewHolder;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportEntity;

import java.util.List;

/**
 * @description 差异报告列表
 */
public class VarianceReportAdapter extends CommonAdapter<PDAUnloadDiffReportEntity> {

		public VarianceReportAdapter(Context context,
				List<PDAUnloadDiffReportEntity> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}

		@Override
		public void convert(ViewHolder hoder, PDAUnloadDiffReportEntity t) {
			// The count goes through String.valueOf, so 3 becomes "3". The operator falls back to
			// the logged-in PDA user's code when the report's own code is empty by
			// StringUtils.isEmpty.
			hoder.setText(R.id.tv_rept_code_value, t.getDiffReportNo())
			.setText(R.id.tv_rept_less_pieces_value, String.valueOf(t.getLackGoodsPieces()))
			.setText(R.id.tv_diff_time, t.getReportCreateTime())
			.setText(R.id.tv_car_code_value, t.getVehicleNo())
			.setText(R.id.tv_operator_value, StringUtils.isEmpty(t.getOpreateCode())?ExpressApplication.getInstance().getPdaInfo().getUserCode():t.getOpreateCode());
		}

}
