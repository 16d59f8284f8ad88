package org.brironor.common;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's free and total memory, each as a readable size such as "1.50 GB".
 */
public class ReadSystemMemory
{
	public static String getAvailMemory(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return Formatter.formatFileSize(context, mi.availMem);
	}

	/**
	 * Reads MemTotal from /proc/meminfo, given there in kB; 0 when it cannot be read.
	 */
	public static String getTotalMemory(Context context)
	{
		long total = 0;
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				if (line.startsWith("MemTotal:"))
				{
					total = Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
					break;
				}
			}
			reader.close();
		} catch (IOException e)
		{
			Log.e("ReadSystemMemory", "/proc/meminfo not read", e);
		}
		return Formatter.formatFileSize(context, total);
	}
}
