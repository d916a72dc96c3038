/*
 * Mirrors debug, verbose, info, warning and error messages to Android's Log and to a shared
 * PrintWriter, and does nothing unless the static PRINT_LOG switch is on. The level methods work
 * the same way and differ only in the Log call and the level marker they write.
 */
package com.lordanix.android.cmsurfclient.wlan.inner;

import android.util.Log;

import java.io.PrintWriter;

class LogUtils
{
	/**
	 * Off by default, so every method returns without output until this is set to true.
	 */
	static boolean PRINT_LOG = false;

	private static PrintWriter pw ;
	private LogUtils()
	{

	}

	public static void d(String tag, String log)
	{
		if(PRINT_LOG)
		{
			try
			{
				Log.d(tag, log);
				// Any exception from logging or writing is swallowed, and the finally block
				// flushes the writer only when it is non-null.
				pw.write(tag + "\t-d-\t:" + log + "\n\n\r");
			}
			catch (Exception e)
			{

			}
			finally
			{
				if(pw != null) pw.flush();
			}
		}
	}

	public static void v(String tag, String log)
	{
		if(PRINT_LOG)
		{
			try
			{
				Log.v(tag, log);
				pw.write(tag + "\t-v-\t:" + log + "\n\n\r");
			}
			catch (Exception e)
			{

			}
			finally
			{
				if(pw != null) pw.flush();
			}
		}
	}

	public static void i(String tag, String log)
	{
		if(PRINT_LOG)
		{
			try
			{
				Log.i(tag, log);
				pw.write(tag + "\t-i-\t:" + log + "\n\n\r");
			}
			catch (Exception e)
			{

			}
			finally
			{
				if(pw != null) pw.flush();
			}
		}
	}

	public static void w(String tag, String log)
	{
		if(PRINT_LOG)
		{
			try
			{
				Log.w(tag, log);
				pw.write(tag + "\t-w-\t:" + log + "\n\n\r");
			}
			catch (Exception e)
			{

			}
			finally
			{
				if(pw != null) pw.flush();
			}
		}
	}

	public static void e(String tag, String log)
	{
		if(PRINT_LOG)
		{
			try
			{
				Log.e(tag, log);
				pw.write(tag + "\t-e-\t:" + log + "\n\n\r");
			}
			catch (Exception e)
			{

			}
			finally
			{
				if(pw != null) pw.flush();
			}
		}
	}

}
