/*
 * Groups native method declarations by area in nested classes. Each nested class loads the same
 * native library in its static initializer, so the load happens when a nested class is first used.
 * Calls report a status through their int return value and hand results back by filling
 * caller-supplied arrays, boolean arrays or sets.
 */
package com.altevio.core.os;

import java.util.Set;

/**
 * 
 * This class is used as wrapper for all native calls.
 */
class OS {

	static class Encoding {
		static {
			System.loadLibrary("pvswcore");
		}

		static native int getNumEncodings(int[] numEncodings);

		static native int getEncodings(String[] encodingNames, int[] encodingIdentifiers);
	}

	static class ErrorMessages {
		static {
			System.loadLibrary("pvswcore");
		}

		static final native String getMessage(String key);
	}

	static class NetworkPath {
		static {
			System.loadLibrary("pvswcore");
		}

		static final native int convertPathToUnc(String path, String[] uncPath);

		static final native int isLocal(String path, boolean[] isLocal);
	}

	static class OSUtils {
		static {
			System.loadLibrary("pvswcore");
		}

		static final native int disableWow64FsRedirection();
		static final native int revertWow64FsRedirection();
	}

	static class Registry {

		/**
		 * These int selectors are widened to the long baseKey parameter that the registry methods
		 * take.
		 */
		public static final int HKEY_CLASSES = 1;
		public static final int HKEY_CONFIG = 2;
		public static final int HKEY_USER = 3;
		public static final int HKEY_CLASSES_64 = 4;
		public static final int HKEY_CONFIG_64 = 5;

		/**
		 * The value type codes restart at 1, so they overlap numerically with the base-key
		 * selectors above and must not be mixed up with them.
		 */
		public static final int REG_STR = 1;
		public static final int REG_UINT32 = 2;
		public static final int REG_UINT64 = 3;
		public static final int REG_BINARY = 4;
		public static final int REG_EXPAND_SZ = 5;
		public static final int REG_MULTI_SZ = 6;

		static {
			System.loadLibrary("pvswcore");
		}

		static native int getValue(long baseKey, String subKey, String name,
				String[] value);

		static native int getSubKeys(long baseKey, String subKey, Set<Object> subKeys);

		static native int getValues(long baseKey, String subKey, Set<Object> values);
	}

	static class Services {

		/**
		 * Service.getStartupPolicy maps these codes to StartupPolicyEnum, but setStartupPolicy
		 * sends StartupPolicyEnum.getId() instead, so those ids have to line up with these values.
		 */
		public static final int POLICY_DISABLED = 0;
		public static final int POLICY_MANUAL = 1;
		public static final int POLICY_AUTOMATIC = 2;

		static {
			System.loadLibrary("pvswcore");
		}

		static native int startService(String serviceName);

		static native int stopService(String serviceName);

		/**
		 * Service treats the result as true only when it equals exactly 1; any other value counts
		 * as not running.
		 */
		static native int isServiceRunning(String serviceName);

		static native int isServiceStopped(String serviceName);

		static native int getStartupPolicy(String serviceName);

		static native int setStartupPolicy(String serviceName, int policy);

	}

}
