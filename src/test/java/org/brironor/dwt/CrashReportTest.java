/*
 * Checks that the crash-report entry point posts a form holding the version and this run's logcat
 * dump to the given URL, using the JDK's HttpServer on loopback. A second test checks that an
 * unreachable URL ends in a logged failure rather than an exception on the main thread.
 */
package org.brironor.dwt;

import static org.brironor.dwt.GameTest.await;
import static org.brironor.dwt.GameTest.idle;
import static org.brironor.dwt.GameTest.launch;
import static org.brironor.dwt.GameTest.log;
import static org.brironor.dwt.GameTest.unusedPort;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest
{
	@Test
	public void crashReportPostsVersionAndThisRunsLog() throws Exception
	{
		BlockingQueue<String> bodies = new LinkedBlockingQueue<String>();
		// Port 0 lets the system choose a free port, which is read back from getAddress for the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/crash", exchange -> {
			// The queue hands the body from the server's thread to the test thread, which waits on
			// poll.
			bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// -1 sends the 200 status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try
		{
			launch();
			dwt.callNativeCrashReport("11", "1.0.3", "http://127.0.0.1:" + server.getAddress().getPort() + "/crash");
			idle();
			String body = bodies.poll(20, TimeUnit.SECONDS);
			assertTrue(body.startsWith("version=1.0.3&log="));
			// Decoding must reveal HANDLER_NATIVE_CRASHREPORT, which shows that the log sent
			// includes output from this run.
			assertTrue(URLDecoder.decode(body, "UTF-8").contains("HANDLER_NATIVE_CRASHREPORT"));
			// The response code is logged on the background thread only after the post returns, so
			// the test polls for it.
			await(() -> log("CrashReport").contains("crash log sent, HTTP 200"));
		} finally
		{
			server.stop(0);
		}
	}

	@Test
	public void unreachableUrlIsLoggedOffTheMainThread() throws Exception
	{
		int port = unusedPort();
		launch();
		// Nothing listens on this port, so the connection fails inside post and is caught and
		// logged there.
		dwt.callNativeCrashReport("11", "1.0.3", "http://127.0.0.1:" + port + "/crash");
		idle();
		await(() -> log("CrashReport").stream().anyMatch(line -> line.startsWith("crash log not sent")));
	}
}
