/*
 * Looks up native error message text by key and caches each result, with any leading "number: "
 * prefix removed, in a shared concurrent map. The two code methods build keys by adding a fixed
 * prefix to the integer. The first key the native side answers with null sets a shared flag, and
 * after that every lookup returns null without a native call.
 */
package com.altevio.core.os;

import java.util.concurrent.ConcurrentHashMap;

public class ErrorMessages {

	static private ConcurrentHashMap<String, String> messageMap = new ConcurrentHashMap<String, String>();

	static private boolean bundleNotAvailable = false;

	private ErrorMessages() {
	}

	public static String getBtriveErrorCode(int errorCode) {
		return getMessage("PS_MSG_" + errorCode);
	}

	public static String getDTIErrorCode(int errorCode) {
		return getMessage("PS_MSG_P_E_" + errorCode);
	}

	public static String getMessage(String key) {
		if (bundleNotAvailable) {
			return null;
		}
		String message = messageMap.get(key);
		if (message == null) {
			message = OS.ErrorMessages.getMessage(key);
			if (message == null) {
				// One missing key is taken to mean the whole source is unavailable, so later
				// lookups return null, even for keys already cached.
				bundleNotAvailable = true;
				return null;
			}
			message = stripNumberPrefix(message);
			messageMap.put(key, message);
		}
		return message;
	}

	private static String stripNumberPrefix(String message) {
		if (message == null) {
			return message;
		}
		// Drops the number prefix only, so "12: Error: disk full" becomes "Error: disk full".
		String[] tokens = message.split("^\\d+: ", 2);
		if (tokens.length > 1) {
			return tokens[1];
		} else {
			return message;
		}
	}

}
