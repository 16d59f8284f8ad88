package org.androidpushinfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.qxtd.yhy.guopan.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import org.brironor.dwt.dwt;

/**
 * Connects to the push server stored in "DemoPushService", sends the device ID as its first line,
 * then shows each line the server sends and hands it to the game. Stops when the connection fails
 * or closes.
 */
public class PushService extends Service
{
	private static final String TAG = "PushService";
	private int mNotificationId = 0;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		SharedPreferences prefs = getSharedPreferences("DemoPushService", MODE_PRIVATE);
		final String host = prefs.getString("hostId", null);
		final String port = prefs.getString("portNum", null);
		final String deviceId = prefs.getString("deviceID", null);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				receive(host, port, deviceId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	private void receive(String host, String port, String deviceId)
	{
		try
		{
			Socket socket = new Socket(host, Integer.parseInt(port));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			out.write(deviceId + "\n");
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null)
			{
				show(line);
			}
			socket.close();
			Log.e(TAG, "push server closed the connection");
		} catch (Exception e)
		{
			Log.e(TAG, "push connection to " + host + ":" + port + " failed", e);
		}
		stopSelf();
	}

	private void show(String text)
	{
		Log.i(TAG, "pushed: " + text);
		Notification notification = new Notification.Builder(this).setContentTitle(getString(R.string.app_name))
				.setContentText(text).setSmallIcon(android.R.drawable.stat_notify_chat).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(++mNotificationId, notification);
		// The game reads the text under "reqMes" of message 6 while it is running.
		Handler handler = dwt.getHandler();
		if (handler != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString("reqMes", text);
			handler.sendMessage(handler.obtainMessage(6, bundle));
		}
	}
}
