/*
 * Logs in as tally person 20001, checks that login leads to TransitMainActivity, then checks its
 * grid: every tile has a label and an icon, the labels form exactly the load, unload and variance
 * set, the background init service is started, and the unload tile opens UnloadTaskListActivity.
 * The server is started inside the test and stopped by tearDown.
 */
package com.brilarix.express.system.ui.framework;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.async.service.AsyncInitService;
import com.brilarix.express.system.ui.framework.activity.TransitMainActivity;
import com.brilarix.stub.server.BusinessServer;
import com.brilarix.transit.unload.activity.UnloadTaskListActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The tally person's home: tiles taken from the manifest's labels and icons of the load, unload and variance screens. */
@RunWith(RobolectricTestRunner.class)
public class TallyHomeTest {
	BusinessServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tallyHomeShowsTheThreeTransitScreensAndOpensOne() {
		server = TestSupport.startServer();
		Intent next = TestSupport.login(server, "20001", PdaLoginInfo.UserType.TALLYPERSON);
		assertEquals(TransitMainActivity.class.getName(), next.getComponent().getClassName());
		TransitMainActivity home = Robolectric.buildActivity(TransitMainActivity.class, next).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.GridViewId);
		Set<String> labels = new HashSet<String>();
		// Stays -1 if no tile carries the unload label; the item click at the end would then fail.
		int unload = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View tile = grid.getAdapter().getView(i, null, grid);
			String label = ((TextView) tile.findViewById(R.id.TextItemId)).getText().toString();
			// The label is the assertion message, so a missing icon names its tile.
			assertNotNull(label, ((ImageView) tile.findViewById(R.id.ImageItemId)).getDrawable());
			labels.add(label);
			unload = "卸车任务".equals(label) ? i : unload;
		}
		// A set comparison ignores order and collapses duplicates, so this checks the distinct
		// labels only.
		assertEquals(Set.of("装车交接", "卸车任务", "卸车差异报告"), labels);
		Intent service = null;
		// Polls up to 100 rounds of settle(20) until a started service is recorded.
		for (int i = 0; i < 100 && service == null; i++) {
			TestSupport.settle(20); // the screen starts the service from a thread of its own
			service = Shadows.shadowOf(home).getNextStartedService();
		}
		assertEquals(AsyncInitService.class.getName(), service.getComponent().getClassName());
		// The recorded index is clicked, so the opened screen must belong to the unload label,
		// wherever that tile sits.
		grid.performItemClick(grid.getAdapter().getView(unload, null, grid), unload, unload);
		assertEquals(UnloadTaskListActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
