/*
 * Screen listing embargoed goods that match a typed keyword. The activity is its own
 * EmbargoGoodsAdapter: the list adapter is created with it, and it supplies the keyword-filtered
 * list and the context. getEmbargoGoodsEntity reads the search box and asks the manager for
 * matching entries. Pressing the keyboard's search action rebuilds the adapter and hides the soft
 * keyboard.
 */
package com.brilarix.express.synthesize.embargo;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.embargo.adapter.EmbargoGoodsAdapter;
import com.brilarix.express.synthesize.embargo.adapter.EmbargoGoodsAdapterImpl;
import com.brilarix.express.synthesize.embargo.entity.EmbargoGoodsEntity;
import com.brilarix.express.synthesize.embargo.service.EmbargoGoodsManager;
import com.brilarix.express.synthesize.embargo.service.EmbargoGoodsManagerImpl;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.AbAppUtil;

import java.util.List;

/**
 * @ClassName: EmbargoGoodsActivity 
 * @Description: 禁运信息展示
 */
public class EmbargoGoodsActivity extends BasicActivity implements
		EmbargoGoodsAdapter, OnEditorActionListener {

	@InjectView(R.id.lsv_embargo_goods)
	ListView embargoGoodsListView;
	@InjectView(R.id.et_keyword_search)
	EditText keyWordEditText;
	EmbargoGoodsAdapterImpl embargoGoodsAdapter;
	EmbargoGoodsManager embargoGoodsManager = new EmbargoGoodsManagerImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_embargo_goods);
		setTitleText("禁运货物");
		// The listener is registered before the first load, so searches work as soon as the list
		// appears.
		keyWordEditText.setOnEditorActionListener(this);
		showData();
	}

	/**
	 * Builds a fresh adapter on every call instead of refreshing the old one, so each search
	 * starts from the current keyword.
	 */
	private void showData() {
		// 第一次加载并且点击进入列表界面
		embargoGoodsAdapter = new EmbargoGoodsAdapterImpl(this);
		embargoGoodsListView.setAdapter(embargoGoodsAdapter);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action reloads the list.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			showData();
			//收起软键盘
			AbAppUtil.closeSoftInput(this);
		}
		// Returns true for every action, so the editor never handles the event itself.
		return true;
	}

	/*
	 * 重写接口方法-获取禁运信息
	 * 
	 * @see com.brilarix.express.synthesize.embargo.adapter.EmbargoGoodsAdapter#
	 * getEmbargoGoodsEntity()
	 */
	@Override
	public List<EmbargoGoodsEntity> getEmbargoGoodsEntity() {
		// 获取查询关键字
		String strKeyWord = keyWordEditText.getText().toString();
		// 查询并获取数据
		List<EmbargoGoodsEntity> embargoGoodsList = embargoGoodsManager
				.getEmbargoGoodsList(strKeyWord);
		return embargoGoodsList;
	}

	/**
	 * 实现获取context的接口
	 */
	@Override
	public Context getcontext() {
		return this;
	}

}
