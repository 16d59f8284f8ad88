/*
 * Runs the push path from start to end. dwt.registerServerPushInfo stores the host and port in the
 * DemoPushService preferences and starts PushService. The test then starts the service through
 * Robolectric's ServiceController and acts as the push server on a loopback ServerSocket. It
 * checks that the device ID arrives as the first line, that each pushed line becomes its own
 * notification, and that a failed connection makes the service stop itself.
 */
package org.brironor.dwt;

import static org.brironor.dwt.GameTest.app;
import static org.brironor.dwt.GameTest.await;
import static org.brironor.dwt.GameTest.idle;
import static org.brironor.dwt.GameTest.launch;
import static org.brironor.dwt.GameTest.log;
import static org.brironor.dwt.GameTest.unusedPort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.androidpushinfo.PushService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	private static ServiceController<PushService> register(int port)
	{
		launch();
		dwt.registerServerPushInfo("127.0.0.1", Integer.toString(port), "http://127.0.0.1/push");
		idle();
		// Under Robolectric startService only records the intent, so the service is built from
		// that intent and started by hand.
		Intent intent = shadowOf(app()).getNextStartedService();
		assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
		// startCommand calls onStartCommand, which reads the preferences and starts the receive
		// thread.
		return Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void pushedLinesBecomeNotifications() throws Exception
	{
		// Bound to loopback on a free port, with a backlog of one connection.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")))
		{
			register(server.getLocalPort());
			SharedPreferences prefs = app().getSharedPreferences("DemoPushService", Context.MODE_PRIVATE);
			assertEquals("127.0.0.1", prefs.getString("hostId", null));
			assertEquals(Integer.toString(server.getLocalPort()), prefs.getString("portNum", null));
			try (Socket client = server.accept())
			{
				// The 10-second read timeout makes a missing handshake fail the test instead of
				// hanging it.
				client.setSoTimeout(10000);
				BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
				// The first line the service writes must be the stored device ID.
				assertEquals(prefs.getString("deviceID", null), in.readLine());
				OutputStream out = client.getOutputStream();
				out.write("first news\nsecond news\n".getBytes("UTF-8"));
				out.flush();
				ShadowNotificationManager notifications = shadowOf(app().getSystemService(NotificationManager.class));
				// Notifications are posted from the service's receive thread, so the test polls.
				// Each line gets a new notification id, so the second one does not replace the
				// first.
				await(() -> notifications.size() == 2);
				// The texts are sorted so the check does not depend on the order the shadow
				// returns them in.
				assertEquals(Arrays.asList("first news", "second news"), notifications.getAllNotifications().stream()
						.map(n -> n.extras.getString(Notification.EXTRA_TEXT)).sorted().collect(Collectors.toList()));
			}
		}
	}

	@Test
	public void serviceStopsWhenNobodyListens() throws Exception
	{
		int port = unusedPort();
		PushService service = register(port).get();
		// The refused connection lands in receive's catch, which logs the failure and then calls
		// stopSelf.
		await(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(log("PushService").contains("push connection to 127.0.0.1:" + port + " failed"));
	}
}
