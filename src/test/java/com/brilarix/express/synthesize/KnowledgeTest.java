/*
 * Exercises the knowledge screens: opening the list syncs the titles from the server, a title
 * opens its article, and learning the article updates both the tab counters and the grid badge.
 * Setup starts the server, logs a courier in and opens the list from the assist grid's intent. It
 * waits for the sync toast, so every test starts with the synced titles. Each follow-on screen,
 * the article or the search results, is built from the intent the list started, as Android would
 * build it.
 */
package com.brilarix.express.synthesize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.synthesize.knowledge.KnowledgeContentActivity;
import com.brilarix.express.synthesize.knowledge.KnowledgeListActivity;
import com.brilarix.express.synthesize.knowledge.SearchKnowledgeListActivity;
import com.brilarix.express.synthesize.knowledge.entity.Knowledge;
import com.brilarix.stub.server.BusinessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
	BusinessServer server;
	/**
	 * The list screen opened in setup; both tests click on it and read the intents it starts.
	 */
	KnowledgeListActivity list;

	@Before
	public void openKnowledge() {
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		list = Robolectric.buildActivity(KnowledgeListActivity.class, AssistGrid.tap(R.string.knowledge)).setup().get();
		AssistGrid.awaitToast("知识库数据同步更新成功！"); // three KNOW_TITLE answers
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The three KNOW_TITLE answers fill the tabs; KNOW_CONTENT shows the article; learning it lowers the grid badge. */
	@Test
	public void titlesSyncAndLearningAnArticleLowersTheBadge() {
		// Each tab label is its name followed by two counts; right after the sync both tabs read
		// 2/2.
		assertEquals("功能类2/2", text(list, R.id.btn_function));
		list.findViewById(R.id.btn_business).performClick();
		assertEquals("业务类2/2", text(list, R.id.btn_business));

		ListView rows = (ListView) list.findViewById(R.id.lv_konwledge_item);
		// The test does not fix the order of the two business rows, so it picks whichever position
		// holds the article "代收货款签收流程".
		int pos = ((Knowledge) rows.getAdapter().getItem(0)).title.equals("代收货款签收流程") ? 0 : 1;
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
		Intent open = Shadows.shadowOf(list).getNextStartedActivity();
		KnowledgeContentActivity content = Robolectric.buildActivity(KnowledgeContentActivity.class, open).setup().get();
		AssistGrid.await(() -> text(content, R.id.tx_content).length() > 0);
		assertEquals("先收款再签收,刷卡须核对金额。", text(content, R.id.tx_content));

		content.findViewById(R.id.btn_leaning).performClick();
		// Learning closes the article screen; settle gives that work time to finish before the
		// checks.
		TestSupport.settle(100);
		assertTrue(content.isFinishing());
		// The grid badge now reads 4, and after the business tab is clicked again its first count
		// has dropped from 2 to 1.
		assertEquals("4", AssistGrid.grid.tvKnowledgeView.getText().toString());
		list.findViewById(R.id.btn_business).performClick();
		assertEquals("业务类1/2", text(list, R.id.btn_business));
	}

	/** The search box opens the matching titles; a title that matches nothing is reported. */
	@Test
	public void searchFindsStoredTitlesAndReportsAMiss() {
		TextView search = (TextView) list.findViewById(R.id.tx_search);
		search.setText("签收");
		// IME_ACTION_SEARCH on the box runs the search; the matches open in a separate screen.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchKnowledgeListActivity found = Robolectric
				.buildActivity(SearchKnowledgeListActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) found.findViewById(R.id.lv_search_konwledge_item);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("代收货款签收流程", ((Knowledge) rows.getAdapter().getItem(0)).title);

		search.setText("航空");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Only setup is run here: building the result screen for a title that matches nothing is
		// enough to show the miss toast.
		Robolectric.buildActivity(SearchKnowledgeListActivity.class, Shadows.shadowOf(list).getNextStartedActivity()).setup();
		assertEquals("未找到对应的知识库", ShadowToast.getTextOfLatestToast());
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
