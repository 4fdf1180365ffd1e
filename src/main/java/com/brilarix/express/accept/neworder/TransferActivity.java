/*
 * Lets the user pick a driver to forward an order to and submits the transfer. onCreate reads the
 * driver list and the order from the intent extras, shows the drivers through MyAdapter and
 * records the tapped row in selectUser and lastView. The confirm button sends the order with the
 * chosen driver's code and name to OrderManagerImpl.transferOrder. On success it broadcasts
 * notifyUpdate and calls finishAllActivity on AppManager, with which this activity registers in
 * onCreate.
 */
package com.brilarix.express.accept.neworder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.neworder.entity.UserEntity;
import com.brilarix.express.accept.neworder.service.IOrderManager;
import com.brilarix.express.accept.neworder.service.OrderManagerImpl;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

import java.util.List;

/**
 * 转发给页面
 * 
 */
public class TransferActivity extends BasicActivity implements
		View.OnClickListener {

	/** 数据列表 */
	List<UserEntity> data;
	/** 布局器 */
	LayoutInflater inflater;
	/** 选中展示图标 */
	View lastView;
	/** 选中人 */
	UserEntity selectUser;
	/** 确定按钮 */
	@InjectView(R.id.btn_transfer_confirm)
	Button btnSure;
	/** 取消按钮 */
	@InjectView(R.id.btn_transfer_cancel)
	Button btnCancell;
	/** 展示列表 */
	@InjectView(R.id.lv_transferList)
	ListView lvTransfer;
	/** 订单实体类 */
	OrderEntity order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_orderdetail_transfer);
		inflater = LayoutInflater.from(this);
		Bundle bund = getIntent().getExtras();
		// The caller must supply UserEntity items under transferList and a serialized OrderEntity
		// under detail.
		data = bund.getParcelableArrayList("transferList");
		order = (OrderEntity) bund.getSerializable("detail");
		ListAdapter adapter = new MyAdapter();
		lvTransfer.setAdapter(adapter);
		lvTransfer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> par, View view, int position,
					long id) {
				// Only one row shows the selection mark: the previous row's mark is hidden before
				// the tapped row's mark is shown.
				if (lastView != null) {// 设置前一个选中框的隐藏
					lastView.setVisibility(View.INVISIBLE);
				}
				lastView = view.findViewById(R.id.tv_transfer_image);
				lastView.setVisibility(View.VISIBLE);// 显示当前选中图标
				// selectUser stays null until a row is tapped, and the confirm handler checks for
				// that.
				selectUser = data.get(position);
			}
		});
		btnSure.setOnClickListener(TransferActivity.this);
		btnCancell.setOnClickListener(TransferActivity.this);
		AppManager.get().addActivity(this);
	}

	/**
	 * 当前页面数据源
	 * 
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows map one-to-one to data, and each row's position also serves as its item id.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = inflater.inflate(R.layout.item_transfer, null);
			TextView name = (TextView) view.findViewById(R.id.tv_transfer_name);
			name.setText(data.get(position).getDriverCode());
			TextView code = (TextView) view.findViewById(R.id.tv_transfer_code);
			code.setText(data.get(position).getDriverName());
			return view;
		}

	}

	/**
	 * 
	 * <p>
	 * 确定取消按钮事件监听
	 * </p>
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_transfer_confirm:
			if (selectUser == null) {
				Toast.makeText(this, "请选择转发人", Toast.LENGTH_SHORT).show();
			} else {
				IOrderManager orderManager = new OrderManagerImpl();
				order.setForwardDriverCode(selectUser.getDriverCode());
				order.setForwardDriverName(selectUser.getDriverName());
				// transferOrder returns the text success when the transfer succeeds; any other
				// return value is shown to the user as the message.
				String res = orderManager.transferOrder(order, 1);
				if ("success".equals(res)) {
					Toast.makeText(this, "转发成功！", Toast.LENGTH_SHORT).show();
					Intent in = new Intent("com.brilarix.express.notifyUpdate");
					getApplicationContext().sendBroadcast(in);
					// The broadcast is sent through the application context, and the screen is
					// then closed through AppManager.finishAllActivity instead of finish().
					AppManager.get().finishAllActivity();
				} else {
					Toast.makeText(this, res, Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.btn_transfer_cancel:
			// Cancel closes only this screen and sends no transfer.
			this.finish();
			break;
		default:
			break;
		}

	}
}
