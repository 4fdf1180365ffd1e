/*
 * Shows a welcome screen listing maintenance messages read from the XML asset
 * config/welcome_config.xml, then sends the user to the login screen. onCreate runs four steps in
 * a fixed order. First it parses the asset into a list of entities, then collects their titles.
 * Next it builds the pager page holding a ListView and the button. Last it builds the
 * page-indicator points. The points array, currentIndex and the pager's page list are shared
 * state: point clicks and page scrolls both route through setCurDot, which keeps exactly one point
 * disabled to mark the current page.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.login.LoginActivity;
import com.brilarix.express.system.ui.framework.entity.UpdateInfoEntity;
import com.brilarix.express.util.common.PropertieUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @Description: 爜登口袋维护内容展示
 */
public class WelcomeActivity extends Activity {
	/**
	 * The activity itself, used to inflate views and create the list adapter and point views.
	 */
	private Context context = this;
	private List<View> listView;//活动子View集合
	private ViewPager viewPager;
	/**
	 * Index of the point currently shown as selected (disabled); only setCurDot changes it after
	 * initPoint sets it to 0.
	 */
	private int currentIndex;//当前维护信息集合的索引
	private ImageView[] points;//当前维护信息集合翻页标记数组
	private Button experienceBtn;//跳转到login页面按钮
	private ArrayList<UpdateInfoEntity> updateInfoList;//维护信息实体集合
	private ArrayList<String> updateTitleMessageArray;//维护标记信息集合
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The later steps depend on this order: initData and initView read updateInfoList, and
		// initPoint reads the page list that initView fills.
		super.onCreate(savedInstanceState);
		//将标题隐藏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置为主页面
		setContentView(R.layout.welcome_page);
		//解析配置文件中的维护信息
		updateInfoList = parseWelcomeConfigXml();
		//初始化数据
		initData();
		//初始化视图
		initView();
		//初始化标记
		initPoint();
	}
	//解析配置文件
	public ArrayList<UpdateInfoEntity> parseWelcomeConfigXml() {
		// 声明集合
		ArrayList<UpdateInfoEntity> mUpdateInfoList = null;
		// 声明UpdateInfoEntity
		UpdateInfoEntity updateEntity = null;
		// An IO or parse failure is only printed, so the method returns whatever was built so far,
		// or null if the failure came before the START_DOCUMENT event was handled.
		try {
			/** 创建xmlpull解析器工厂 */
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			/** 从解析器工厂获取解析器 */
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			// 拿到input流
			InputStream inputStream = getAssets().open("config/welcome_config.xml");
			//设置输入流和编码
			xmlPullParser.setInput(inputStream, "UTF-8");
			//事件类型
			int eventType;
			/** 获取事件类型 */
			eventType = xmlPullParser.getEventType();
			//循环解析xml数据
			while (eventType != xmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// The parser's first event is START_DOCUMENT, so the list exists before any
				// closing UpdateMessage tag tries to add to it.
				case XmlPullParser.START_DOCUMENT://文档开始事件,可以进行数据初始化处理
					//初始化
					mUpdateInfoList = new ArrayList<UpdateInfoEntity>();
					break;
				case XmlPullParser.START_TAG://开始元素事件
					// An UpdateMessage element opens a new entity; the title and description
					// branches below write into that open entity, so those tags are expected to
					// sit inside an UpdateMessage.
					if ("UpdateMessage".equals(xmlPullParser.getName())) {
						updateEntity = new UpdateInfoEntity();//新建UpdateInfoEntity实体 
					} else if ("UpdateMessageTitle".equals(xmlPullParser.getName())) {
						// Advances from the start tag to the element's text event so getText
						// returns its content; an empty element leaves the end tag as the next
						// event instead.
						xmlPullParser.next();
						//获取维护信息标题
						updateEntity.setUpdateInfoTitle(xmlPullParser.getText());
					} else if ("UpdateMessageDescription".equals(xmlPullParser.getName())) {
						xmlPullParser.next();
						//获取维护信息内容
						updateEntity.setUpdateInfoDescription(xmlPullParser.getText());
					}
					break;
				case XmlPullParser.END_TAG://结束元素事件
					if ("UpdateMessage".equals(xmlPullParser.getName())) {
						// An entity is added only when its closing tag is reached, with whichever
						// of title and description were set; a missing description stays null and
						// is hidden by getView.
						mUpdateInfoList.add(updateEntity);
						// Cleared so fields cannot be written into an entity that has already been
						// added.
						updateEntity = null;//回归为null
					}
					break;
				default:
					break;
				}
				//进入下一个元素并触发相应事件
				eventType = xmlPullParser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return mUpdateInfoList;
	}
	//初始化数据
	public void initData(){
		// Titles are collected only when at least one message was parsed; otherwise
		// updateTitleMessageArray stays null.
		if(updateInfoList.size()>0){
			updateTitleMessageArray = new ArrayList<String>();
			for(int i=0;i<updateInfoList.size();i++){
				//获取维护信息标题保存在集合中
				updateTitleMessageArray.add(updateInfoList.get(i).getUpdateInfoTitle());
			}
		}
	}
	//初始化活动界面视图
	public void initView() {
		viewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		// Holds the pager's pages; only the one page built below is added, so the pager has a
		// single page.
		listView = new ArrayList<View>();
		//填充页面
		View lastPageView = LayoutInflater.from(this).inflate(R.layout.welcome_last_page, null);
		//取得列表控件
		ListView welcomeListView = (ListView) lastPageView.findViewById(R.id.welcome_page_list);
		//隐藏listView的分割线
		welcomeListView.setDividerHeight(0);
		// The adapter keeps the same list reference as the activity rather than a separate list.
		UpdateInfoListAdapter dataAdapter = new UpdateInfoListAdapter(context, updateInfoList);
		//给listview设置适配器
		welcomeListView.setAdapter(dataAdapter);
		listView.add(lastPageView);
		//设置viewpager适配器
		WelcomePagerAdapter pAdapter = new WelcomePagerAdapter(listView);
		viewPager.setAdapter(pAdapter);
		//设置viewpager选择监听
		viewPager.setOnPageChangeListener(new WelcomePageChangeListener());
		//取得体验按钮
		experienceBtn = (Button) lastPageView.findViewById(R.id.experience_btn);
		//设置按钮点击事件监听
		experienceBtn.setOnClickListener(new View.OnClickListener(){
			// The property is written before leaving, so the next launch can skip this screen.
			// finish removes this activity, so Back from login does not return here.
			public void onClick(View view) {
				//设置配置属性文件中状态为false，下一次判断为false，不进入到维护信息页面
				PropertieUtils.setProperties(PropertieUtils.status.WELCOME_PAGE_SHOW,"false");
				//跳转至登录界面
				Intent in = new Intent(WelcomeActivity.this, LoginActivity.class);
				startActivity(in);
				//渐变动画
				WelcomeActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			}
		});
	}
	//设置当前选中页面
	private void setCurView(int position) {
		// Ignores positions outside the page list so setCurrentItem only receives valid indexes.
		if (position < 0 || position >= listView.size()) {
			return;
		}
		viewPager.setCurrentItem(position);
	}
	//初始化标记
	private void initPoint() {
		//取得标记控件容器
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.point_layout);
		//当页面大于1时，显示标记
		if(listView.size()>1){
			// One slot per page; for example, 3 pages give points[0] through points[2].
			points = new ImageView[listView.size()];
			//创建点
			ImageView pointImage = new ImageView(context);
			pointImage.setLayoutParams(new LinearLayout.LayoutParams(30, 30));
			pointImage.setClickable(true);
			pointImage.setPadding(10, 10, 10, 10);
			pointImage.setImageResource(R.drawable.welcome_point);
			//循环设置各个点
			for(int i=0;i<listView.size();i++){
				points[i] = pointImage;
				//默认为可选状态
				points[i].setEnabled(true);
				// The click handler reads the position from the view tag, which is set just below
				// and before any click can happen.
				points[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//获取位置
						int position = (Integer) v.getTag();
						//设置当前选中页面
						setCurView(position);
						//标记当前选中点
						setCurDot(position);
					}
				});
				//设置位置tag，方便取出与当前位置对应
				points[i].setTag(i);
			}
			//设置当前选中项为第一个
			currentIndex = 0;
			// The disabled state marks the selected point; setCurDot later enables the old point
			// and disables the new one.
			points[currentIndex].setEnabled(false);
		}else{
			// With one page or none there is nothing to page through, so the indicator container
			// is removed from the layout.
			linearLayout.setVisibility(View.GONE);
		}
	}
	//实现适配器
	public class WelcomePagerAdapter extends PagerAdapter{
		/**
		 * The same list object as the activity's page list.
		 */
		public List<View> plistView;
		public WelcomePagerAdapter(List<View> listView){
			plistView = listView;
		}
		//滑动切换的时候销毁当前的组件 
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listView.get(position));
		}
		//每次滑动的时候生成的组件  
		@Override
		public Object instantiateItem(View container, int position) {
			// 给viewGroup添加组件
			((ViewPager) container).addView(plistView.get(position), 0);
			// The page view itself is returned as the item key, which is why isViewFromObject
			// compares by identity.
			return plistView.get(position);
		}
		@Override
		public int getCount() {
			return plistView.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	//适配器设置
	public class UpdateInfoListAdapter extends BaseAdapter {
		private ArrayList<UpdateInfoEntity> updateArray;
		private Context context;
		public UpdateInfoListAdapter(Context context){
			this.context = context;
		}
		public UpdateInfoListAdapter(Context context,ArrayList<UpdateInfoEntity> updateInfoList){
			this.context = context;
			this.updateArray = updateInfoList;
		}
		@Override
		public int getCount() {
			return updateArray.size();
		}
		@Override
		public Object getItem(int position) {
			return updateArray.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means a new row is inflated; otherwise the recycled row is
			// rebound with the same steps.
			if(convertView == null){
				//填充一个listView子项
				View view = LayoutInflater.from(context).inflate(R.layout.welcome_page_list_item, null);
				//获取更新信息标题
				TextView titleTextView = (TextView) view.findViewById(R.id.update_title);
				//通过位置获取实体对象
				UpdateInfoEntity updateEntity = updateArray.get(position);
				//设置标题
				titleTextView.setText(updateEntity.getUpdateInfoTitle());
				//获取控件内容
				TextView descriptionTextView = (TextView) view.findViewById(R.id.update_description);
				//获取维护信息内容
				String updateEntityDescription = updateEntity.getUpdateInfoDescription();
				//当维护内容为null时，不现实内容
				if(updateEntityDescription==null){
					descriptionTextView.setVisibility(View.GONE);
				}else{
					descriptionTextView.setVisibility(View.VISIBLE);
					descriptionTextView.setText(updateEntityDescription);
				}
				convertView = view;
			} else {
				TextView titleTextView = (TextView) convertView.findViewById(R.id.update_title);
				UpdateInfoEntity updateEntity = updateArray.get(position);
				titleTextView.setText(updateEntity.getUpdateInfoTitle());
				TextView descriptionTextView = (TextView) convertView.findViewById(R.id.update_description);
				String updateEntityDescription = updateEntity.getUpdateInfoDescription();
				//当维护内容为null时，不现实内容
				if(updateEntityDescription==null){
					descriptionTextView.setVisibility(View.GONE);
				}else{
					// Visibility is set back to VISIBLE because a recycled row may have been
					// hidden for an earlier item with no description.
					descriptionTextView.setVisibility(View.VISIBLE);
					descriptionTextView.setText(updateEntityDescription);
				}
			}
			return convertView;
		}

	}
	
	//设置当前选中点
	private void setCurDot(int positon) {
		// Skips out-of-range positions and the current one. For example, with currentIndex 0 and
		// position 2, points[2] is disabled, points[0] re-enabled and currentIndex becomes 2.
		if (positon < 0 || positon > listView.size() - 1 || currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}
	
	//页面滑动监听，根据页面来设置滑动显示标记
	public class WelcomePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The first argument is the index of the page currently at the left edge, and this
			// fires repeatedly during a drag, so the point follows the pager while it scrolls.
			setCurDot(arg0);
		}

		@Override
		public void onPageSelected(int arg0) {
			
		}
		
	}

	
}
