/*
 * Builds a drop-down menu with three entries: toggle receiving of goods, open settings, and log
 * out. The receive entry reads the shared Constants.RCV_STATUS and asks for confirmation.
 * transformRcvStatus then posts the opposite status from a background thread. On success it writes
 * the new value back to Constants.RCV_STATUS and notifies the UI thread through MessageUtils. The
 * menu view is built once in the constructor. A touch on it dismisses the window and sets
 * popupWindow to null, so later showAsDropDown and dismiss calls do nothing.
 */
package com.brilarix.express.common.headline;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.common.dialog.CustomProgressDialog;
import com.brilarix.express.system.ui.framework.activity.SettingActityty;
import com.brilarix.express.system.ui.framework.logoututil.LogoutUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.MessageUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.net.NetWorkUtils;

/**
 * 
 * 点击后菜单项PopUpWindow
 * 
 */
public class PopMenu implements View.OnClickListener {
	private PopupWindow popupWindow;
	/**
	 * Copy of Constants.RCV_STATUS, taken when the menu is built and again on each receive-entry
	 * click; the dialog and the request thread decide by this copy, not by the live constant.
	 */
	String recStatus;
	private TextView tv_pause_receive;
	private ProgressDialog tipDialog;
	public PopMenu(Context context) {
		this.context = context;
		// Runs after context is assigned, because inflating the layout and dp2px both need it.
		initmPopupWindowView();
	}

	private Context context;

	public void setRcvStatus(String status) {
		// The status argument is ignored; the call only closes the menu.
		dismiss();
	}

	public void showAsDropDown(View parent) {
		if (popupWindow != null) {
			// Shows the menu below parent, 10 pixels lower; focus and outside touch are set after
			// showing, and update() applies them to the visible window.
			popupWindow.showAsDropDown(parent, 0, 10);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);

			popupWindow.update();
		}
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public void initmPopupWindowView() {

		LayoutInflater systems = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = systems.inflate(R.layout.menu_items, null);

		// 子项绑定的点击事件
		View sysSetView = customView.findViewById(R.id.ll_system_setting);
		View logoutView = customView.findViewById(R.id.ll_logout);
		View pauseReView=customView.findViewById(R.id.ll_pause_receive);
		tv_pause_receive=(TextView)customView.findViewById(R.id.tv_pause_receive);
		  recStatus=Constants.RCV_STATUS;
		 // The label names the action the next click performs: with OPEN it offers to pause
		 // receiving, with any other value, null included, it offers to start.
		 if("OPEN".equals(recStatus)){
			 tv_pause_receive.setText("暂停接货");
		 }else{
			 tv_pause_receive.setText("开始接货");
		 }
		// 实例化一个PopupWindow
		popupWindow = new PopupWindow(customView, dp2px(context, 150),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 触摸菜单视图时关闭弹窗
		customView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed after the menu is dismissed and its
				// reference dropped.
				if ((popupWindow != null) && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

		pauseReView.setOnClickListener(this);
		sysSetView.setOnClickListener(this);

		logoutView.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pause_receive:
			 // Re-reads the shared status, which a finished request may have changed since the
			 // menu was built.
			 recStatus=Constants.RCV_STATUS;
			String content="";
			 if("OPEN".equals(recStatus)){
				 content="暂停接货中";
				 alertDialog(content);
			 }else{
				  content="开启接货中";
				  alertDialog(content);
			 }
			break;
		case R.id.ll_system_setting:
			// 系统设置入口
			Intent itent = new Intent(context, SettingActityty.class);
			context.startActivity(itent);
			popupWindow.dismiss();
			break;
		case R.id.ll_logout:
			// 退出登录
			popupWindow.dismiss();
			LogoutUtils logoutIntance = new LogoutUtils(context);
			logoutIntance.logout();
			break;
		default:
			break;
		}
	}
	/**
 	 *@Title: alertDialog
 	 *@Description:弹出接货状态切换确认对话框
 	 *@param: @param content
 	 *@return: void
	 */
	public void alertDialog( String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
	    builder.setMessage("是否"+content);  
	    builder.setTitle("提示：");  
	    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				tipDialog = CustomProgressDialog.show(context,
						"接货状态修改", content+",请稍后........", true, true);
				 transformRcvStatus();
				 // The label is switched as soon as the request thread starts, without waiting for
				 // the server, e.g. from OPEN the entry now offers to start receiving.
				 if("OPEN".equals(recStatus)){
						tv_pause_receive.setText("开始接货");
					}else{
						 tv_pause_receive.setText("暂停接货");
				  }
				
			}
		});  
	  
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			   dialog.dismiss();
		}
	    });  
	  
	    AlertDialog dialog = builder.create();  
	    dialog.show(); 
	}
	/**
	 * Action name set on the request thread and reused for the failure message.
	 */
	String text = "";
	/**
	 * Sends the opposite of the current status (OPEN to CLOSE; CLOSE, or STOP as ACCT_28 answers, to OPEN) on a new thread. If
	 * recStatus is neither value, no operate type is set and text keeps its previous value.
	 */
	private void transformRcvStatus(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The thread gets its own Looper. It is told to quit before Looper.loop() at the
				// end, so the loop returns and the thread ends after the request.
				Looper.prepare();
				RecstatusChangeEntity en=new RecstatusChangeEntity();
				en.setCreatorCode(PropertieUtils.getProperties("loginInfo.userCode"));
				en.setPDANum(Constants.ANDROID_ID);
				if("OPEN".equals(recStatus)){
					en.setOperateType("CLOSE");
					text="暂停接货";
				}else if("CLOSE".equals(recStatus) || "STOP".equals(recStatus)){
					en.setOperateType("OPEN");
					text="开启接货";
				}
				// The business area and operate system are fixed; only the operate type depends on
				// the status.
				en.setBusinessArea("KD");
				en.setOperateSystem("PDA");
				try {
					  // Synchronous post under service code ACCT_58; any exception skips the
					  // status update and goes to the catch.
					  NetWorkUtils.postDataBySync("ACCT_58", en, Object.class);
					  if(tipDialog!=null){
						  tipDialog.dismiss();	  
					  }
					 
					  // The new status comes from recStatus, not from the response: OPEN becomes
					  // CLOSE with the CLOSE message, CLOSE or STOP becomes OPEN with the OPEN
					  // message.
					  if("OPEN".equals(recStatus)){
						  Constants.RCV_STATUS="CLOSE";
							MessageUtils
							.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_GET_RCV_STATUS_CLOSE
									.ordinal());
							
						}else if("CLOSE".equals(recStatus) || "STOP".equals(recStatus)){
							Constants.RCV_STATUS="OPEN";
						  MessageUtils
							.sendUIThreadMessage(Constants.MessageHandlerEnum.THREAD_MSG_GET_RCV_STATUS_OPEN
									.ordinal());
						}
					  
				} catch (Exception e) {
					if(tipDialog!=null){
						  tipDialog.dismiss();	  
					  }
					
					// The failure text, e.g. the pause action plus the failure suffix, travels
					// under bundle key other; the send has its own catch so its failure stays
					// inside the thread.
					Message msg = new Message();
					msg.what = Constants.MessageHandlerEnum.THREAD_ERR_TITLE.ordinal();
					Bundle bundle = new Bundle();
					bundle.putSerializable("other", text+"失败");
					msg.setData(bundle);
					try {
						MessageUtils.sendUIThreadMessage(msg);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					e.printStackTrace();
				}
				
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// Adds 0.5 before truncating to round to the nearest pixel, e.g. 150 dp at density 1.5
		// gives 225.5, which becomes 225.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从px(像素)的单位 转成为 dp
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse, e.g. 225 px at density 1.5 gives 150.5, which becomes 150.
		return (int) (pxValue / scale + 0.5f);
	}

}
