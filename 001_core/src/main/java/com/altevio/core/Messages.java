/*
 * Holds localized message handles for the pending facet operations, each created once from one
 * message bundle. Loading this class calls CorePlugin.getDefault(), so the plugin must be
 * constructed first or initialization fails with a NullPointerException.
 */
package com.altevio.core;

import com.altevio.core.util.BundleDelegate;
import com.altevio.core.util.Message;

public class Messages {

	private static final String BUNDLE_NAME = "com.altevio.core.messages"; //$NON-NLS-1$

	/**
	 * Declared before the message fields because static initializers run in textual order, and
	 * each message field reads this delegate.
	 */
	private static final BundleDelegate bundle = new BundleDelegate(CorePlugin
			.getDefault().getClass().getClassLoader(), BUNDLE_NAME);

	public static final Message FACET_PENDING_OPEN = bundle
			.createMessage("Facet.Pending.Open"); //$NON-NLS-1$

	public static final Message FACET_PENDING_EDIT = bundle
			.createMessage("Facet.Pending.Edit"); //$NON-NLS-1$

	public static final Message FACET_PENDING_SAVE = bundle
			.createMessage("Facet.Pending.Save"); //$NON-NLS-1$

	public static final Message FACET_PENDING_DELETE = bundle
			.createMessage("Facet.Pending.Delete"); //$NON-NLS-1$
}
