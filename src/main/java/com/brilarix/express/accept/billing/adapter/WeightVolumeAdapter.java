/*
 * Builds a list of parcel rows (length, width, height in cm and piece count) and works out the
 * totals from them: volume in m³, total pieces, volumetric weight, and chargeable weight, which is
 * the larger of the volumetric weight and the actual weight passed in. Each valid edit stores the
 * value in its entity and runs caculate(), which walks the whole list and writes the four results
 * to the caller's TextViews. Deleting a row refreshes the display through the adapter and
 * LinearListView set by setRefreshAdapter and setRefreshList, so both must be set before any
 * delete button is pressed. getView inflates a fresh row on every call, so each row's watchers are
 * bound to that row's position only.
 */
package com.brilarix.express.accept.billing.adapter;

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
import com.brilarix.express.accept.billing.entity.WeightVolumeEntity;
import com.brilarix.express.common.dialog.LinearListView;
import com.brilarix.express.util.common.StringUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 
 * @description  体积计算的适配器
 */
public class WeightVolumeAdapter extends BaseAdapter {

	
	LayoutInflater inflater;
	List<WeightVolumeEntity> data;
	String dimensions;
	/**
	 * volume is in m³; volumeWeight, priceWeight and weight are in kg, and weight is the actual
	 * weight from the constructor.
	 */
	double volume=0,
		   volumeWeight=0,
		   priceWeight=0,
		   weight;
	int pieces=0;
	/**
	 * True only while the views are refreshed after a delete; the text watchers check it and
	 * ignore changes.
	 */
	boolean delFlag=false;
	/**
	 * caculate writes indices 0 to 3, so the array needs at least four views: volume, pieces,
	 * volumetric weight and chargeable weight.
	 */
	TextView[] tvArr;
	BaseAdapter refreshAdapter;
	LinearListView  refreshListView;
	
	public WeightVolumeAdapter(Context ctx, List<WeightVolumeEntity> data,TextView[] textViews,double weight) {
		inflater = LayoutInflater.from(ctx);
		this.data = data;
		this.tvArr = textViews;
		this.weight = weight;
	}
	/**
	 * 获取体积
	 */
	public double getVolume(){
		return volume;
	}
	/**
	 * 获取计费重量
	 */
	public double getPriceWeight(){
		return priceWeight;
	}
	public String getDimension(){
		return dimensions;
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

	private class ViewHolder {  
		  public EditText et_long;
		  public EditText et_width;
		  public EditText et_height;
		  public EditText et_count;
		  public Button   btn_conctrol;
	       
	 }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view and holder are made on every call, so watchers
		// from an earlier binding can never write into a different entry.
		final ViewHolder holder = new ViewHolder();
		View  view = inflater.inflate(R.layout.item_weight_volume_caculate, null);
		holder.et_long=(EditText) view.findViewById(R.id.et_long);
		holder.et_width=(EditText) view.findViewById(R.id.et_width);
		holder.et_height=(EditText) view.findViewById(R.id.et_height);
		holder.et_count=(EditText) view.findViewById(R.id.et_count);
		holder.btn_conctrol=(Button) view.findViewById(R.id.btn_conctrol);
		view.setTag(holder);
		//布局显示数据初始化
		holder.et_long.setText(data.get(position).getLength());
		holder.et_width.setText(data.get(position).getWidth());
		holder.et_height.setText(data.get(position).getHeight());
		holder.et_count.setText(data.get(position).getCount());
		//添加删除绑定事件
		holder.btn_conctrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With several rows the pressed one is removed; a lone row is replaced by a blank
				// entity, so the list always keeps at least one row.
				if(data.size()>1){
					data.remove(position);
					// delFlag is true only while the two refresh calls run, so watchers firing
					// then leave the data alone; caculate then runs once on the updated list.
					delFlag=true;
					refreshAdapter.notifyDataSetChanged();
					refreshListView.minNotifyChange();
					delFlag=false;
					caculate();
				}else{
					data.remove(position);
					data.add(new WeightVolumeEntity());
					delFlag=true;
					refreshAdapter.notifyDataSetChanged();
					refreshListView.minNotifyChange();
					delFlag=false;
					caculate();
				}
				
			}
		});
		//绑定输入数据
		holder.et_long.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!delFlag){
					String str = holder.et_long.getText().toString();
					// Blank text or values of 0 or less are not stored and trigger no
					// recalculation, so the entity keeps its last valid value; text that is not a
					// valid int, such as "1.5", makes Integer.valueOf throw.
					if(!StringUtils.isBlank(str)&&Integer.valueOf(str)>0){			
						data.get(position).setLength(str);
						caculate();
					}
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		holder.et_width.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!delFlag){
					String str = holder.et_width.getText().toString();
					if(!StringUtils.isBlank(str)&&Integer.valueOf(str)>0){
						data.get(position).setWidth(str);
						caculate();
					}
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		holder.et_height.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!delFlag){
					String str = holder.et_height.getText().toString();
					if(!StringUtils.isBlank(str)&&Integer.valueOf(str)>0){
						data.get(position).setHeight(str);
						caculate();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		holder.et_count.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(!delFlag){
					String str = holder.et_count.getText().toString();
					if(!StringUtils.isBlank(str)&&Integer.valueOf(str)>0){
						data.get(position).setCount(str);
						caculate();
					}
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Binding any row recalculates the totals over the whole list, not just this row.
		caculate();
		return view;
	}
	
	/**
	 * 计算方法 
	 */
	protected void caculate() {
		// Both totals are reset so the loop below rebuilds them from scratch.
		volume=0;
		pieces=0;
		for(WeightVolumeEntity en:data){
			if(!StringUtils.isBlank(en.getCount())){
				int piece=Integer.valueOf(en.getCount());
				if(piece>0){
					// Pieces count whenever the count is positive, even if a dimension is missing;
					// the row adds volume only when all four values are positive.
					pieces+=piece;
					if(!StringUtils.isBlank(en.getLength())){
						int length=Integer.valueOf(en.getLength());
						if(length>0){
							if(!StringUtils.isBlank(en.getWidth())){
								int width=Integer.valueOf(en.getWidth());
								if(width>0){
									if(!StringUtils.isBlank(en.getHeight())){
										int height=Integer.valueOf(en.getHeight());
										if(height>0){
											// Casting length to double first makes the whole
											// product a double, so large sizes cannot overflow an
											// int; for example 50×40×30 cm with 2 pieces gives
											// 120000 cm³, which divided by 1000000 is 0.12 m³.
											volume+=(double)length*width*height*piece/1000000.0;//单位换算 CM3=》M3
										}
									}
								}
							}
						}
					}
				}
			}		
		}	
		//体积重量：M3=》KG
		volumeWeight= volume*500/3;
		// The larger of the two weights is charged, and on a tie the actual weight is used; with
		// an actual weight of 15 kg and a volumetric weight of 20 kg, 20 is charged.
		if(volumeWeight>weight){
			priceWeight=volumeWeight;
		}else{
			priceWeight=weight;
		}
		// The stored chargeable weight is rounded half-up to 8 decimal places, and only the labels
		// below are cut to 2.
		priceWeight=new BigDecimal(priceWeight).setScale(8, BigDecimal.ROUND_HALF_UP).doubleValue();
		// doubleValue drops trailing zeros, so a rounded 0.10 is shown as "0.1".
		tvArr[0].setText("共  "+new BigDecimal(volume).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+" m³");
		tvArr[1].setText(pieces+"件");
		tvArr[2].setText(new BigDecimal(volumeWeight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+" kg");
		tvArr[3].setText(new BigDecimal(priceWeight).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()+" kg");
	}
	
	/**
	 * 绑定适配器
	 * @param refreshAdapter
	 */
	public void setRefreshAdapter(BaseAdapter  refreshAdapter){
		this.refreshAdapter=	refreshAdapter;
	};
	/**
	 * 绑定刷新列表
	 * @param refreshList
	 */
	public void setRefreshList(LinearListView   refreshList){
		this.refreshListView= refreshList;
	};
}
