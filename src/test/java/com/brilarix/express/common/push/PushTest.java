/*
 * Runs the app's push path against a local PushServer: courier 10001 logs in, the push settings
 * are pointed at the server's ports, and the services the home screen would start are run by hand
 * in their start order (AsyncInitService, TaskHelper, TPushService, then the library's
 * NotificationService). Every started service is kept in services and destroyed after the test,
 * before the servers stop. One test sends a message and follows it through notification, sound,
 * the message screen and the history list. The other starts with nothing listening and checks the
 * clock alarm that retries until the server is up.
 */
package com.brilarix.express.common.push;

import static org.junit.Assert.*;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo.UserType;
import com.brilarix.express.system.async.service.AsyncInitService;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.stub.push.PushServer;
import com.brilarix.stub.server.BusinessServer;
import com.quamevo.push.client.NotificationService;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Push messages: the push service started after login registers the truck code with the push server; a message shows and is kept. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static final String ALIAS = "德10001"; // LoginActivity's truck code for courier 10001
	BusinessServer server;
	PushServer push;
	/**
	 * Controllers are stored in the order run() was called: 0 AsyncInitService, 1 TaskHelper, 2
	 * TPushService, 3 NotificationService, which is why services.get(2) below is the push service.
	 */
	final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();

	@After
	public void tearDown() {
		for (ServiceController<?> s : services) {
			s.destroy();
		}
		// push is still null when the retry test fails before its server is started.
		if (push != null) {
			push.stop();
		}
		server.stop();
	}

	@Test
	public void messageToTheCourierShowsOpensIsListedAndDeleted() throws Exception {
		server = TestSupport.startServer();
		push = PushServer.start();
		loginAndStartPush(push.getHttpPort(), push.getXmppPort());
		startClient();
		// The client counts as connected only once the server reports the truck code ALIAS online.
		waitFor(() -> push.isOnline(ALIAS));

		// send returns the ids of the sent messages; the first is the id the client must
		// acknowledge.
		String id = push.send(ALIAS, "1", "系统通知", "明早8点网点例会", null).get(0);
		NotificationManager nm = (NotificationManager) app().getSystemService(Application.NOTIFICATION_SERVICE);
		Notification[] n = new Notification[1];
		// The one-element array lets the lambda hand the found notification out, since a lambda
		// can only capture effectively final locals.
		waitFor(() -> (n[0] = notification(nm, "明早8点网点例会")) != null);
		// The acknowledgement arrives on the client's own thread, so it is awaited rather than
		// assumed once the notification exists.
		waitFor(() -> push.acked().contains(id));
		assertTrue(ShadowToast.showedToast("你有一条新的推送消息，可点击通知栏查看！"));
		assertEquals("系统通知", Shadows.shadowOf(n[0]).getContentTitle());
		// The TPushService instance's mediaPlayer field is read by reflection; PLAYBACK_COMPLETED
		// is accepted too, because playback may already have ended by the time of the check.
		MediaPlayer sound = ReflectionHelpers.getField(services.get(2).get(), "mediaPlayer"); // R.raw.order_get
		assertTrue(EnumSet.of(State.STARTED, State.PLAYBACK_COMPLETED).contains(Shadows.shadowOf(sound).getState()));

		// tapping the notification opens the message
		Intent open = Shadows.shadowOf(n[0].contentIntent).getSavedIntent();
		// The intent saved in the notification's PendingIntent is the one a tap would fire.
		PushLookActivity look = Robolectric.buildActivity(PushLookActivity.class, open).setup().get();
		assertEquals("明早8点网点例会", ((TextView) look.findViewById(R.id.tv_msg)).getText().toString());
		// but_2 leads to the history list, which history() checks before building it.
		look.findViewById(R.id.but_2).performClick();
		PushHistoryActiviy history = history(look);
		ListView lv = (ListView) history.findViewById(R.id.lv);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("明早8点网点例会", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("message"));
		// The row click starts PushLookActivity again; that intent is read back from the history
		// screen's shadow below.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);

		// opened again from the history, "delete" removes it
		look = Robolectric.buildActivity(PushLookActivity.class, Shadows.shadowOf(history).getNextStartedActivity()).setup().get();
		look.findViewById(R.id.but_1).performClick();
		// Deleting must empty both the list shown and the TPushDao store.
		assertEquals(0, ((ListView) history(look).findViewById(R.id.lv)).getAdapter().getCount());
		assertTrue(new TPushDao().queryAllMsg().isEmpty());
	}

	@Test
	public void unreachablePushServerIsRetriedOnTheClock() throws Exception {
		server = TestSupport.startServer();
		// Each port was bound on 0 and released at once, so it was free a moment ago and nothing
		// is bound to it until the server is started on it.
		int httpPort = freePort(), xmppPort = freePort(); // nothing listens there yet
		loginAndStartPush(httpPort, xmppPort);
		// Leaves time for the failed connect to happen and the retry alarm to be scheduled.
		TestSupport.settle(500);
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) app().getSystemService(Application.ALARM_SERVICE));
		assertTrue("no retry alarm", hasClockAlarm(alarms));
		// While the server was unreachable, no start of the client service was requested.
		assertNull(clientRequest());

		push = PushServer.start(httpPort, xmppPort);
		// Sends the alarm's broadcast directly instead of waiting on the clock, which makes the
		// app try again and request the client service.
		app().sendBroadcast(new Intent("ELITOR_CLOCK"));
		startClient();
		waitFor(() -> push.isOnline(ALIAS));
		// Once connected, the app has cancelled its retry alarm.
		assertFalse("retry alarm still set", hasClockAlarm(alarms));
	}

	/** Logs courier 10001 in, points the push settings at the given ports and runs what the home screen starts. */
	private void loginAndStartPush(int httpPort, int xmppPort) {
		TestSupport.login(server, "10001", UserType.COURIER);
		// propertie is a static Properties read by reflection; changing it sends the app's
		// connection to the local server.
		Properties settings = ReflectionHelpers.getStaticField(ExpressApplication.class, "propertie");
		settings.setProperty("SERVERIP", "127.0.0.1");
		settings.setProperty("SERVERPORT", String.valueOf(httpPort));
		settings.setProperty("PUSHPORT", String.valueOf(xmppPort));
		// Each later run() consumes the next started-service intent, so these calls must follow
		// the chain: AsyncInitService starts TaskHelper, which starts TPushService, the last link
		// being asserted.
		run(AsyncInitService.class, new Intent(app(), AsyncInitService.class));
		run(TaskHelper.class, Shadows.shadowOf(app()).getNextStartedService());
		Intent tPush = Shadows.shadowOf(app()).getNextStartedService();
		assertEquals(TPushService.class.getName(), tPush.getComponent().getClassName());
		run(TPushService.class, tPush);
	}

	/** Runs the push client service once the push library has asked for it. */
	private void startClient() throws Exception {
		Intent[] in = new Intent[1];
		waitFor(() -> (in[0] = clientRequest()) != null);
		run(NotificationService.class, in[0]);
	}

	/** The start of the push client service the app asked for since the last call, if any. */
	private static Intent clientRequest() {
		// Each call takes intents off the started-service queue and discards those for other
		// services, so an intent seen here is never returned twice.
		for (Intent in; (in = Shadows.shadowOf(app()).getNextStartedService()) != null;) {
			if (NotificationService.class.getName().equals(in.getComponent().getClassName())) {
				return in;
			}
		}
		return null;
	}

	private PushHistoryActiviy history(PushLookActivity look) {
		Intent next = Shadows.shadowOf(look).getNextStartedActivity();
		assertEquals(PushHistoryActiviy.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(PushHistoryActiviy.class, next).setup().get();
	}

	private static Notification notification(NotificationManager nm, String text) {
		for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
			// String.valueOf turns a null content text into "null", so the comparison never
			// throws.
			if (text.equals(String.valueOf(Shadows.shadowOf(n).getContentText()))) {
				return n;
			}
		}
		return null;
	}

	private static boolean hasClockAlarm(ShadowAlarmManager alarms) {
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// An alarm is matched by the action of the intent saved in its PendingIntent.
			if ("ELITOR_CLOCK".equals(Shadows.shadowOf(a.operation).getSavedIntent().getAction())) {
				return true;
			}
		}
		return false;
	}

	private <S extends Service> void run(Class<S> cls, Intent intent) {
		// create followed by one startCommand with flags 0 and start id 1, like a first start; the
		// controller is kept for teardown.
		services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// 400 tries with a 25 ms settle each allow about 10 seconds before the test fails.
		for (int i = 0; i < 400; i++) {
			if (condition.call()) {
				return;
			}
			TestSupport.settle(25);
		}
		fail("condition not reached");
	}
}
