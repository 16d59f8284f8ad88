package org.brironor.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Singleton. Sends the app's log to the game's crash report URL after the native code crashed.
 */
public class CrashReport
{
	private static final String TAG = "CrashReport";
	private static CrashReport instance = null;

	public static CrashReport getInstance()
	{
		if (instance == null)
		{
			instance = new CrashReport();
		}
		return instance;
	}

	/**
	 * Posts the form fields "version" and "log" to Url on a background thread, since it is called
	 * on the main thread.
	 */
	public void sendLog(final String version, final String Url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				post(version, Url);
			}
		}).start();
	}

	private void post(String version, String Url)
	{
		try
		{
			String body = "version=" + URLEncoder.encode(version, "UTF-8") + "&log="
					+ URLEncoder.encode(readLog(), "UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(Url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			Log.i(TAG, "crash log sent, HTTP " + connection.getResponseCode());
			connection.disconnect();
		} catch (Exception e)
		{
			Log.e(TAG, "crash log not sent to " + Url, e);
		}
	}

	// The app's log as Android gives it.
	private String readLog() throws IOException
	{
		Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		StringBuilder log = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null)
		{
			log.append(line).append('\n');
		}
		reader.close();
		return log.toString();
	}
}
