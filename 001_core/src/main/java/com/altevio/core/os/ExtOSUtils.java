/*
 * Forwards the two redirection calls to the native OS.OSUtils methods, except on Linux, where each
 * returns 0 without calling into native code.
 */
package com.altevio.core.os;

import com.altevio.core.util.OSUtils;

public class ExtOSUtils {
	public static int disableWow64FsRedirection() {
		if (OSUtils.isLinux())
			return 0;

		return OS.OSUtils.disableWow64FsRedirection();
	}
	
	public static int revertWow64FsRedirection() {
		if (OSUtils.isLinux())
			return 0;

		return OS.OSUtils.revertWow64FsRedirection();
	}
}
