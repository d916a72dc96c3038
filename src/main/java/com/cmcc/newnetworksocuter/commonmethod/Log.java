/*
 * Thin logging facade: each public level method tags its call with a TYPE_LOG value, and chooseLog
 * forwards the tag and message to the matching android.util.Log method.
 */
package com.cmcc.newnetworksocuter.commonmethod;

public class Log {
	enum TYPE_LOG{
		d,i,e,w,v;
	}
	private static final boolean NOT_LOG=false;

	public static void d(String tag,String msg)
	{
		chooseLog(TYPE_LOG.d, tag, msg);
	}

	public static void i(String tag, String msg)
	{
		chooseLog(TYPE_LOG.i, tag, msg);
	}

	public static void w(String tag, String msg)
	{
		chooseLog(TYPE_LOG.w, tag, msg);
	}

	public static void v(String tag, String msg)
	{
		chooseLog(TYPE_LOG.v, tag, msg);
	}

	public static void e(String tag, String msg)
	{
		chooseLog(TYPE_LOG.e, tag, msg);
	}

	/**
	 * Dispatches on the enum. Every TYPE_LOG constant has its own case, so the default branch is
	 * never taken and each call writes exactly one platform log line.
	 */
	private static void chooseLog(TYPE_LOG key, String tag, String msg)
	{
		switch (key) {
		case d:

			android.util.Log.d(tag, msg);

			break;

		case i:
			android.util.Log.i(tag, msg);
			break;
		case e:
			android.util.Log.e(tag, msg);
			break;
		case w:

			android.util.Log.w(tag, msg);
			break;
		case v:
			android.util.Log.v(tag, msg);
			break;
		default:
			break;
		}
	
	}
}
