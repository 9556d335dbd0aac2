/*
 * A CoreException whose status is built from a plug-in's symbolic name, with code 0 and, unless
 * given otherwise, ERROR severity. Every plug-in-based constructor chains down to the
 * Status-taking one. Message getters prefer the wrapped exception's text, so new
 * StatusException(plugin, "Save failed", ioe).getMessage() returns ioe's message rather than "Save
 * failed".
 */
package com.altevio.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class StatusException extends CoreException {

	public StatusException(Status status) {
		super(status);
	}

	public StatusException(Plugin plugin) {
		this(plugin, "", null);
	}

	public StatusException(Plugin plugin, Exception e) {
		this(plugin, "", e);
	}

	public StatusException(Plugin plugin, String message) {
		this(plugin, message, null);
	}

	public StatusException(Plugin plugin, String message, Exception e) {
		this(IStatus.ERROR, plugin, message, e);
	}

	public StatusException(int severity, Plugin plugin, String message,
			Exception e) {
		// plugin must be non-null and have a bundle, because its symbolic name becomes the status
		// plug-in id.
		this(new Status(severity, plugin.getBundle().getSymbolicName(), 0,
				message, e));
	}

	public String getLocalizedMessage() {
		Throwable t = getStatus().getException();
		// Only when the status carries no exception does the status message itself become the
		// result.
		if (t != null) {
			return t.getLocalizedMessage();
		}
		return super.getLocalizedMessage();
	}

	public String getMessage() {
		Throwable t = getStatus().getException();
		if (t != null) {
			return t.getMessage();
		}
		return super.getMessage();
	}
}
