/*
 * Settings screen where the user ticks which shortcut items to show, with one grid per group. The
 * lists come from CommenConfigHelper and are marked from the stored preferences. Each grid's
 * adapter writes its toggles into one shared SharedPreferences.Editor. Nothing is written until
 * the confirm button commits that editor; cancel closes the screen without committing.
 */
package com.brilarix.express.system.configure;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.system.configure.adapter.CommonConfigAdapter;
import com.brilarix.express.system.configure.entity.UseItem;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能：常用项配置
 */
public class CommonUsedConfigActivity extends  BasicActivity  implements View.OnClickListener{

	
	@InjectView(R.id.gv_commonConfig_accept)    
	GridView gvAccept;
	@InjectView(R.id.gv_commonConfig_delivery)    
	GridView gvDelivery;
	@InjectView(R.id.gv_commonConfig_synthesize)    
	GridView gvSynthesize;
	
	
	
	@InjectView(R.id.ll_commonConfig_accept)    
	LinearLayout llAccept;
	@InjectView(R.id.ll_commonConfig_delivery)    
	LinearLayout llDelivery;
	@InjectView(R.id.ll_commonConfig_synthesize)    
	LinearLayout llSynthesize;
	
	//确定与取消
	@InjectView(R.id.btn_commonConfig_sure)    
	Button btnSure;
	@InjectView(R.id.btn_commonConfig_cancell)    
	Button btnCancell;
	
	
	//初始化编辑器
	SharedPreferences.Editor editor;
	
	/**
	 * Same preference file that CommenConfigHelper.getCommonConfigItems reads, keyed by text
	 * resource id.
	 */
	SharedPreferences share;
	
	/**
	 * These three lists are replaced in getGridData by the lists the adapters actually show.
	 */
	List<UseItem> listAccept=new ArrayList<UseItem>();
	List<UseItem> listDelivery=new ArrayList<UseItem>();
	List<UseItem> listSynthesize=new ArrayList<UseItem>();
	
	/* (non-Javadoc)
	 * @see com.brilarix.express.system.ui.framework.activity.BasicActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_cofigure);
		init();
		setTitleText("常用项设置");
	}
	
	
	private void init(){
		btnSure.setOnClickListener(this);
		btnCancell.setOnClickListener(this);
		//生成编辑器
		share=getSharedPreferences("SHARE_COMMONCONFIG_NAME", 0);
		// share must be set before getGridData, because transToSelect reads from it. All three
		// adapters get this one editor, so toggles in any grid collect in a single pending edit.
		editor=share.edit();
		getGridData();
		// Adapters are built after getGridData because it swaps the list fields; adapters made
		// earlier would hold the initial empty lists.
		CommonConfigAdapter adapter=new CommonConfigAdapter(this, listAccept,editor);
		gvAccept.setAdapter(adapter);
		CommonConfigAdapter adapter1=new CommonConfigAdapter(this, listDelivery,editor);
		gvDelivery.setAdapter(adapter1);
		CommonConfigAdapter adapter2=new CommonConfigAdapter(this, listSynthesize,editor);
		gvSynthesize.setAdapter(adapter2);
		
  
	}
	
	//附表格对应的值
	private void getGridData(){
		listAccept=transToSelect(CommenConfigHelper.getAccept());
		listDelivery=transToSelect(CommenConfigHelper.getDelivery());
		listSynthesize=transToSelect(CommenConfigHelper.getSynthesize());
		
	}
	/**
	 * 功能描述：判断并直接将UseItem里是否被选取
	 */
	private List<UseItem> transToSelect(List<UseItem> list){
		// Marks items in place and returns the same list; items whose key is absent or false stay
		// unselected.
		for (UseItem item : list) {
			if (share.getBoolean(String.valueOf(item.getText()), false)) {
				item.setSelect(true);
			}
		}
		return list;
	}
	
	
	

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commonConfig_cancell:
			// Cancel finishes without committing, so toggles staged in the editor are never saved.
			finish();
			break;
		case R.id.btn_commonConfig_sure:
			//确定按钮，保存选择并通知刷新
			editor.commit();
			setResult(1, new Intent());
			
			Intent mIntent = new Intent("com.brilarix.express.commenConfig");  
			sendBroadcast(mIntent);  
			
		
			finish();
			break;

		default:
			break;
		}
		
	}

}
