/*
 * Binds a list of AddressCollectEntity rows to item views. It takes the rows, and the context for
 * its inflater, from a host that implements AddRcollectInterface, and passes each tap back to that
 * host with the tapped entity. The list reference is taken once in the constructor. If the host
 * later returns a different list object, the adapter will not see it.
 */
package com.brilarix.express.synthesize.addresscollect.dapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.synthesize.addresscollect.entity.AddressCollectEntity;

import java.util.List;

public class AddressCollectAdapter extends BaseAdapter {

	private AddRcollectInterface addrInterface;
	public List<AddressCollectEntity> addresscollectentitylist;
	LayoutInflater inflater;
	//上下文对象
	public Context context;

	
	public AddressCollectAdapter( AddRcollectInterface addrInterface ) {
		this.addrInterface = addrInterface;
		addresscollectentitylist = addrInterface.getData();
		inflater = LayoutInflater.from(addrInterface.getContext());
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
		return (addresscollectentitylist == null) ? 0
				: addresscollectentitylist.size();
	}

	@Override
	public Object getItem(int position) {
		return addresscollectentitylist.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The row position is also used as its id.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused, and a layout is inflated only when none is passed in. All
		// three texts are set on every call, so a reused row never shows stale values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_address_collect, null);
		}
		TextView tv_wblNum_code = (TextView) convertView.findViewById(R.id.tv_wblNum_code);
		TextView tv_customer_name_code = (TextView) convertView.findViewById(R.id.tv_customer_name_code);
		TextView tv_customer_address_code = (TextView) convertView.findViewById(R.id.tv_customer_address_code);
		
		tv_wblNum_code.setText(addresscollectentitylist.get(position).getWblNumCode());//设置运单号
		tv_customer_name_code.setText(addresscollectentitylist.get(position).getCustomerNameCode());//设置客户名字
		tv_customer_address_code.setText(addresscollectentitylist.get(position).getCustomerAddressCode());//设置客户地址
		
		// The listener is replaced on each bind, so a recycled view reports its current position
		// and not the one it was first built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				addrInterface.itemOnClick((AddressCollectEntity)getItem(position));
			}
		});
		return convertView;
	}
	/**
	 * The host supplies the inflater context, the row data and the handler for taps.
	 */
	public interface AddRcollectInterface {
		Context getContext();
		List<AddressCollectEntity> getData();
		void itemOnClick(AddressCollectEntity addressCollectEntity);

	}
}
