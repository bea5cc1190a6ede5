/*
 * Lazily created singleton that writes Android log lines under one tag. Each message is prefixed
 * with the calling thread id and the source file and line, found from the stack trace. Every level
 * method skips null messages and catches its own exceptions.
 */
package com.myapplication;

import android.util.Log;

public class LogUtils
{
	private static String TAG = "LYWLOG";
	private static String INFOTAG = "[Log]";
	private static LogUtils instance = null;

	private LogUtils()
	{

	}

	public static LogUtils getInstance()
	{
		if (instance == null)
		{
			instance = new LogUtils();
		}
		return instance;
	}

	private String getFunName()
	{
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		if (stes == null)
		{
			return null;
		}

		// Frames are skipped while they are native, in Thread (getStackTrace itself) or in this
		// class, since super.getClass() still yields the runtime class; the first remaining frame
		// is the caller, shown as [threadId:File.java:line].
		for (StackTraceElement ste : stes)
		{
			if (ste.isNativeMethod())
			{
				continue;
			}

			if (ste.getClassName().equals(Thread.class.getName()))
			{
				continue;
			}

			if (ste.getClassName().equals(super.getClass().getName()))
			{
				continue;
			}
			return "[" + Thread.currentThread().getId() + ":" + ste.getFileName() + ":" + ste.getLineNumber() + "]";
		}

		return null;
	}

	public synchronized void d(Object str)
	{
		if (str != null)
		{
			try
			{
				String funName = getFunName();
				// A null position from getFunName prints as the text null, and a full line reads
				// [Log][1:Foo.java:42]:hello under the tag LYWLOG.
				String info = funName + ":" + str.toString();
				Log.d(TAG, INFOTAG + info);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public synchronized void e(Exception ex)
	{
		try
		{
			// This overload logs the exception with its stack trace under the bare [Log] prefix,
			// without the caller position.
			Log.e(TAG, INFOTAG, ex);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public synchronized void e(Object str)
	{
		if (str != null)
		{
			try
			{
				String funName = getFunName();
				String info = funName + ":" + str.toString();
				Log.e(TAG, INFOTAG + info);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public synchronized void i(Object str)
	{
		if (str != null)
		{
			try
			{
				String funName = getFunName();
				String info = funName + ":" + str.toString();
				Log.i(TAG, INFOTAG + info);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public synchronized void v(Object str)
	{
		if (str != null)
		{
			try
			{
				String funName = getFunName();
				String info = funName + ":" + str.toString();
				Log.v(TAG, INFOTAG + info);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public synchronized void w(Object str)
	{
		if (str != null)
		{
			try
			{
				String funName = getFunName();
				String info = funName + ":" + str.toString();
				Log.w(TAG, INFOTAG + info);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
