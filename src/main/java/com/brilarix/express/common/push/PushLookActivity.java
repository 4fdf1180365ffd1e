/*
 * Shows one stored push message passed in through the Intent extras msg and id. The first button
 * deletes that message's row from T_PDAM_PUSHINFO by id and moves on only if the delete reports
 * success. The second button moves on directly. Moving on opens PushHistoryActiviy and finishes
 * this screen, so it is not left on the back stack.
 */
package com.brilarix.express.common.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilarix.express.R;

/**
 *@title: PushLookActivity.java 
 *@package: com.brilarix.express.common.push
 *@description: 查看推送消息
 */
public class PushLookActivity extends Activity implements View.OnClickListener {

	private TextView tv;
	private Button but_this;
	private Button but_history;
	private int id ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView(R.layout.activity_pushlookview);
		Intent intent = getIntent();
		String msg = intent.getStringExtra("msg");
		// Defaults to 0 when the extra is missing, so the delete then targets the row with id 0.
		id = intent.getIntExtra("id", 0);
		tv = (TextView)findViewById(R.id.tv_msg);
		but_this = (Button) findViewById(R.id.but_1);
		but_history = (Button) findViewById(R.id.but_2);
		but_this.setOnClickListener(this);
		but_history.setOnClickListener(this);
		tv.setText(msg);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.but_1:
			String sql="delete from T_PDAM_PUSHINFO where id="+id;
			TPushDao td = new TPushDao();
			boolean result = td.executeSQL(sql);
			
			if(result){
				goToNextPage();
			}else{
				Toast.makeText(this, "删除失败！", 0).show();
			}
			break;
		case R.id.but_2:
			goToNextPage();
			break;
		}
	}
	
	/**
	 *@title: goToNextPage
	 *@description: 切换到指定页面
	 *void
	 */
	private void goToNextPage(){
		Intent in = new Intent();
		in.setClass(this, PushHistoryActiviy.class);
		startActivity(in);
		this.finish();
		
	}
}
