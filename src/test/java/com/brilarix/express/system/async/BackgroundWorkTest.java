/*
 * Runs the background jobs directly or through their services, then checks the queue tables and
 * the data the server recorded. The helpers are shared with AsyncInitServiceTest: runService
 * creates and starts a service and captures the next service it started, and waitFor polls a
 * condition. requests filters the server's recorded requests by operType, and intQuery reads one
 * integer from the app database. homeAt puts a logged-in courier on the pick-up screen at a known
 * location, with the last report six minutes old, so that a GPS report is due.
 */
package com.brilarix.express.system.async;

import static org.junit.Assert.*;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo.UserType;
import com.brilarix.express.system.async.dao.AsyncExDataDao;
import com.brilarix.express.system.async.dao.AsyncUploadFileDao;
import com.brilarix.express.system.async.service.AsyncDataSendTask;
import com.brilarix.express.system.async.service.AsyncInitService;
import com.brilarix.express.system.async.service.AsyncLocationInfoSendTask;
import com.brilarix.express.system.async.service.AsyncUploadFileTask;
import com.brilarix.express.system.async.service.task.manager.TaskHelperForScan;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.ui.framework.activity.AccpetGridActivity;
import com.brilarix.express.system.ui.framework.activity.TransitMainActivity;
import com.brilarix.express.util.card.ConsumeResultBean2;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.stub.server.BusinessServer;
import com.brilarix.transit.load.entity.LoadScanEntity;
import com.brilarix.transit.load.service.LoadTaskService;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** Background work after login: the upload queues, the tally scan scheduler, the e-ticket image upload, the GPS report. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
	BusinessServer server;
	/**
	 * Only tests that start a scheduler set this; tearDown destroys it, and it checks both fields
	 * for null because not every test sets them.
	 */
	ServiceController<? extends Service> scheduler;

	@After
	public void tearDown() {
		if (scheduler != null) {
			scheduler.destroy();
		}
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void recordQueuedWhileServerIsDownIsSentWhenItIsBack() throws Exception {
		server = TestSupport.startServer();
		homeAt(31.2304, 121.4737);
		// Kept so the server can be restarted on the same port that the app already uses.
		int port = server.getPort();
		server.stop();
		// With the server down the report cannot be sent and is queued; settle lets the task's
		// work finish.
		new AsyncLocationInfoSendTask().execute();
		TestSupport.settle(200);
		AsyncExDataDao queue = new AsyncExDataDao();
		// A send attempt against the stopped server keeps the row and raises its attempt count to
		// 1.
		new AsyncDataSendTask().execute();
		assertEquals(1, queue.queryAsyncDataList().size());
		assertEquals(1, intQuery("select asynccount from T_PDAM_ASYNCDATA"));

		// Restarted on the same port, so the next send empties the queue and the server records
		// one GPS point carrying the courier's code.
		server = BusinessServer.start(port);
		new AsyncDataSendTask().execute();
		assertTrue(queue.queryAsyncDataList().isEmpty());
		JsonNode gps = server.state().path("received").path("gps");
		assertEquals(1, gps.size());
		assertEquals("31.2304", gps.get(0).path("latitude").asText());
		assertEquals("10001", gps.get(0).path("userCode").asText());
	}

	@Test
	public void gpsReportIsQueuedAtMostEveryFiveMinutes() throws Exception {
		server = TestSupport.startServer();
		homeAt(31.2304, 121.4737);
		// The first run queues a report because the last one is six minutes old; a second run
		// right after it queues nothing, even from a new position, so one GPS_02 row remains.
		new AsyncLocationInfoSendTask().execute();
		TestSupport.settle(200);
		moveTo(31.2400, 121.4800);
		new AsyncLocationInfoSendTask().execute();
		TestSupport.settle(200);
		AsyncExDataDao queue = new AsyncExDataDao();
		assertEquals(1, queue.queryAsyncDataListByOperType("GPS_02").size());

		// The last report is backdated to five minutes plus one second, which makes the next run
		// queue a second row.
		PropertieUtils.setProperties("locationDate", minutesAgo(5));
		new AsyncLocationInfoSendTask().execute();
		TestSupport.settle(200);
		assertEquals(2, queue.queryAsyncDataListByOperType("GPS_02").size());
	}

	@Test
	public void tallyScanBatchIsAcknowledgedPerElement() throws Exception {
		server = TestSupport.startServer();
		// The tally person's login intent opens the transit main screen, whose thread asks for the
		// init service; startedService waits for that request.
		Robolectric.buildActivity(TransitMainActivity.class,
				TestSupport.login(server, "20001", UserType.TALLYPERSON)).setup();
		Intent next = runService(AsyncInitService.class, startedService(AsyncInitService.class)).next;
		// For a tally person, the init service starts TaskHelperForScan.
		assertEquals(TaskHelperForScan.class.getName(), next.getComponent().getClassName());
		scheduler = runService(TaskHelperForScan.class, next).controller;
		List<String> ids = new ArrayList<String>();
		for (String wbl : new String[] { "1000000001", "1000000002", "1000000003" }) {
			LoadScanEntity scan = new LoadScanEntity();
			scan.setId("S" + wbl);
			scan.setWblCode(wbl);
			scan.setTaskCode("ZC0001");
			scan.setScanTime(new Date());
			new LoadTaskService().scanLoadTask(scan, "ZC0001");
			ids.add(scan.getId());
		}
		// Waits until all three scan rows reach asyncstate 3, then checks that each scan id
		// reached the server as a LOAD_04 body.
		waitFor(() -> intQuery("select count(*) from T_PDAM_ASYNCSCANDATA where asyncstate = 3") == 3);
		List<String> received = new ArrayList<String>();
		for (JsonNode r : requests(server, "LOAD_04")) {
			received.add(r.path("body").path("id").asText());
		}
		assertTrue(received.containsAll(ids));
	}

	@Test
	public void eTicketImageIsUploadedAndAMissingFileIsMarkedFailed() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", UserType.COURIER);
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ticket1.png");
		// The bytes written as the image file; the server must receive exactly these bytes,
		// Base64-encoded.
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0x0d, (byte) 0xff, 0x0a };
		Files.write(png.toPath(), image);
		AsyncUploadFileDao.saveTransDetailToDbYbx(ticket("T1", "file://" + png.getAbsolutePath()), "1");
		AsyncUploadFileDao.saveTransDetailToDbYbx(ticket("T2", png.getAbsolutePath() + ".gone"), "1");

		// One run uploads only T1; the sent ticket ends with uploadstate 3 and the ticket with the
		// missing file ends with 2.
		new AsyncUploadFileTask().execute();
		JsonNode images = server.state().path("received").path("images");
		assertEquals(1, images.size());
		assertEquals("T1", images.get(0).path("id").asText());
		assertEquals(Base64.getEncoder().encodeToString(image), images.get(0).path("content").asText());
		assertEquals(3, intQuery("select uploadstate from T_PDAM_ELECTRONIC_TICKET where id = 'T1'"));
		assertEquals(2, intQuery("select uploadstate from T_PDAM_ELECTRONIC_TICKET where id = 'T2'"));
	}

	// ------------------------------------------------------------------ helpers

	private static ConsumeResultBean2 ticket(String id, String uri) {
		// Both tickets share the waybill and the amount; only the id and the uri differ.
		ConsumeResultBean2 bean = new ConsumeResultBean2();
		bean.setId(id);
		bean.setWayBillNo("1000000001");
		bean.setTradeAmount("12.00");
		bean.setUri(uri);
		return bean;
	}

	/** A logged-in courier on the pick-up tab, whose location is known and last reported 6 minutes ago. */
	private void homeAt(double lat, double lon) {
		TestSupport.login(server, "10001", UserType.COURIER);
		Robolectric.buildActivity(AccpetGridActivity.class).setup();
		GDGpsLocationService.mLocationClient = null; // a process-wide client: drop the one of an earlier test's application
		moveTo(lat, lon);
		// Six minutes is past the five-minute interval, so the first report run queues a row.
		PropertieUtils.setProperties("locationDate", minutesAgo(6));
	}

	private static void moveTo(double lat, double lon) {
		// A fix on the GPS provider, stamped with the current time, is delivered through the
		// shadow LocationManager.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).simulateLocation(l);
	}

	private static String minutesAgo(int minutes) {
		// The extra second puts the time just beyond the given minutes; 5 gives now minus 301000
		// ms.
		return DateUtils.convertDateToString(new Date(System.currentTimeMillis() - minutes * 60000L - 1000));
	}

	/**
	 * What runService returns: the controller for destroying the service later, and the intent of
	 * the next started service, or null if there is none.
	 */
	static final class Run {
		ServiceController<? extends Service> controller;
		Intent next;
	}

	/** Creates and starts a service as Android would for the intent; next = the first service it started. */
	static <S extends Service> Run runService(Class<S> cls, Intent intent) {
		Run run = new Run();
		// Created and started with flags 0 and start id 1; getNextStartedService then takes the
		// next intent off the application's list of started services.
		run.controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		run.next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		return run;
	}

	/** Waits until the app has asked to start the service (a thread of the screen starts it). */
	private static Intent startedService(Class<?> cls) throws Exception {
		// Polls up to 200 times, 25 ms apart, about five seconds; each call takes one intent off
		// the list, so intents for other services seen meanwhile are dropped.
		for (int i = 0; i < 200; i++) {
			Intent in = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (in != null && cls.getName().equals(in.getComponent().getClassName())) {
				return in;
			}
			TestSupport.settle(25);
		}
		// fail throws, so the return after it is never reached.
		fail(cls.getSimpleName() + " was not started");
		return null;
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 1200 polls of 25 ms, about 30 seconds; the condition is checked once more at the
		// end, so a timeout fails with "condition not reached".
		for (int i = 0; i < 1200 && !condition.call(); i++) {
			TestSupport.settle(25);
		}
		assertTrue("condition not reached", condition.call());
	}

	static List<JsonNode> requests(BusinessServer server, String operType) {
		List<JsonNode> out = new ArrayList<JsonNode>();
		// Holds the state object's monitor while iterating, so server code that records under the
		// same lock cannot change the list mid-loop.
		synchronized (server.state()) {
			for (JsonNode r : server.state().path("received").path("requests")) {
				if (operType.equals(r.path("pdaInfo").path("operType").asText())) {
					out.add(r);
				}
			}
		}
		return out;
	}

	/**
	 * Returns the first column of the first row, or -1 when the query yields no row; the cursor
	 * closes first, then the database opened for this call closes in finally.
	 */
	static int intQuery(String sql) {
		SQLiteDatabase db = DBHelper.openDatabase();
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			db.close();
		}
	}
}
