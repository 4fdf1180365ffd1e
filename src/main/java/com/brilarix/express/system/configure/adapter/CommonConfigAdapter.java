/*
 * Grid adapter that shows each shortcut item with its icon, label and tick mark, and toggles the
 * pick when a cell is tapped. Each tap flips the flag on the UseItem itself and stages the new
 * value in the editor it was given, keyed by the text resource id as a string. Committing is left
 * to whoever owns the editor. Every bind redraws the tick from the UseItem's flag, so a recycled
 * cell shows the current state.
 */
package com.brilarix.express.system.configure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.system.configure.entity.UseItem;

import java.util.List;

/**
 * 
 * 功能：常用项的适配器
 */
public class CommonConfigAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Resources res;

	List<UseItem> list;
	
	/**
	 * Shared with the other grids on the screen; here it only receives putBoolean calls.
	 */
	SharedPreferences.Editor editor;
	/**
	 * @param context
	 * @param list
	 * @param editor
	 */
	public CommonConfigAdapter(Context context,List<UseItem> list,SharedPreferences.Editor editor) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.res=context.getResources();
		this.list = list;
		this.editor=editor;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}
	


	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Child views are inflated and looked up only for new cells; recycled cells reuse the
		// holder stored in their tag.
		if (convertView == null) {
			
			holder= new ViewHolder();
			convertView = inflater.inflate(R.layout.item_common_grid,null);
			holder.image=(ImageView) convertView.findViewById(R.id.iv_commonconfigitem_image);
			holder.select=(ImageView) convertView.findViewById(R.id.iv_commonconfigitem_select);
			holder.text=(TextView) convertView.findViewById(R.id.iv_commonconfigitem_text);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		final UseItem item=list.get(position);
		holder.image.setBackground(res.getDrawable(item.getIconId()));
		// Tick visibility is set on every bind, because a recycled cell may still show the
		// previous item's state.
		if (item.isSelect()==true) {
			
			holder.select.setVisibility(View.VISIBLE);
		}else {
			holder.select.setVisibility(View.GONE);
		}
		holder.text.setText(item.getText());
		final ViewHolder holder1=holder;
		// A new listener is set on each bind so it captures the item now at this position, not one
		// from an earlier use of the view. holder1 is the final copy the anonymous class needs.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The key matches the one CommenConfigHelper reads, so the pick reaches it only
				// after the editor is committed.
				if (item.isSelect()) {
					item.setSelect(false);
					holder1.select.setVisibility(View.GONE);
					//存字段，字段名称为文字资源id
					editor.putBoolean(String.valueOf(item.getText()), false);
				}else{
					item.setSelect(true);
					holder1.select.setVisibility(View.VISIBLE);
					editor.putBoolean(String.valueOf(item.getText()), true);
				}
			}
		});
		
		return convertView;
	}
	private class ViewHolder {
		//图标、文字、选中标记
		public ImageView image;
		public TextView text;
		public ImageView select;
	}

}
