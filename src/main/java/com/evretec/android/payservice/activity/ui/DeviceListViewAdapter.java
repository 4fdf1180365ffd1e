/*
 * Backs a list view of Bluetooth readers, reading name and address straight from each
 * BluetoothDeviceContext at bind time. The list must not be null, since getCount reads its size.
 */
package com.evretec.android.payservice.activity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.evretec.android.payservice.activity.DeviceManagerActivity;

import java.util.List;

/**
 * Rows of the found readers: name and address. The caller's list is kept, so a change to it shows
 * after notifyDataSetChanged().
 */
public class DeviceListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DeviceManagerActivity.BluetoothDeviceContext> list;

	public DeviceListViewAdapter(Context context, List<DeviceManagerActivity.BluetoothDeviceContext> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already holds its ViewHolder in the tag, so the two findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_device, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_device_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both text views are set on every bind, so a reused row never keeps the previous device's
		// text.
		DeviceManagerActivity.BluetoothDeviceContext device = list.get(position);
		holder.name.setText(device.name);
		holder.address.setText(device.address);
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView address;
	}
}
