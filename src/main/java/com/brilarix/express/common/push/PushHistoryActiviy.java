/*
 * Lists stored push messages and opens one in PushLookActivity when it is tapped. onCreate loads
 * all messages once through TPushDao and maps each to a time/message row for a SimpleAdapter. It
 * keeps the list so a tapped position can be turned back into its message. After starting the
 * viewer, this screen finishes.
 */
package com.brilarix.express.common.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brilarix.express.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@title: PushHistoryActiviy.java 
 *@package: com.brilarix.express.common.push
 *@description: 推送消息历史记录(T_PDAM_PUSHINFO)，点击一条打开查看
 */
public class PushHistoryActiviy extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Same order as the adapter rows, so list positions index it directly.
	 */
	private List<PushEntity> msgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pushhistoryview);
		ListView listView = (ListView) findViewById(R.id.lv);
		msgList = new TPushDao().queryAllMsg();
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (PushEntity e : msgList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("time", e.getCreatetime());
			map.put("message", e.getMessage());
			dataList.add(map);
		}
		// The keys and view ids pair up by index: time fills R.id.time and message fills
		// R.id.message.
		listView.setAdapter(new SimpleAdapter(this, dataList, R.layout.item_pushhistory,
				new String[] { "time", "message" }, new int[] { R.id.time, R.id.message }));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PushEntity e = msgList.get(position);
		Intent in = new Intent(this, PushLookActivity.class);
		// Text and id travel as extras named msg and id, so the viewer must read exactly these
		// keys.
		in.putExtra("msg", e.getMessage());
		in.putExtra("id", e.getId());
		startActivity(in);
		finish();
	}
}
