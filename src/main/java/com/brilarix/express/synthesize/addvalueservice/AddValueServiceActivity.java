/*
 * Shows the value-added service screen. onCreate sets the layout and title and then fills the list
 * view with entries from AddValueServiceManager through AddValueServiceAdapter. showData uses
 * addValueListView, which belongs to the layout set just before it, so it must run after
 * setContentView.
 */
package com.brilarix.express.synthesize.addvalueservice;

import android.os.Bundle;
import android.widget.ListView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.addvalueservice.adapter.AddValueServiceAdapter;
import com.brilarix.express.synthesize.addvalueservice.entity.AddValueServiceEntity;
import com.brilarix.express.synthesize.addvalueservice.service.AddValueServiceManager;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 增值服务功能页面
 */
public class AddValueServiceActivity extends BasicActivity {

	@InjectView(R.id.lv_addvalue_item)
	ListView addValueListView;
	/**
	 * This empty list is replaced when showData runs.
	 */
	List<AddValueServiceEntity> showList = new ArrayList<AddValueServiceEntity>();
	AddValueServiceManager addValueServiceManager = new AddValueServiceManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addvalue_service);
		setTitleText("增值服务");
		showData();
	}

	/**
	 * 
	 * @Title: showData
	 * @Description: 显示数据
	 */
	private void showData() {
		// The list is loaded once per onCreate, and a new adapter is built on every call.
		showList = addValueServiceManager.showAddValue();
		AddValueServiceAdapter addValueServiceAdapter = new AddValueServiceAdapter(
				showList, this);
		addValueListView.setAdapter(addValueServiceAdapter);
	}
}
