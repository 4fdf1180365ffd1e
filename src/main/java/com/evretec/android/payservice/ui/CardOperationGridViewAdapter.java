/*
 * Feeds CardOperation entries to a grid, one home_item cell each, showing the entry's icon,
 * background color and label. getView reuses recycled cells through a GridItemView holder stored
 * as the view tag, so the image and text views are looked up by id only when a cell is first
 * inflated.
 */
package com.evretec.android.payservice.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.evretec.android.payservice.data.CardOperation;

import java.util.ArrayList;

public class CardOperationGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CardOperation> cardOperations;

	public CardOperationGridViewAdapter(Context context,
			ArrayList<CardOperation> cardOperations) {
		this.context = context;
		// Keeps the caller's list itself, so later changes to it appear after
		// notifyDataSetChanged.
		this.cardOperations = cardOperations;
	}

	@Override
	public int getCount() {
		return cardOperations.size();
	}

	@Override
	public Object getItem(int position) {
		return cardOperations.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CardOperation cardOperation = cardOperations.get(position);
		GridItemView gridItemView = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_item, null);
			gridItemView = new GridItemView();
			gridItemView.btn_operation = ((ImageView) convertView
					.findViewById(R.id.ItemImage));
			gridItemView.txt_lable = ((TextView) convertView
					.findViewById(R.id.ItemText));
			convertView.setTag(gridItemView);
		} else {
			gridItemView = (GridItemView) convertView.getTag();
		}

		gridItemView.btn_operation.setImageResource(cardOperation
				.getIconResourceID());
		// The foreground color value is applied as the icon's background.
		gridItemView.btn_operation.setBackgroundColor(cardOperation.getForeColor());
		gridItemView.txt_lable.setText(cardOperation.getLableResrouceID());
		

		return convertView;
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		
		// Adds nothing beyond the base behavior of telling observers to redraw.
		super.notifyDataSetChanged();
	}

	private final class GridItemView {
		public ImageView btn_operation;
		public TextView txt_lable;
	}
}
