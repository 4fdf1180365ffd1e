/*
 * Management tab with two grid items, sign-in (id 0) and device manager (id 5). Taps go through
 * the same terminal-address check as the transaction tab. Sign-in runs a SIGNIN transaction
 * through the PayService built in BaseFragment; other items launch their action Intent.
 */
package com.evretec.android.payservice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.brilarix.express.R;
import com.ixvazo.common.SharedPreferencesHelper;
import com.evretec.android.payservice.activity.DeviceManagerActivity;
import com.evretec.android.payservice.data.CardOperation;
import com.evretec.android.payservice.service.PayService;
import com.evretec.android.payservice.ui.CardOperationGridViewAdapter;

import java.util.ArrayList;

/**
 * 签到等一些关系设备信息的页面
 * 
 */
public class SettingFragment extends BaseFragment {
	private CardOperationGridViewAdapter mCardOperationGridViewAdapter;
	private ArrayList<CardOperation> cardOperations;

	@Override
	protected void initFragmentContentView(RelativeLayout contentView) {
		View settingContent = inflater.inflate(R.layout.tab_setting_content,
				contentView);
		GridView gridview = (GridView) (settingContent
				.findViewById(R.id.gridview));

		cardOperations = new ArrayList<CardOperation>();
		mCardOperationGridViewAdapter = new CardOperationGridViewAdapter(
				context, cardOperations);
		gridview.setAdapter(mCardOperationGridViewAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				startActivity(position);
			}
		});

		// 0: 签到
		CardOperation co = new CardOperation(0);
		co.setLableResrouceID(R.string.sign_in);
		co.setIconResourceID(R.drawable.qiandao);
		// Sign-in has no action Intent; the switch below handles it through the service instead.
		cardOperations.add(co);

		// 5: 设备管理
		co = new CardOperation(5);
		co.setLableResrouceID(R.string.device_manager);
		co.setIconResourceID(R.drawable.shebei);
		// This is the only item here with an action Intent.
		co.setAction(new Intent(context, DeviceManagerActivity.class));
		cardOperations.add(co);
	}

	@Override
	public String getNavTitle() {
		return "管理";
	}

	private void startActivity(int idex) {
		// Id 5 skips the check, so device manager opens even before any terminal address is
		// stored; sign-in with no address shows the dialog and returns.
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
		switch (cardOperations.get(idex).getOperationID()) {
		case 0:
			// Starting SIGNIN here needs no Intent, so the action read above is unused for this
			// case.
			service.startTrans(PayService.TransType.SIGNIN, null);
			break;
		default:
			// Items without an action, besides sign-in, do nothing when tapped.
			if (intent != null) {
				this.startActivity(intent);
			}
			break;
		}
	}
}
