/*
 * Transaction tab that shows card operations in a grid and launches the screen chosen.
 * initFragmentContentView builds the list with a single consume item, whose action opens
 * InputMoneyActivity. A tap sends the grid position to startActivity, which requires a stored
 * terminal address before launching any item whose operation id is not 5.
 */
package com.evretec.android.payservice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brilarix.express.R;
import com.ixvazo.common.SharedPreferencesHelper;
import com.evretec.android.payservice.activity.InputMoneyActivity;
import com.evretec.android.payservice.data.CardOperation;
import com.evretec.android.payservice.ui.CardOperationGridViewAdapter;

import java.util.ArrayList;

/**
 * 交易设置Fragment
 * 
 */
public class MainFragment extends BaseFragment {
	private CardOperationGridViewAdapter mCardOperationGridViewAdapter;
	private ArrayList<CardOperation> cardOperations;

	@Override
	protected void initFragmentContentView(RelativeLayout contentView) {
		// With contentView as root the layout is attached to it and contentView is returned, so
		// the grid lookup searches inside it.
		View mainContent = inflater.inflate(R.layout.tab_main_content,
				contentView);
		GridView gridview = (GridView) (mainContent
				.findViewById(R.id.gridview));

		cardOperations = new ArrayList<CardOperation>();
		mCardOperationGridViewAdapter = new CardOperationGridViewAdapter(
				context, cardOperations);
		gridview.setAdapter(mCardOperationGridViewAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The position indexes both cardOperations and the adapter, which share one list.
				startActivity(position);
			}
		});

		// 1: 消费
		CardOperation co = new CardOperation(1);
		co.setLableResrouceID(R.string.consume);
		co.setIconResourceID(R.drawable.xiaofei);
		// The "type" extra carries 1, the same number as this item's operation id.
		co.setAction(new Intent(context, InputMoneyActivity.class).putExtra(
				"type", 1));
		cardOperations.add(co);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Example: tapping consume (id 1) while no "deviceAddress" value is stored shows the info
	 * dialog and returns without launching anything.
	 */
	private void startActivity(int idex) {
		// 5: 设备管理，无需先选择终端
		if (cardOperations.get(idex).getOperationID() != 5) {
			String address = SharedPreferencesHelper.getInstance()
					.getStringValue("deviceAddress");
			if (address == null) {
				showInfoDialog("请先选择Mpos终端！");
				return;
			}
		}
		Intent intent = ((CardOperation) mCardOperationGridViewAdapter
				.getItem(idex)).getAction();
		cardOperations.get(idex).getOperationID();
		// An item without an action does nothing when tapped.
		if (intent != null) {
			this.startActivity(intent);
		}
	}

	@Override
	public boolean showActionBar() {
		return true;
	}

	@Override
	public String getNavTitle() {
		return "交易";
	}
}
