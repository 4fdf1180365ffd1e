/*
 * Builds simple tables as rows of equal-width TextViews added to a parent LinearLayout. addRow2
 * records each row in allRow as an array whose slot 0 is the row view and whose other slots are
 * the cell values. getValue and the remove methods find rows by that view's identity, and tapping
 * such a row toggles it in selectRow. addRow makes bordered, unselectable rows that are not
 * recorded and hands their array back to the caller.
 */
package com.brilarix.express.util.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.login.basic.entity.Dictionary;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class TableUtils {
	// Entries are [row view, value 0, value 1, ...], added only by addRow2.
	private ArrayList<Object[]> allRow = new ArrayList<Object[]>();
	/**
	 * 存储被选中的ll
	 */
	private ArrayList<LinearLayout> selectRow = new ArrayList<LinearLayout>();

	public TableUtils() {
		super();
		if(this.allRow==null){
			allRow=new ArrayList<Object[]>();
		}
		if(this.selectRow==null){
			selectRow=new ArrayList<LinearLayout>();
		}
	}

	public ArrayList<Object[]> getAllRow() {
		return allRow;
	}

	public ArrayList<LinearLayout> getSelectRow() {
		return selectRow;
	}

	/**
	 * @Description: 删除被选中的view. <br>
	 * <p>
	 * @param parent
	 */
	public void removeSelect(View parent) {
		LinearLayout parentLl = (LinearLayout) parent;
		// Each selected row is detached from the parent, and the first allRow entry holding that
		// same view object is dropped.
		for (int i = 0; i < this.selectRow.size(); i++) {
			LinearLayout l = this.selectRow.get(i);
			parentLl.removeView(l);
			for (int j = 0; j < this.allRow.size(); j++) {
				LinearLayout ll = (LinearLayout) this.allRow.get(j)[0];
				if (l == ll) {//找到对应行
					this.allRow.remove(j);
					break;
				}
			}
		}
		// A new list rather than clear(), so a list obtained earlier from getSelectRow keeps its
		// old contents.
		this.selectRow = new ArrayList<LinearLayout>();
	}
	/**
	 * @Description: 删除一个view. <br>
	 * <p>
	 * @param parent
	 * @param l
	 */
	public void removeOne(View parent,LinearLayout l) {
		LinearLayout parentLl = (LinearLayout) parent;
		// Matches by reference on slot 0. A view not in allRow is left attached, and selectRow is
		// not touched.
		for (int j = 0; j < this.allRow.size(); j++) {
			if(allRow.get(j)[0]==l){
				allRow.remove(allRow.get(j));
				parentLl.removeView(l);
				break;
			}
		}
		
	}
	public void removeAll(View parent) {
		LinearLayout parentLl = (LinearLayout) parent;
		// Removes every child of the parent, including views this object did not add, such as rows
		// and borders from addRow.
		parentLl.removeAllViews();
		this.allRow = new ArrayList<Object[]>();
		this.selectRow = new ArrayList<LinearLayout>();
	}
	/**
	 * 获取某行的值
	 * @param view
	 * @param idx
	 * @return String
	 */
	public String getValue(View view,int idx){
		String rtn="";
		// idx is the zero-based column, read from slot idx + 1 because slot 0 holds the row; for a
		// row added with {"A", d}, idx 1 returns d's name. A view not in allRow gives "".
		for(int i=0;i<getAllRow().size();i++){
			if(getAllRow().get(i)[0]==view){
				Object value = getAllRow().get(i)[idx+1];
				if(value instanceof Dictionary){
					Dictionary v=(Dictionary) value;
					rtn = v.getDictName();
				}else{
					rtn = value.toString();
				}
				break;
			}
		}
		return rtn;
	}
	
	/**
	 * 表格支持选中
	 * @param context
	 * @param parentLl
	 * @param values
	 * @return LinearLayout
	 */
	public LinearLayout addRow2(Context context, LinearLayout parentLl,
			Object[] values) {
		LinearLayout rowLl = new LinearLayout(context);
		rowLl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		final Drawable drawable = context.getResources().getDrawable(R.drawable.ll_tr_border_bg);//默认
		final Drawable selectDrawable = context.getResources().getDrawable(R.drawable.ll_tr_select_border_bg);//选中
		rowLl.setBackgroundDrawable(drawable);
		// Width 0 with weight 1 splits the row width equally among the cells.
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1f);
		List<TextView> textViewList = new ArrayList<TextView>();
		List<View> viewList = new ArrayList<View>();
		for(int i=0;i<values.length;i++){
			TextView t = new TextView(context);
			t.setLayoutParams(params);
			t.setGravity(Gravity.CENTER);
			t.setTextColor(context.getResources().getColor(R.color.white));
			if(values[i] instanceof Dictionary){
				Dictionary v=(Dictionary) values[i];
				t.setText(v.getDictName());
			}else{
				t.setText(values[i].toString());
			}
			textViewList.add(t);
		}
		// n values get n - 1 one-pixel dividers, interleaved so three values read text, line,
		// text, line, text.
		for (int i = 0; i < values.length-1; i++) {
			View v = new View(context);
			v.setLayoutParams(new ViewGroup.LayoutParams(1,
					ViewGroup.LayoutParams.FILL_PARENT));
			v.setBackgroundColor(R.color.line);
			viewList.add(v);
		}
		for(int i=0;i<values.length;i++){
			rowLl.addView(textViewList.get(i));
			if(i!=values.length-1){
				rowLl.addView(viewList.get(i));
			}
		}
		parentLl.addView(rowLl);
		// Slot 0 is the row and slots 1..n are the values in order, so values {"A", "B"} are
		// stored as {row, "A", "B"}.
		Object[] llObjects = new Object[values.length+1];
		for(int i=0;i<llObjects.length;i++){
			if(i==0){
				llObjects[0]=rowLl;
			}else{
				llObjects[i]=values[i-1];
			}
		}
		this.allRow.add(llObjects);
		rowLl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				LinearLayout ll = (LinearLayout) view;
				// Toggles the tapped row. If it is absent from selectRow, it gets the selected
				// background and is added; otherwise it gets the default background and is
				// removed. Any number of rows can be selected at once.
				if(selectRow.size()<1){
					ll.setBackgroundDrawable(selectDrawable);
					selectRow.add(ll);
				}else{
					boolean isSelected=false;
					for (int i = 0; i < selectRow.size(); i++) {
						LinearLayout selectedLl = selectRow.get(i);
						if (selectedLl == ll) {
							isSelected=true;
							break;
						}
					}
					if(!isSelected){
						ll.setBackgroundDrawable(selectDrawable);
						selectRow.add(ll);
					}else{
						ll.setBackgroundDrawable(drawable);
						selectRow.remove(ll);
					}
				}
				
			}
		});
		return rowLl;
	}
	

	/**
	 * 表格没有选中功能
	 * @param context
	 * @param parentLl
	 * @param values
	 * @return Object[] 行、底边框及各列的值
	 */
	public Object[] addRow(Context context, LinearLayout parentLl,
			Object[] values) {
		LinearLayout rowLl = new LinearLayout(context);
		rowLl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1f);
		List<TextView> textViewList = new ArrayList<TextView>();
		List<View> viewList = new ArrayList<View>();
		for(int i=0;i<values.length;i++){
			TextView t = new TextView(context);
			t.setLayoutParams(params);
			t.setGravity(Gravity.CENTER);
			if(values[i] instanceof Dictionary){
				Dictionary v=(Dictionary) values[i];
				t.setText(v.getDictName());
			}else{
				t.setText(values[i].toString());
			}
			textViewList.add(t);
		}
		// n + 1 dividers, one before each cell and one after the last, frame every cell left and
		// right. The one-pixel-high view added under the row is its bottom border.
		for (int i = 0; i < values.length+1; i++) {
			View v = new View(context);
			v.setLayoutParams(new ViewGroup.LayoutParams(1,
					ViewGroup.LayoutParams.FILL_PARENT));
			v.setBackgroundColor(R.color.line);
			viewList.add(v);
		}
		for(int i=0;i<values.length;i++){
			rowLl.addView(viewList.get(i));
			rowLl.addView(textViewList.get(i));
			
		}
		rowLl.addView(viewList.get(values.length));
		parentLl.addView(rowLl);
		View borderBottom = new View(context);
		borderBottom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1));
		borderBottom.setBackgroundColor(R.color.line);
		parentLl.addView(borderBottom);
		// Holds [row, bottom border, values...] and is not stored in allRow, so getValue,
		// removeOne and removeSelect do not see these rows, though removeAll still detaches them.
		Object[] llObjects = new Object[values.length+2];
		for(int i=0;i<llObjects.length;i++){
			if(i==0){
				llObjects[0]=rowLl;
			}else if(i==1){
				llObjects[1]=borderBottom;
			}else{
				llObjects[i]=values[i-2];
			}
		}
		return llObjects;
	}
}
