/*
 * Shows the exception labels of one loading task. onCreate takes the ErrorLableEntity list and the
 * task code from the launching intent's extras. initData then shows the list size as the total,
 * the task code and a status text. It also shows one row per entry, built by getListData.
 */
package com.brilarix.express.delivery.truckload;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.delivery.truckload.entity.ErrorLableEntity;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *	异常明细
 * 
 */
public class ErrorDetailsActivity extends BasicActivity {
	
	//总票数
	@InjectView(R.id.sum_total)
	private TextView totalSum;
	
	@InjectView(R.id.list_exception_lable)
	private ListView errorDetails;
	
	@InjectView(R.id.sum_ed)
	private TextView revokedSum;
	
	//任务编号
	@InjectView(R.id.tv_taskcode)
	private TextView tv_taskCode;
	//任务状态
	@InjectView(R.id.tv_taskstatus)
	private TextView taskStatus;
	
	private String taskCode;
	private List<ErrorLableEntity> errorData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trunckload_exception);
		setTitleText("异常信息");//异常信息
		Bundle bundle = getIntent().getExtras();
		// initData depends on this list being present, because getCount and getListData both read
		// it directly.
		errorData = (List<ErrorLableEntity>) bundle.getSerializable(Constants.ERRORLABLE);
		taskCode = bundle.getString(Constants.TASKCODE_FLAG);
		initData();
	}

	/**
	 * 初始化列表	
	 */
	private void initData() {
		int count = getCount();
		totalSum.setText(String.valueOf(count));
		tv_taskCode.setText(taskCode);
		// The status text is a fixed value and is not read from the intent.
		taskStatus.setText("执行中");
		// The keys in the from array must match the map keys written in getListData; they map in
		// order to tv_lablecode and tv_reason.
		SimpleAdapter adapter = new SimpleAdapter(this, getListData(), R.layout.item_excp_lable, new String[]{"lableCode","reason"}, new int[]{R.id.tv_lablecode,R.id.tv_reason});
		errorDetails.setAdapter(adapter);
	}
	
	/**
	 * 获取总数
	 * @return
	 */
	private int getCount() {
		return errorData.size();
	}
	
	/**
	 * 获取列表数据
	 * @return
	 */
	private List<? extends Map<String, ?>> getListData() {
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for (ErrorLableEntity bean : errorData) {
			Map<String,String> map = new HashMap<String,String>();
			// The two codes are joined with no separator; for example, waybill "1234567890" and
			// label "0001" show as "12345678900001".
			map.put("lableCode",bean.getWaybillCode()+ bean.getLabelCode());  //运单号+标签号
			map.put("reason",bean.getReason());
			list.add(map);
		}
		return list;
	}
	
}
