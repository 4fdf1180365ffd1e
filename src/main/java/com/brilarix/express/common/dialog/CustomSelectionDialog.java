/*
 * Bottom-docked single-choice picker over a list of Dictionary items. The constructor builds the
 * dialog. The adapter draws a check mark on the chosen row, and a row click moves the mark and
 * records the item. The choice is kept in result and curPosition and also in each item's
 * special-item flag, so the caller's list carries it between redraws and into later dialogs.
 * show() dims the host window and dismissal restores it, while OK and cancel presses go to a
 * ClickListener, which can read getResult().
 */
package com.brilarix.express.common.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.login.basic.entity.Dictionary;

import java.util.List;

/**
 * 下拉框改版后的自定义的下拉框
* @ClassName: CustomSelectionDialog 
* @Package : com.brilarix.express.common
* @Description : 下拉框
*
 */
@SuppressLint("InlinedApi")
public class CustomSelectionDialog implements View.OnClickListener {
	
	private Dialog selectionDialog;														//Dialog
	private ListView content_view;														//listview
	private Context context;															//上下文
	/**
	 * Its items are changed in place: the special-item flag marks the current choice and is read
	 * back by the adapter and by initSelectionDialog.
	 */
	List<Dictionary> dataList;															//数据
	private View lastCheckedOption;														//最后选中的item
	private Button btn_ok;																//确定按钮
	private Button btn_cancle;															//返回按钮
	private Dictionary result;															//结果
	private String title;																//title标题
	private TextView dia_title;															//弹框标题
	private ClickListener listener;														//接口
	/**
	 * Index of the marked row, -1 until a row is drawn marked or clicked; it is assigned together
	 * with lastCheckedOption.
	 */
	private int curPosition = -1;														//当前位置
	/**
	 * While false, the adapter marks row 0 as the default choice.
	 */
	private boolean hasDefault = false;													//是否有默认选中的项
	private Window win;																	//当前窗口
	
	public CustomSelectionDialog(Context context,List<Dictionary> list,String title) {
		super();
		this.dataList = list;
		this.context = context;
		this.title = title;
		// The context must be an Activity, because its window is the one dimmed by
		// setBackgroundAlpha.
		win = ((Activity)context).getWindow();
		initSelectionDialog();
	}

	@SuppressLint("NewApi")
	public  void initSelectionDialog() {
		// Any item already flagged turns off the row-0 default, so a preselected value survives
		// reopening the dialog.
		for(Dictionary dic : dataList){
			if(dic.getIsSpecialItem()){
				hasDefault = true;
			}
		}
		selectionDialog=new Dialog(context,R.style.selection_dialog);
		View view=((LayoutInflater)(context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE))).inflate(
						R.layout.activity_dialog_selection_common,
						null);
		// Lists longer than eight rows get a fixed 400-pixel container so the list scrolls instead
		// of growing the dialog; setListHeight can replace this later.
		if(dataList.size() > 8){
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.data_content);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
			params.height = 400;
			ll.setLayoutParams(params);
		}
		selectionDialog.setContentView(view);
		//初始化位置
		Window wind = selectionDialog.getWindow();
		wind.setGravity(Gravity.BOTTOM);
		wind.setWindowAnimations(R.style.popupAnimation);
        wind.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		dia_title = (TextView) view.findViewById(R.id.dialog_title);
		content_view = (ListView) view.findViewById(R.id.content_list);
		dia_title.setText(title);
		content_view.setAdapter(new DialogAdapter());
		content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Unmarks the previous choice on screen and clears its item's flag before the
				// clicked row is marked.
				if (lastCheckedOption != null) {
					lastCheckedOption.setVisibility(View.INVISIBLE);
					result = null;
					dataList.get(curPosition).setIsSpecialItem(false);
				}
				lastCheckedOption = view
						.findViewById(R.id.selected_flag);
				lastCheckedOption.setVisibility(View.VISIBLE);
				result = dataList.get(position);
				content_view.setItemChecked(0, true);
				curPosition = position;
				// Flagging the item and setting hasDefault keep the mark on this row when the
				// adapter redraws it, rather than falling back to row 0.
				dataList.get(position).setIsSpecialItem(true);
				hasDefault = true;
			}
		});

		btn_ok.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		
		// Restores full opacity on the host window however the dialog is closed, undoing show().
		selectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				setBackgroundAlpha(1.0f);
			}
		}); 
	}
	
	
	/**
	 * 根据行数设置listview的高度
	 * @param height
	 */
	public void setListHeight(int height){
		// The height is in pixels; the dialog exists from construction on, so this can be called
		// any time after it.
		LinearLayout ll = (LinearLayout) selectionDialog.findViewById(R.id.data_content);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
		params.height = height;
		ll.setLayoutParams(params);
	}
	
	public void show(){
		selectionDialog.show();
		setBackgroundAlpha(0.5f);
	}
	
	public void dismiss(){
		selectionDialog.dismiss();
	}
	

	public void setBackgroundAlpha(float bgAlpha){
		WindowManager.LayoutParams parm = win.getAttributes();
		parm.alpha = bgAlpha;
		win.setAttributes(parm);
	}
	
	@Override
	public void onClick(View v) {
		// setHandleListener must be called before either button is pressed; the dialog is not
		// dismissed here.
		switch(v.getId()){
		case R.id.btn_ok:
			listener.handleConfirm();
			break;
		case R.id.btn_cancle:
			listener.handleCancle();
			break;
		}
	}
	
	/**
	 * Set by row clicks and also by the adapter while drawing, so it is null until a row is drawn.
	 * For example, with three unflagged items, drawing row 0 sets it to item 0.
	 */
	public Dictionary getResult(){
		return result;
	}
	
	/**
	 * 自定义的Adapter
	 */
	class DialogAdapter extends BaseAdapter{

		//返回items个数
		@Override
		public int getCount() {
			return dataList.size();
		}

		//返回itemsbean
		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		//返回items的位置
		@Override
		public long getItemId(int position) {
			return position;
		}

		//数据显示
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewH=null;
			if(convertView==null){
				viewH=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.common_dialog_items, null);
				viewH.content=(TextView) convertView.findViewById(R.id.choice_value);
				viewH.specialFlag=(ImageView) convertView.findViewById(R.id.selected_flag);
				convertView.setTag(viewH);
			}else{
				viewH=(ViewHolder) convertView.getTag(); 
			}
			viewH.content.setText(dataList.get(position).getDictName());
			Boolean isDisplaySpecialFlag=dataList.get(position).getIsSpecialItem();
			// A row is marked if its item is flagged, or if nothing is flagged and it is row 0.
			// Drawing a marked row also updates result and curPosition.
			if (isDisplaySpecialFlag||(!hasDefault&&position==0)) {
				lastCheckedOption = viewH.specialFlag;
				lastCheckedOption.setVisibility(View.VISIBLE);
				result = dataList.get(position);
				curPosition = position;
			}else{
				viewH.specialFlag.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		
		private class ViewHolder{
			TextView content;
			ImageView specialFlag;
		}
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		// Only stores the text, because the header was filled during construction, so a later call
		// does not change the shown title.
		this.title=title;
	}

	/**
	 * 设置接口
	 * @param listener
	 */
	public void setHandleListener(ClickListener listener){
		this.listener=listener;
	}
	
	/**
	 * 接口
	 */
	public interface ClickListener{
		void handleConfirm();
		void handleCancle();
	}
}
