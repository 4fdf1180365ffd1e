/*
 * Shows a one-button popup below an anchor view and passes the button's click to a ClickHandler.
 * The constructor builds the popup. Touching its content dismisses it and sets the window to null,
 * so the next showAsDropDown rebuilds it. onClick calls the handler directly, so setClickHandler
 * has to come before the button is pressed.
 */
package com.brilarix.express.util.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brilarix.express.R;

public class LongPressPopUtils implements View.OnClickListener{
	private PopupWindow popupWindow; 
	private Context context;
    private ClickHandler clickhandler;
    private String btnText;

	public LongPressPopUtils(Context context,String btnText) {
		super();
		this.context = context;
		this.btnText=btnText;
		initmPopupWindowView();
	}
	
    /**
     * Inflates the popup layout, labels its button with btnText and makes this object its click
     * listener. It runs at construction and again after a touch has cleared the window.
     */
    public void initmPopupWindowView() {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取弹窗布局的视图
        View customView = inflater.inflate(R.layout.popup_window_income, null,
                false);     
        Button popButton = (Button) customView.findViewById(R.id.btn_income_dep);
        popButton.setText(btnText);
        popButton.setOnClickListener(this);// 创建PopupWindow实例,宽高均为自适应
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
           customView.setOnTouchListener(new View.OnTouchListener() {
           @Override
           @SuppressLint("ClickableViewAccessibility")
           public boolean onTouch(View v, MotionEvent event) {
           //触摸弹窗时关闭弹窗
          if (popupWindow != null && popupWindow.isShowing()) {
              popupWindow.dismiss();
              popupWindow = null;
          }
          return false;
      }
  }); 
    }
    public void showAsDropDown(View view){
    	if (popupWindow == null) {
    		initmPopupWindowView();
    	}
    	// The popup sits 250 right and 20 up from the anchor's bottom-left corner. Focusable and
    	// outside-touchable are set after showing, so update() is needed for them to apply.
    	popupWindow.showAsDropDown(view,250, -20);
		popupWindow.setFocusable(true);// 使其聚集
		popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
		// 刷新状态
		popupWindow.update();  	
    }
    public void dismiss(){
    	if (popupWindow != null) {
    		popupWindow.dismiss();
    	}
    }
    public void setClickHandler(ClickHandler clickhandler){
    	this.clickhandler=clickhandler;
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_income_dep:
				clickhandler.doBiz();
				break;
		}
	}
        
	public interface ClickHandler{
		public void doBiz();
	}
}
