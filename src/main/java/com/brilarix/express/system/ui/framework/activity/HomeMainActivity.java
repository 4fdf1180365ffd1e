/*
 * Hosts four menu Activities as swipeable ViewPager pages, with a RadioButton row that mirrors the
 * current page. A LocalActivityManager in single mode starts each tab Activity and hands its decor
 * view to the pager adapter; only the selected tab stays resumed, and the host's lifecycle is
 * forwarded to the manager. Before the pages are built the database is upgraded and the init
 * service is started from a background thread. Swipes and button taps both end in selectTab, which
 * keeps the checked button and the resumed Activity in step.
 */
package com.brilarix.express.system.ui.framework.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.brilarix.express.R;
import com.brilarix.express.system.async.service.AsyncInitService;
import com.brilarix.express.util.db.DBHelper;

/**
 * 主页：底部四个标签(常用、揽件、派送、综合)，每页是一个功能菜单Activity，放在ViewPager里左右切换。
 * 进入时升级业务库并启动异步初始化服务(后台上传、推送、数据字典)。
 */
public class HomeMainActivity extends BasicActivity {

	/** 各标签页的Activity，与radio_button0..3对应 */
	private static final Class<?>[] TAB_ACTIVITIES = { CommonUseGridActivity.class,
			AccpetGridActivity.class, DeliveryGridActivity.class, AssistGridActivity.class };

	private static final int[] TAB_BUTTONS = { R.id.radio_button0, R.id.radio_button1,
			R.id.radio_button2, R.id.radio_button3 };

	/** 管理嵌入的标签页Activity，只有当前页处于resume状态 */
	private LocalActivityManager manager;

	private ViewPager vPager;

	private RadioButton[] tabButtons = new RadioButton[TAB_BUTTONS.length];

	private View[] pages = new View[TAB_ACTIVITIES.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dispatchCreate must come before any startActivity call, because the manager refuses to
		// add children until it has reached the created state.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(null);
		setContentView(R.layout.activity_home);
		// This upgrade finishes before the service thread is started, so the service starts
		// against the upgraded database.
		DBHelper.updateDB();
		new Thread(new StartInitServiceThread()).start();

		// Index i ties TAB_ACTIVITIES, TAB_BUTTONS and pages together, so the three arrays must
		// keep the same length and order.
		for (int i = 0; i < TAB_ACTIVITIES.length; i++) {
			pages[i] = startTab(i).getDecorView();
			final int index = i;
			tabButtons[i] = (RadioButton) findViewById(TAB_BUTTONS[i]);
			// The listener reads vPager only when tapped, so assigning vPager after this loop is
			// fine.
			tabButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					vPager.setCurrentItem(index);
				}
			});
		}
		vPager = (ViewPager) findViewById(R.id.vPager);
		vPager.setAdapter(new TabPagerAdapter());
		// A limit equal to the page count keeps every page attached, so each decor view is added
		// to the pager once and is not removed by normal paging.
		vPager.setOffscreenPageLimit(pages.length);
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Starting tabs in the loop leaves the last one resumed. This call resumes tab 0 and
		// checks its button to match the pager's first page.
		selectTab(0);
	}

	/**
	 * 启动(或恢复)第index个标签页的Activity
	 */
	private android.view.Window startTab(int index) {
		// The simple class name serves as the manager's id, so starting the same tab again reuses
		// its Activity and makes it the resumed one.
		Class<?> cls = TAB_ACTIVITIES[index];
		return manager.startActivity(cls.getSimpleName(), new Intent(this, cls));
	}

	private void selectTab(int index) {
		startTab(index);
		tabButtons[index].setChecked(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		// Children are paused before the host, and they are resumed after it in onResume, so a tab
		// never runs while its host is paused.
		manager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onStop() {
		manager.dispatchStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	private class TabPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages[position]);
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 初始化异步Service
	 */
	private class StartInitServiceThread implements Runnable {

		@Override
		public void run() {
			startService(new Intent(HomeMainActivity.this, AsyncInitService.class));
		}
	}
}
