/*
 * Shows a loading dialog with no title bar that keeps the screen on and displays a title, a
 * message, an animated image, an optional cancel button and a one-second countdown. Call
 * setShowMessage before the dialog is first shown, because onCreate reads title, message and
 * showflag only once, when it builds the views. StartTimer and StopTimer drive the countdown
 * through the Handler and Runnable, which share timerSecond and write to textSecond, so start the
 * timer only after onCreate has run.
 */
package com.evretec.android.payservice.trans.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilarix.express.R;

public class ProgressDialog extends Dialog{
	Context       context;
	int         timerSecond = 0;
	Handler handler = new Handler();
    /**
     * Each tick lowers the count, reposts itself only while the count is still above zero, shows
     * the new value and hides the dialog at zero; StartTimer(3) shows 2, 1 and 0 over three
     * seconds and then hides.
     */
    Runnable runnable = new Runnable() {
             @Override
             public void run() {
                     timerSecond--;
                     if(timerSecond>0) handler.postDelayed(this, 1000);
                     textSecond.setText("" + timerSecond);
                     if(timerSecond <=0) hide();
             }
     };
     
	String title = "";
	String message = "";
	/**
	 * Zero hides the cancel button in onCreate; any other value leaves it visible.
	 */
	int showflag  = 0;
	Button buttonCannal = null;
	TextView textMessage = null;
	TextView textSecond = null;
	public ProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public void StartTimer(int seconds) {
		this.timerSecond = seconds;
		handler.postDelayed(runnable, 1000);
    }
	
	public void StopTimer() {
		// Drops any pending tick but leaves the dialog shown and the count unchanged.
		handler.removeCallbacks(runnable);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.btprocess);
		textMessage = (TextView) findViewById(R.id.btMessage);
		this.setTitle(title);
		textMessage.setText(message);
		RelativeLayout titlelayout = (RelativeLayout) findViewById(R.id.layout_reg_title);
		((TextView)titlelayout.findViewById(R.id.reg_title_tv_2)).setText(title);
		textSecond = ((TextView)titlelayout.findViewById(R.id.reg_title_tv_3));
		textSecond.setText("");
		buttonCannal = (Button) this.findViewById(R.id.buttonCannal);
	    buttonCannal.setOnClickListener(new ClickEvent());
		ImageView spaceshipImage = (ImageView) this.findViewById(R.id.dialog_load_image);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.bt_loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		if(showflag == 0) buttonCannal.setVisibility(View.GONE);
}
	
	 public void setShowMessage(String title, String message, int flag) {
		 this.title    = title;
		 this.message  = message;
		 this.showflag = flag;
	 }
	 
	 /**
	  * Uses textMessage and the title layout found in onCreate, so it works only once the dialog
	  * has been created.
	  */
	 public void changeTransDisp(String title,String disp) {
		((TextView)((RelativeLayout) findViewById(R.id.layout_reg_title)
				).findViewById(R.id.reg_title_tv_2)).setText(title);
		textMessage.setText(disp);
	 }
	@SuppressLint("NewApi")
	class ClickEvent implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				// hide keeps this dialog instance so it can be shown again, unlike dismiss.
				if (v == buttonCannal)
					ProgressDialog.this.hide();
			}
  }

}
