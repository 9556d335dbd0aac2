/*
 * Wraps one key of a resource bundle reached through a BundleDelegate and caches the looked-up
 * string on the first get. The other get variants format that string with MessageFormat. Each
 * thread has its own MessageFormat instance whose pattern is replaced on every call, so formatting
 * takes no lock.
 */
package com.altevio.core.util;

import java.text.Format;
import java.text.MessageFormat;

public class Message
{

	Message(BundleDelegate bnd, String key)
	{
		this.bundle = bnd;
		this.key = key;
	}

	public synchronized String get()
	{
		// The cache is filled under the instance lock; later calls return the cached string.
		if (value == null)
			value = bundle.get().getString(key);
		return value;
	}

	public String get(Object arg0)
	{
		return get(new Object[] { arg0 });
	}

	public String get(Object[] args)
	{
		String msg = get();
		// With no arguments the raw string comes back unformatted, so its quote and brace escapes
		// are not processed.
		if (args == null || args.length == 0)
			return msg;
		MessageFormat mf = (MessageFormat) messageFormatHolder.get();
		mf.applyPattern(msg);
		return mf.format(args);
	}

	public String get(Object[] args, int[] argInt, Format[] argFormat)
	{
		String msg = get();
		MessageFormat mf = (MessageFormat) messageFormatHolder.get();
		mf.applyPattern(msg);
		// argInt and argFormat are parallel arrays, and argFormat must be at least as long as
		// argInt.
		for (int i = 0; i < argInt.length; i++)
			mf.setFormatByArgumentIndex(argInt[i], argFormat[i]);
		return mf.format(args);
	}

	public String get(Object[] args, String deflt)
	{
		String msg = null;
		try
		{
			msg = get();
		}
		catch (Exception mre)
		{
		}

		// Any exception from the lookup, or an empty string, falls back to deflt, which is
		// returned unformatted even when args are given.
		if ((msg == null) || (msg.length() == 0))
		{
			msg = deflt;
		}
		else
		{
			if (args != null)
			{
				MessageFormat mf = (MessageFormat) messageFormatHolder.get();
				mf.applyPattern(msg);
				msg = mf.format(args);
			}
		}
		return msg;
	}

	public String toString()
	{
		return get();
	}

	private String value;

	private BundleDelegate bundle;

	private String key;

	/**
	 * There is one MessageFormat per thread because MessageFormat is not thread safe and its
	 * pattern changes on each call.
	 */
	private static ThreadLocal messageFormatHolder = new ThreadLocal()
	{
		protected synchronized Object initialValue()
		{
			return new MessageFormat("");
		}
	};
}
