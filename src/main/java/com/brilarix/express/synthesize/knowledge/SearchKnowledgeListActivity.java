package com.brilarix.express.synthesize.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brilarix.express.R;
import com.brilarix.express.synthesize.knowledge.adapters.ListKnowldageAdapter;
import com.brilarix.express.synthesize.knowledge.entity.Knowledge;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeService;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeServiceimpl;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;

import java.util.List;

/**
 * 搜索出的知识库列表信息
 * 
 */
public class SearchKnowledgeListActivity extends BasicActivity {

	/**
	 * Assigned in init(), which both onCreate and onResume call.
	 */
	ListView list = null;
	ListKnowldageAdapter adapter = null;
	public KnowledgeService knowledgeService;
	private List<Knowledge> knows = null;

	/**
	 * create the knowledge search result list
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serach_knowledge_list);
		
		//init sth   the view of the activity
		init();
		
	}
	
	/**
	 * init sth
	 */
	public void init(){
		setTitleText("知识库");
		//new db service 
		knowledgeService = new KnowledgeServiceimpl();
		list = (ListView) findViewById(R.id.lv_search_konwledge_item);
		//get the intent information
		Intent inte = getIntent();
		//get the title condition  
		String title = (String)inte.getExtras().get("title");
		//get the knowledge list
		knows = knowledgeService.getKnowledgeByTitle(title);
		
		//if the knowledge is exist,get the data to show to the user
		if(knows.size()>0){
			//the knowledge list data
			adapter = new ListKnowldageAdapter(knowledgeService.getKnowledgeByTitle(title), SearchKnowledgeListActivity.this);
			//  set the adapter to the listview
			list.setAdapter(adapter);
			//set the click listener to the listview item
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					//get the knowledge item 
					Knowledge kl = knows.get(position);
					//set the is click status 
					knows.get(position).setTempFlag("0");
					//get the icon show the status
					ImageView imageView =(ImageView)view.findViewById(R.id.dis_isread);
					//set unvisible
					imageView.setVisibility(View.INVISIBLE);
					//传递到展示详情的页面
					Intent intent = new Intent();
					intent.setClass(SearchKnowledgeListActivity.this, KnowledgeContentActivity.class);
					intent.putExtra("KNOWLEDGE", kl);
					//跳转到知识库详情页面
					startActivity(intent);
				}
			});
		}else{
			//提示没有匹配的知识库信息
			Toast.makeText(this,"未找到对应的知识库",Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//init data 
		init();
	}
}
