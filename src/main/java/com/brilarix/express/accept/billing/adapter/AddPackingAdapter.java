/*
 * Shows one row per packing entry, with a quantity field, plus and minus buttons, a price and a
 * tip label, and keeps the entry's quantity in step with whatever the row shows. Every edit stores
 * the new quantity in the entity and rewrites the caller's button with the result of sum(), which
 * adds price times quantity over all entries. Rows are recycled, so each row's text watcher is
 * kept in the field's tag and taken off before the row is rebound. Only the row whose position
 * equals selectItem shows its tip.
 */
package com.brilarix.express.accept.billing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.accept.billing.entity.AddedValuePackingEntity;

import java.util.List;

public class AddPackingAdapter extends BaseAdapter {
	
	LayoutInflater inflater;
	List<AddedValuePackingEntity> data;
	/**
	 * Position of the row whose tip is shown; -1 matches no position because positions start at 0.
	 */
	private int selectItem = -1;
	/**
	 * Button owned by the caller; its text is rewritten with the running total whenever a quantity
	 * field changes.
	 */
	Button btnPackage;
	public AddPackingAdapter(Context ctx, List<AddedValuePackingEntity> data,Button btn) {
		inflater = LayoutInflater.from(ctx);
		this.data = data;
		this.btnPackage = btn;

	}
	
	@Override
	public int getCount() {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		if (v == null) {
			v = inflater.inflate(R.layout.item_add_packing, null);
		}
		
		TextView type = (TextView) v.findViewById(R.id.tv_type);
		final EditText num = (EditText) v.findViewById(R.id.edt_num);
		Button add = (Button) v.findViewById(R.id.btn_add);
		Button minus = (Button) v.findViewById(R.id.btn_minus);
		TextView price = (TextView) v.findViewById(R.id.tv_price);
		final TextView tip = (TextView) v.findViewById(R.id.tv_tip);
			
		type.setText(data.get(position).getPaperBox());
		// A recycled row still carries the watcher bound to its previous position; removing it
		// before setText stops this row's number from being written into that other entry.
		TextWatcher oldWatcher = (TextWatcher) num.getTag(R.id.edt_num);
		if (oldWatcher != null) {
			num.removeTextChangedListener(oldWatcher);
		}
		num.setText(data.get(position).getNum());
		price.setText(data.get(position).getPrice());
		
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped, so clearing the field leaves the entity's previous
				// quantity and the total unchanged.
				if (!s.toString().isEmpty()){
					data.get(position).setNum(s.toString());
					btnPackage.setText("包装费：            共计"+sum()+"元");
				}
			}
		};
		num.addTextChangedListener(watcher);
		// Keeps this watcher on the field so the next rebinding of this view can remove it.
		num.setTag(R.id.edt_num, watcher);
		
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the stored quantity, not the field, and Integer.valueOf throws if it is
				// not a whole number; the setText that follows fires the watcher, which stores the
				// same value again and refreshes the total.
				int oldNum = Integer.valueOf(data.get(position).getNum());
				oldNum++;
				data.get(position).setNum(String.valueOf(oldNum));
				num.setText(String.valueOf(oldNum));
			}
			
		});
		
		minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int oldNum = Integer.valueOf(data.get(position).getNum());
				// Quantity is never taken below 0; at 0 the tap does nothing.
				if(oldNum>0){
					oldNum--;
					data.get(position).setNum(String.valueOf(oldNum));
					num.setText(String.valueOf(oldNum));
				}
			}
		});
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		// INVISIBLE rather than GONE keeps the tip's space, so every row has the same layout.
		if(selectItem == position){
			tip.setVisibility(View.VISIBLE);
		} else {
			tip.setVisibility(View.INVISIBLE);
		}
		
		return v;
	}

	/**
	 * Only stores the position; the tips change when rows are next bound by getView.
	 */
	public void setSelectItem(int selectItem) {
        this.selectItem= selectItem;
	}
	
	/**
	 * 合计
	 */
	public int sum(){
		int res=0;
		for(AddedValuePackingEntity en:data){
			// Values of 10 or more characters are skipped, so at most 9 digits reach
			// Integer.valueOf and 999999999 still fits in an int; for example price "5" and
			// quantity "3" add 15, while quantity "0" adds nothing.
			if (en.getNum().length()<10){
				int num = Integer.valueOf(en.getNum());
				if (num>0){
					res+=Integer.valueOf(en.getPrice())*num;
				}
			}
		}
		return res;
	}

}
