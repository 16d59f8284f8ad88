package org.brironor.dwt;

import static org.brironor.dwt.GameTest.app;
import static org.brironor.dwt.GameTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.lang.reflect.Method;

import org.brironor.common.NativeInterFace;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (see README): Android's part, done by Robolectric, then the calls the game's native code
 * would make, from -Dcalls="method arg arg; method arg". Each is a public static method of dwt or
 * NativeInterFace; its return value is printed. Then it starts what the app asked Android to
 * start, presses back, destroys the game and prints the log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		ActivityController<dwt> game = Robolectric.buildActivity(dwt.class).setup();
		for (String call : System.getProperty("calls", "").split(";"))
		{
			String[] words = call.trim().split("\\s+");
			if (words[0].isEmpty())
			{
				continue;
			}
			Method method = find(words[0], words.length - 1);
			Object[] args = new Object[words.length - 1];
			for (int i = 0; i < args.length; i++)
			{
				args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
			}
			System.out.println("call " + call.trim() + " -> " + method.invoke(null, args));
			idle();
		}
		ShadowApplication app = shadowOf(app());
		for (Intent intent; (intent = app.getNextStartedActivity()) != null;)
		{
			System.out.println("start activity " + intent);
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals("com.qxtd.yhy.guopan"))
			{
				Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup();
			}
		}
		for (Intent intent; (intent = app.getNextStartedService()) != null;)
		{
			System.out.println("start service " + intent);
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
		}
		// Time for the work the app does on its own threads (crash report, push service).
		Thread.sleep(2000);
		idle();
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.pause().stop().destroy();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			System.out.println("log " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
		}
	}

	private static Method find(String name, int argCount)
	{
		for (Class<?> owner : new Class<?>[] { dwt.class, NativeInterFace.class })
		{
			for (Method method : owner.getMethods())
			{
				if (method.getName().equals(name) && method.getParameterCount() == argCount)
				{
					return method;
				}
			}
		}
		throw new IllegalArgumentException("no public static " + name + " with " + argCount + " arguments");
	}
}
