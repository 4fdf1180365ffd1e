/*
 * Knowledge-base reading dialog that steps through a title-to-content map and cannot be cancelled.
 * Each entry is tracked as a "title:time" string in the static titleAndTime list. Button clicks
 * update that list and post a Handler message naming the next entry, and the handler fills the
 * title and content views from it. The "read" button removes the current entry and closes the
 * dialog once none remain, while "next page" moves on in a circle. The list and the views are
 * static, shared by every instance.
 */
package com.brilarix.express.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilarix.express.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ClassName: KnowLedgeDialog 
 * Fuction: 知识库的自定义对话框   
 *  
 */
public class KnowLedgeDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Appended after each title, so the entries start as strings like "title:30.0".
	 */
	static float startTime = 30;
	static float currentTime;
	static List<String> titleAndTime = new ArrayList<String>();
	static String please = "请学习";
	static String ready = "已学习";
	static String nextPage = "下一页";
 	static Button button_one;
	static Button button_two;
	static TextView kownledge_title;
	static TextView kownledge_content;

	float phoneValue;

	Map<String, String> messages;
	String title;
	String clock;
	Context context;
	/**
	 * Sent to the handler as the message payload and cleared by it after each message.
	 */
	Map<String,String> map = new HashMap<String, String>();


	public KnowLedgeDialog(Context context, int theme,
			Map<String, String> messages) {
		super(context, theme);
		this.context = context;
		this.messages = messages;
		DisplayMetrics  dm = context.getResources().getDisplayMetrics();
		// Title text sizes are divided by this value, so they shrink on screens with a larger
		// scaled density.
		phoneValue = dm.scaledDensity; //获得手机屏幕的计算值
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home2);
		initArrt();
	}

	/**
	 * 初始化布局和控件属性
	 */
	private void initArrt() {
		// Rebuilt for each dialog so the static list holds no entries from an earlier one; its
		// order follows the iteration order of messages.
		titleAndTime = new ArrayList<String>();
		
		Set<String> keys = messages.keySet();
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			titleAndTime.add(key+":"+startTime);
		}
		
		kownledge_title = (TextView) findViewById(R.id.kownledge_title);
		kownledge_content = (TextView) findViewById(R.id.kownledge_content);

		button_one = (Button) findViewById(R.id.button_one);
		button_two = (Button) findViewById(R.id.button_two);
		
		// Message 4 shows the first entry after onCreate returns. messages must not be empty,
		// since startDialog reads element 0.
		Message message = new Message();
		message.what = 4;
		handle.sendMessage(message);

		button_one.setOnClickListener(this);
		button_two.setOnClickListener(this);

		// 设置为false，Dialog弹出后不可取消
		setCancelable(false);
	}



	@Override
	public void onClick(View v) {
		Message message = new Message();
		if (R.id.button_one == v.getId()) {
			buttonOneClick(map,message);
		} else {
			buttonTwoClick(map,message);
		}
	}
	/**
	 * 第一个按钮的业务方法
	 * @param map
	 * @param message
	 */
	private void buttonOneClick(Map<String,String> map,Message message){
			String titles = (String) kownledge_title.getText();
			int i ;
			// Only the text before the first colon is compared. After the loop, i is the current
			// entry's index, or the list size if the title is not found.
			for (i = 0; i < titleAndTime.size(); i++) {
					//拿到当前标题在标题集合中的位置
				if (titles.equals(titleAndTime.get(i).split(":")[0])) {
					titleAndTime.remove(i);
					break;
				}		
			}
			if (titleAndTime.size() == 0) {
				dismiss();
			}
			else{
				map.put("twoTogray", "false");
				// After the removal, the next entry slides into index i, and it wraps to 0 if the
				// last entry was removed. For example, [A,B,C] showing C becomes [A,B] with size 2
				// equal to i, so A is shown.
				if (titleAndTime.size() == i) {
					i = 0;
				}
				message.what = 1;
				map.put("titleAndTime", titleAndTime.get(i));
				message.obj = map;
				handle.sendMessage(message);
			}
		
	}
	/**
	 * 第二个按钮的业务方法
	 * @param map
	 * @param message
	 */
	private void buttonTwoClick(Map<String,String> map,Message message){
		String titles = (String) kownledge_title.getText();
		int i ;
		for (i = 0; i < titleAndTime.size(); i++) {
			if (titles.equals(titleAndTime.get(i).split(":")[0])) {//重新计时						
				titleAndTime.set(i, titles+":"+currentTime);
				break;
			
			}	
		}
		// Advances in a circle: with three entries, the third moves to index 0 and any other to i
		// + 1.
		if (titleAndTime.size() - 1 == i) {
			i = 0;
		}
		else{
			i += 1;
		}
		message.what = 3;
		map.put("titleAndTime", titleAndTime.get(i));
		message.obj = map;
		handle.sendMessage(message);
		
	}
	

	/**
	 * Created without a Looper, so it runs on the thread that builds the dialog. Messages 1 and 3
	 * show the named entry, and 4 shows the first entry.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				buttonOneChang(msg);
				break;
			case 3:
				
				buttonTwoChang(msg);
				break;
			case 4:
				startDialog();
				break;
			}
			//清空当前状态
			title = "";
			clock = "";
			map.clear();
		}

	};
	/**
	 * 点击第一个按钮
	 */
	private void buttonOneChang(Message msg) {
		map = (Map<String, String>)msg.obj;
		String key = map.get("titleAndTime");
		title = key.split(":")[0];
		clock = key.split(":")[1];
		fillKnowledgeDialog(title);
	}
	/*
	 * 点击下一页
	 */
	protected void buttonTwoChang(Message msg) {
		map = (Map<String, String>)msg.obj;
		String key = map.get("titleAndTime");
		title = key.split(":")[0];
		clock = key.split(":")[1];
		fillKnowledgeDialog(title);	
	}
	/*
	 * 打开对话框
	 */
	protected void startDialog() {
		String key = titleAndTime.get(0).split(":")[0];
		fillKnowledgeDialog(key);
		button_one.setText(ready);
		button_two.setText(nextPage);
	}

	/**
	 * 填充对话框
	 */
	private void fillKnowledgeDialog(String title) {
		String value = messages.get(title);
		kownledge_content.setText(value);
		int titleSize = title.length();//标题的长度
		// Up to 5 characters uses 60, 6 to 10 uses 50, 11 to 15 uses 40, and longer titles use 30,
		// each divided by phoneValue. For example, an 8-character title at scaled density 2 gets
		// 25 sp.
		if (titleSize<=5) {	
			kownledge_title.setTextSize(Float.valueOf(60)/phoneValue);
		}
		else if (titleSize > 5 && titleSize <=10) {
			kownledge_title.setTextSize(Float.valueOf(50)/phoneValue);
		}
		else if (titleSize >10 && titleSize <= 15) {
			kownledge_title.setTextSize(Float.valueOf(40)/phoneValue);
		}
		else{
			kownledge_title.setTextSize(Float.valueOf(30)/phoneValue);
		}
		kownledge_title.setText(title);
	}
}
