/*
 * Checks what the init service does after a courier logs in. It deletes queued upload rows older
 * than the keep period, loads the dictionaries into application attributes and asks the server for
 * the courier's receiving status. It then starts the scheduler service, whose tasks run until the
 * database backup file appears. The test seeds the server and the queue first, runs the service
 * through BackgroundWorkTest.runService, then runs the service it started and polls until the
 * backup appears.
 */
package com.brilarix.express.system.async;

import static org.junit.Assert.*;

import android.content.Intent;

import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo.UserType;
import com.brilarix.express.system.async.dao.AsyncExDataDao;
import com.brilarix.express.system.async.entity.AsyncConstants;
import com.brilarix.express.system.async.entity.AsyncDataEntity;
import com.brilarix.express.system.async.service.AsyncInitService;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.ExpressApplication.Status;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.io.FileUtils;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** After a courier's login: the init service clears old rows, loads the dictionaries and starts the task scheduler. */
@RunWith(RobolectricTestRunner.class)
public class AsyncInitServiceTest {
	BusinessServer server;
	/**
	 * Kept so that tearDown destroys the scheduler even when an assertion fails partway through.
	 */
	ServiceController<?> scheduler;

	@After
	public void tearDown() {
		if (scheduler != null) {
			scheduler.destroy();
		}
		server.stop();
	}

	@Test
	public void courierLoginRunsInitServiceAndScheduler() throws Exception {
		server = TestSupport.startServer();
		// The server's status for courier 10001 is set before login; at the end the test expects
		// Constants.RCV_STATUS to read STOP.
		server.state().withObjectProperty("rcvStatus").put("10001", "CLOSE");
		TestSupport.login(server, "10001", UserType.COURIER);
		// queue rows of 8 days and of today: clear/clearBusinessDate.txt keeps T_PDAM_ASYNCDATA 7 days
		queueRow("OLD", 8);
		queueRow("NEW", 0);
		// what the home screen's start thread asks for
		Intent next = BackgroundWorkTest.runService(AsyncInitService.class,
				new Intent(RuntimeEnvironment.getApplication(), AsyncInitService.class)).next;
		// The dictionaries the init service loaded include a non-empty PDA_TRANS_TYPE list.
		assertFalse(((List<?>) ExpressApplication.getInstance().getAttribute(Status.PDA_TRANS_TYPE)).isEmpty());
		assertEquals(TaskHelper.class.getName(), next.getComponent().getClassName());
		scheduler = BackgroundWorkTest.runService(TaskHelper.class, next).controller;
		// A set TaskHelper.ctx shows that the scheduler service was created.
		assertNotNull(TaskHelper.ctx);
		// the last task of the scheduler's list backs the business database up
		final File backup = new File(FileUtils.baseDBFile() + "business_backup.db");
		BackgroundWorkTest.waitFor(() -> backup.isFile());
		// the init service and QueryRcvStatusTask both ask for the logged-in courier's receiving status
		List<JsonNode> queries = BackgroundWorkTest.requests(server, "ACCT_28");
		// At least two requests, because the init service and the task each ask; more can arrive
		// while the scheduler keeps running.
		assertTrue(queries.size() >= 2);
		for (JsonNode r : queries) {
			assertEquals("10001", r.path("body").path("creatorCode").asText());
		}
		assertEquals("STOP", Constants.RCV_STATUS);
		// intQuery returns -1 when no row matches, so -1 means OLD was deleted and 1 means NEW was
		// kept.
		assertEquals(-1, BackgroundWorkTest.intQuery("select 1 from T_PDAM_ASYNCDATA where id = 'OLD'"));
		assertEquals(1, BackgroundWorkTest.intQuery("select 1 from T_PDAM_ASYNCDATA where id = 'NEW'"));
	}

	/**
	 * Saves a waiting queue row created daysAgo whole days before now; 8 gives now minus 691200000
	 * ms, and the long literal keeps that product from overflowing int.
	 */
	private static void queueRow(String id, int daysAgo) {
		AsyncDataEntity row = new AsyncDataEntity();
		row.setId(id);
		row.setJsonStr("{}");
		row.setAsyncState(AsyncConstants.ASYNC_STATUE_WAIT);
		row.setAsyncCount(0);
		row.setCreateTime(DateUtils.convertDateToString(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
		new AsyncExDataDao().saveAsncData(row);
	}
}
