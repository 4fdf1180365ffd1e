/*
 * Wraps a PopupWindow that holds one button whose text comes from the constructor. Tapping the
 * button runs the ClickHandler given to setClickHandler, so the handler must be set before the
 * popup is shown. Touches that reach the popup content dismiss it and drop the window, and
 * showAsDropDown then rebuilds it before showing.
 */
package com.brilarix.express.accept.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brilarix.express.R;

/**
 * 快递开单模块选择收入部门长按弹出的PopupWindow
 */

public class IncomeDepPop  implements View.OnClickListener{

	private PopupWindow popupWindow;
	private Context context;
	private String btnText;
	private ClickHandler clickhandler;
	
	public IncomeDepPop(Context context,String btnText) {
		this.context = context;
		this.btnText = btnText;
		initmPopupWindowView();
	}
	
	public void initmPopupWindowView() {

		// 获取自定义布局文件的视图
		View customView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_window_income, null, false);
		Button popButton =(Button)customView.findViewById(R.id.btn_income_dep);
		popButton.setText(btnText);
		popButton.setOnClickListener(this);
		
		// 创建PopupWindow实例，宽度和高度随内容自适应
		popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// 自定义view添加触摸事件
		customView.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves the touch unconsumed; nulling the field is what makes the
				// next showAsDropDown inflate a new window.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow=null;
				}
				return false;
			}
		});
	
	}
	
	
	/**
	 * Shows the popup 250 pixels right of and 15 pixels above the anchor's lower-left corner;
	 * focus and outside-touch dismissal are set after showing and applied by update().
	 */
	public void showAsDropDown(View parent) {
		if (popupWindow == null) {
			initmPopupWindowView();
		}
		// 弹出窗口相对点击位置
		popupWindow.showAsDropDown(parent,250,-15);

		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();

	}
	
	/**
	 * 关闭POP
	 */
	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	
	public void setClickHandler(ClickHandler clickhandler) {
		this.clickhandler = clickhandler;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_income_dep:
			clickhandler.doBiz();
			break;
		}
	}
	public interface ClickHandler{
		public void doBiz();
	}
}
