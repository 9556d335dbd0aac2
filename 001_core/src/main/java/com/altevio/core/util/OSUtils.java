package com.altevio.core.util;

/**
 * Tells which operating system the plugin runs on, from the os.name property.
 */
public class OSUtils {

	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static boolean isLinux() {
		return System.getProperty("os.name").toLowerCase().startsWith("linux"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
