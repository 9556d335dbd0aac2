/*
 * Wraps one resource bundle, named at construction and loaded through the given class loader on
 * first use; createMessage hands out Message objects that hold this delegate and a key.
 */
package com.altevio.core.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class BundleDelegate
{

	public BundleDelegate(ClassLoader loader, String bundleName)
	{
		this.loader = loader;
		this.bundleName = bundleName;
	}

	public Message createMessage(String key)
	{
		return new Message(this, key);
	}

	/**
	 * Loads the resource bundle through the given class loader on first use.
	 */
	public synchronized ResourceBundle get()
	{
		// Because get is synchronized, concurrent first calls load the bundle once, and every
		// later call returns the cached one.
		if (bundle == null)
			bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(),
					loader);
		return bundle;
	}

	private ClassLoader loader;

	private String bundleName;

	private ResourceBundle bundle;
}
