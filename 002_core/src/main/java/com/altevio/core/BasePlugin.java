/*
 * Wraps the plug-in log with synchronized helpers that turn an exception or a message into a
 * Status tagged with this bundle's symbolic name. log(Exception) goes through the three-argument
 * form with ERROR severity and code -1.
 */
package com.altevio.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class BasePlugin extends Plugin {
	public synchronized void log(Exception e) {
		log(e, IStatus.ERROR, -1);
	}

	public synchronized void log(Exception e, int severity, int code) {
		// A CoreException already carries its own status, which is logged unchanged; severity and
		// code are only used for other exceptions.
		if (e instanceof CoreException) {
			getLog().log(((CoreException) e).getStatus());

		} else {
			Status status = new Status(severity, getBundle().getSymbolicName(),
					code, e.getLocalizedMessage(), e);
			getLog().log(status);
		}
	}

	/**
	 * Warnings are logged with code 2 and info messages with code 1, both without an attached
	 * exception.
	 */
	public synchronized void logWarning(String message) {
		Status status = new Status(IStatus.WARNING, getBundle()
				.getSymbolicName(), 2, message, null);
		getLog().log(status);
	}

	public synchronized void logInfo(String message) {
		Status status = new Status(IStatus.INFO, getBundle().getSymbolicName(),
				1, message, null);
		getLog().log(status);
	}
}
