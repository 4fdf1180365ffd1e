package com.brilarix.express.synthesize.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.knowledge.adapters.ListKnowldageAdapter;
import com.brilarix.express.synthesize.knowledge.entity.GetKnowledgeTitleEntity;
import com.brilarix.express.synthesize.knowledge.entity.Knowledge;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeGetTask;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeService;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeServiceimpl;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.ui.UIUtils;

import java.util.List;

/**
 * 知识库信息展示
 * 
 */
public class KnowledgeListActivity extends BasicActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {

	/**
	 * These views are dereferenced in onCreate right after setContentView, so they must be bound
	 * by then.
	 */
	@InjectView(R.id.btn_function)
	 Button btnfunction;
	@InjectView(R.id.btn_human_resources)
	 Button btnhumanresources;
	@InjectView(R.id.btn_business)
	 Button btnbusiness;
	@InjectView(R.id.tx_search)
	 TextView txsearch;

	@InjectView(R.id.lv_konwledge_item)
	ListView list = null;

	ListKnowldageAdapter adapter = null;
	public KnowledgeService knowledgeService;
	public String version;
	public String typeName;
	private List<Knowledge> listFunction;
	private List<Knowledge> listBusiness;
	private List<Knowledge> listHumanresources;
	// 详情页请求码，对应当前类型
	private int number;
	/**
	 * One Intent is reused for every item click; each click overwrites its class and the KNOWLEDGE
	 * extra.
	 */
	private Intent intent = new Intent();
	/**
	 * Counts successful sync messages and resets at 3. A FAILE message does not increment it.
	 */
	private int countUpdate = 0;

	/**
	 * 初始化创建页面信息
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_list);
		setTitleText("知识库");
		// 初始化数据
		knowledgeService = new KnowledgeServiceimpl();
		// 添加按钮事件监听
		btnfunction.setOnClickListener(this);
		btnhumanresources.setOnClickListener(this);
		btnbusiness.setOnClickListener(this);
		txsearch.setOnEditorActionListener(this);
		// item的点击事件监听
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Knowledge kl = null;
				// Relies on init() having set typeName and the three lists; onResume runs before
				// any click can arrive.
				if (typeName.equals("功能类")) {
					kl = listFunction.get(position);
					// Marks the item read in the cached list and hides its icon at once, without
					// waiting for a reload.
					listFunction.get(position).setTempFlag("0");
					number = 0;
				} else if (typeName.equals("人资类")) {
					kl = listHumanresources.get(position);
					listHumanresources.get(position).setTempFlag("0");
					number = 1;
				} else if (typeName.equals("业务类")) {
					kl = listBusiness.get(position);
					listBusiness.get(position).setTempFlag("0");
					number = 2;
				}
				ImageView imageView = (ImageView) view
						.findViewById(R.id.dis_isread);
				imageView.setVisibility(View.INVISIBLE);
				intent.setClass(KnowledgeListActivity.this,
						KnowledgeContentActivity.class);
				intent.putExtra("KNOWLEDGE", kl);
				// The request code tells onActivityResult which type's list to reload.
				startActivityForResult(intent, number);
			}
		});

		// 启动多线程同步服务器的离线数据到本地离线数据库
		getDataByNetWork();
	}

	/**
	 * 返回之前界面数据刷新，完成刷新功能
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 检查是否存在回传数据
		if (data != null) {
			// 根据返回码刷新界面数据
			switch (requestCode) {
			// Runs only when the detail page returned data; otherwise nothing is refreshed.
			case 0:
				typeName = "功能类";
				adapter.list = getDate("功能类");
				adapter.notifyDataSetChanged();
				break;
			case 1:
				typeName = "人资类";
				adapter.list = getDate("人资类");
				adapter.notifyDataSetChanged();
				break;
			case 2:
				typeName = "业务类";
				adapter.list = getDate("业务类");
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

			// 因为当前界面数据，刷新界面信息
			init();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including right after onCreate, so the first list display comes
		// from here rather than from onCreate.
		init();
		super.onResume();
	}

	/**
	 * 启动多线程同步服务器的离线数据到本地离线数据库
	 */
	private void getDataByNetWork() {
		// 启动线程获取功能类的数据版本
		Thread functionThread = new Thread(new Runnable() {

			@Override
			public void run() {
				GetKnowledgeTitleEntity entity1 = new GetKnowledgeTitleEntity();
				// version is read when the thread runs. It is only assigned in onClick, so it is
				// null unless a button was clicked first.
				entity1.setVersion(version);
				entity1.setTypeName("功能类");
				KnowledgeGetTask getTask = new KnowledgeGetTask();
				getTask.getKnowledgeTitle(entity1);
			}
		});

		functionThread.start();

		// 启动线程获取业务类的数据版本
		Thread humanThread = new Thread(new Runnable() {

			@Override
			public void run() {
				GetKnowledgeTitleEntity entity2 = new GetKnowledgeTitleEntity();
				entity2.setVersion(version);
				entity2.setTypeName("业务类");
				KnowledgeGetTask getTask = new KnowledgeGetTask();
				getTask.getKnowledgeTitle(entity2);
			}
		});
		humanThread.start();

		// 启动线程获取人资类的数据版本
		Thread businessThread = new Thread(new Runnable() {

			@Override
			public void run() {
				GetKnowledgeTitleEntity entity3 = new GetKnowledgeTitleEntity();
				entity3.setVersion(version);
				entity3.setTypeName("人资类");
				KnowledgeGetTask getTask = new KnowledgeGetTask();
				getTask.getKnowledgeTitle(entity3);
			}
		});
		businessThread.start();
		
	}

	/**
	 * 数据初始化
	 */
	@SuppressLint("ResourceAsColor")
	private 	void init() {
		// 根据数据获取功能类下的知识数据
		listFunction = getDate("功能类");
		listBusiness = getDate("业务类");
		listHumanresources = getDate("人资类");
		// A null or empty typeName falls back to 功能类.
		if (typeName == null || typeName.equals("")) {
			typeName = "功能类";
			// 定义一个数据适配列表
			adapter = new ListKnowldageAdapter(listFunction, this);
		} else {
			// 定义一个数据适配列表
			if (typeName.equals("人资类")) {
				adapter = new ListKnowldageAdapter(listHumanresources,
						KnowledgeListActivity.this);
			} else if (typeName.equals("业务类")) {
				adapter = new ListKnowldageAdapter(listBusiness,
						KnowledgeListActivity.this);
			} else if (typeName.equals("功能类")) {
				adapter = new ListKnowldageAdapter(listFunction,
						KnowledgeListActivity.this);
			}
		}
		list.setAdapter(adapter);
		getDateCount(typeName);
	}

	// 获得数据
	public List<Knowledge> getDate(String type) {
		return knowledgeService.getKnowledgelist(type);
	}

	// 获取该类型下的知识库条数
	public void getDateCount(String type) {
		// All three labels are reset first, so only the selected type shows counts. For example, 3
		// unread out of 10 gives "功能类3/10".
		int listSize = knowledgeService.getKnowledgelist(type).size();
		btnfunction.setText("功能类");
		btnhumanresources.setText("人资类");
		btnbusiness.setText("业务类");
		int readCount = knowledgeService.getCountKnowledge(type, "未读");
		if (type.equals("功能类")) {
			btnfunction.setText("功能类" + "" + readCount + "/" + listSize);
		} else if (type.equals("人资类")) {
			btnhumanresources.setText("人资类" + "" + readCount + "/" + listSize);
		} else if (type.equals("业务类")) {
			btnbusiness.setText("业务类" + "" + readCount + "/" + listSize);
		}
	}

	// 获取知识库的条件搜索
	public List<Knowledge> getKnowledgeByTitle(String title) {
		return knowledgeService.getKnowledgeByTitle(title);
	}

	/**
	 * 获取到同步服务器数据的消息
	 */
	@Override
	public void threadMessage(Message msg) {
		super.threadMessage(msg);
		// 获取到功能类的数据
		if (msg.what == Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGEFUNCTION_OK
				.ordinal()) {
			countUpdate++;
			listFunction = getDate("功能类");
			// Other types only refresh their cached list; the ListView is rebuilt only for the
			// type on screen.
			if (typeName.equals("功能类")) {
				list.setAdapter(new ListKnowldageAdapter(listFunction, this));
				getDateCount("功能类");
			}
			// 未获取到功能类的数据
		} else if (msg.what == Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGEFUNCTION_FAILE
				.ordinal()) {
			UIUtils.showToast(this, "数据同步更新失败！");
			// 获取到人资类的数据
		} else if (msg.what == Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGEHUMAN_OK
				.ordinal()) {
			countUpdate++;
			listHumanresources = getDate("人资类");
			if (typeName.equals("人资类")) {
				list.setAdapter(new ListKnowldageAdapter(listHumanresources,
						this));
				getDateCount("人资类");
			}
			// 获取到业务类的数据
		} else if (msg.what == Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGEBUSINESS_OK
				.ordinal()) {
			countUpdate++;
			listBusiness = getDate("业务类");
			if (typeName.equals("业务类")) {
				list.setAdapter(new ListKnowldageAdapter(listBusiness,
						this));
				getDateCount("业务类");
			}
		}
		
		// Three successful syncs in any order trigger one toast and a sound.
		if(countUpdate==3){
			countUpdate = 0;
			UIUtils.showToast(this,"知识库数据同步更新成功！");
			final MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.scan_gan_cs);
			mediaPlayer.start();
		}
	}

	/**
	 * 页面按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_function:
			// Clicks are ignored until init() has loaded this list.
			if (listFunction != null) {
				typeName = "功能类";
				// The per-type version property is only read here.
				version = PropertieUtils.getProperties("functionVersion");
				listFunction = getDate("功能类");
				list.setAdapter(new ListKnowldageAdapter(listFunction, this));
				getDateCount("功能类");
				changColor(v);
			}
			break;
		case R.id.btn_human_resources:
			if (listHumanresources != null) {
				typeName = "人资类";
				version = PropertieUtils.getProperties("humanVersion");
				listHumanresources = getDate("人资类");
				list.setAdapter(new ListKnowldageAdapter(listHumanresources,
						this));
				getDateCount("人资类");
				changColor(v);
			}
			break;

		case R.id.btn_business:
			if (listBusiness != null) {
				typeName = "业务类";
				version = PropertieUtils.getProperties("businessVersion");
				listBusiness = getDate("业务类");
				list.setAdapter(new ListKnowldageAdapter(listBusiness, this));
				getDateCount("业务类");
				changColor(v);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 改变按钮文字颜色
	 * 
	 * @param v
	 */
	private void changColor(View v) {
		btnbusiness.setTextColor(getResources().getColor(R.color.black));
		btnfunction.setTextColor(getResources().getColor(R.color.black));
		btnhumanresources.setTextColor(getResources().getColor(R.color.black));
		// Any id other than function or business highlights the human resources button.
		if (v
				.getId() == R.id.btn_function) {
			btnfunction.setTextColor(getResources().getColor(
					R.color.brilarix_yellow));

		} else if (v
				.getId() == R.id.btn_business) {
			btnbusiness.setTextColor(getResources().getColor(
					R.color.brilarix_yellow));
		} else
			btnhumanresources.setTextColor(getResources().getColor(
					R.color.brilarix_yellow));
	}

	/**
	 * 是否为搜索动作
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// 键盘搜索事件
			// 收起键盘
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state; the isActive check makes the toggle
			// serve to hide it here.
			if (imm.isActive()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			String title = txsearch.getText().toString();

			// 新的界面跳转
			Intent intentSub = new Intent();
			intentSub.putExtra("title", title);
			intentSub.setClass(this, SearchKnowledgeListActivity.class);
			startActivity(intentSub);
		}
		// Returns true for every action id, so non-search actions are consumed too.
		return true;
	}

}
