/*
 * Shows one knowledge entry passed in the "KNOWLEDGE" intent extra. It fills in the title and date
 * at once and fetches the body on a background thread through KnowledgeGetTask, using the title
 * and the stored "titleVersion" property. When the OK message arrives, it reloads the entry by id
 * from KnowledgeService and shows its content; the fail message shows a toast. The learn button
 * marks the entry through KnowledgeService, broadcasts "com.brilarix.express.notifyknowledge",
 * sets result 0 and closes the screen.
 */
package com.brilarix.express.synthesize.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.annotation.view.InjectView;
import com.brilarix.express.R;
import com.brilarix.express.synthesize.knowledge.entity.Knowledge;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeGetTask;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeService;
import com.brilarix.express.synthesize.knowledge.service.KnowledgeServiceimpl;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.common.ui.UIUtils;

public class KnowledgeContentActivity extends BasicActivity implements View.OnClickListener {
	@InjectView(R.id.tx_title)
	TextView txtitle;
	@InjectView(R.id.tx_content)
	TextView txcontent;
	@InjectView(R.id.tx_date)
	TextView txdate;
	@InjectView(R.id.btn_leaning)
	Button btn_leaning;

	@InjectView(R.id.img_learning)
	ImageView imgLearning;

	/**
	 * Set only by init, and only when the KNOWLEDGE extra is present; threadMessage and onClick
	 * both read it.
	 */
	public Knowledge entity;
	public KnowledgeService knowledgeService;
	public String titleName;

	public String version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_content);
		btn_leaning.setOnClickListener(this);
		this.knowledgeService = new KnowledgeServiceimpl();
		setTitleText("知识库");
		// init must run before getDataByNetWork because it sets titleName and version, which are
		// the request parameters.
		init();
		// 调用获取内容的网络请求
        getDataByNetWork();
	}
	
	/**
     * 方法描述：获取数据请求内容
     */
    private void getDataByNetWork() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any return value is ignored; the screen reacts only to the GETKNOWDLGECONTENT
                // messages handled in threadMessage.
                new KnowledgeGetTask().getKnowledgeContent(titleName, version);
            }
        }).start();
    }

    @Override
    public void threadMessage(Message msg) {
        super.threadMessage(msg);
        if (msg.what == Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGECONTENT_OK.ordinal()) {
            //获取内容后，重新读取并显示内容
            entity = knowledgeService.getKnowledgeById(entity.id);
            txcontent.setText(entity.content);
        } else if (msg.what == Constants.MessageHandlerEnum.HTREAD_MSG_GETKNOWDLGECONTENT_FAILE.ordinal()) {
            UIUtils.showToast(this, "内容获取失败！");
        }
    }

	private void init() {
		// 获取传入的知识条目
		Intent intent = this.getIntent();
		Object obj = intent.getExtras().get("KNOWLEDGE");
		if (obj != null) {
			this.entity = (Knowledge) obj;
			// 记录当前选中的类别，用于返回时，再次重新加载此类别下的列表
			PropertieUtils.setProperties("typeName", this.entity.typeName);
			// An entry already marked 已读 hides the learn button and shows the learned image
			// instead.
			if (this.entity.isRead.equals("已读")) {
				this.btn_leaning.setVisibility(View.INVISIBLE);
				imgLearning.setVisibility(View.VISIBLE);
			}
			// 记录标题及版本号，作为请求网络的参数
			this.titleName = this.entity.title;

			// The version comes from a shared property rather than from the entry, so it is
			// whatever was last stored under "titleVersion".
			this.version = PropertieUtils.getProperties("titleVersion");
			// 将对象的值绑定到视图
			this.txtitle.setText(this.entity.title);
			this.txdate.setText(this.entity.date);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_leaning:
			// The button is hidden only when the update succeeds, but the broadcast, setResult and
			// finish run either way.
			if (knowledgeService.updateKnowledgeStatus(entity)) {
				this.btn_leaning.setVisibility(View.INVISIBLE);
			}
			Intent in = new Intent("com.brilarix.express.notifyknowledge");
			getApplicationContext().sendBroadcast(in);
			Intent intent = new Intent(this, KnowledgeListActivity.class);
			this.setResult(0, intent);
			this.finish();
			break;

		default:
			break;
		}
	}

}
