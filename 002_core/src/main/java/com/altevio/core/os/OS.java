package com.altevio.core.os;

import java.util.Set;

/**
 * <code>OS</code> represents a point of presence from java to the os
 * native layer.  The intent is for this area to be only used by those
 * classes in the package: com.altevio.core.os.
 *
 */
class OS {
    /**
     * Each nested class loads pvswcore in its static initializer, so the first use of any of them
     * loads it. Repeated loads in the same class loader are ignored. A missing library raises
     * UnsatisfiedLinkError.
     */
    static class NetworkPath {
        static {
            System.loadLibrary("pvswcore");
        }

        /**
         * The result is written to networkPath[0], and the return value is a status code.
         */
        static final native int convertPathToUnc(String localPath, String[] networkPath);

        /**
         * The answer is written to result[0].
         */
        static final native int isLocal(String localPath, boolean[] result);
    }


    static class Services {
        /**
         * These codes must match what the native layer returns and what Service.getStartupPolicy
         * translates.
         */
        public static final int POLICY_DISABLED = 0;
        public static final int POLICY_MANUAL = 1;
        public static final int POLICY_AUTOMATIC = 2;

        static {
            System.loadLibrary("pvswcore");
        };
        /** wrapper function to the native */
        static native int startService(String svcInstName);

        /** wrapper function to the native */
        static native int stopService(String svcInstName);

        /** wrapper function to the native */
        static native int isServiceRunning(String svcInstName);

        /** wrapper function to the native */
        static native int isServiceStopped(String svcInstName);

        /** wrapper function to the native */
        static native int getStartupPolicy(String svcInstName);

        /** wrapper function to the native */
        static native int setStartupPolicy(String svcInstName, int policy);
    }


    static class Encoding {
        static {
            System.loadLibrary("pvswcore");
        };
        /** wrapper function to the native */
        static native int getNumEncodings(int[] numEncodings);

        /** wrapper function to the native */
        static native int getEncodings(String[] encStrArray, int[] codepagesArray);
    }


    static class Registry {
        /**
         * HKEY_* and REG_* values are codes shared with the native layer; changing them breaks
         * that contract.
         */
        public final static int HKEY_CLASSES = 1;
        public final static int HKEY_CONFIG = 2;
        public final static int HKEY_USER = 3;
        public final static int HKEY_CLASSES_64 = 4;
        public final static int HKEY_CONFIG_64 = 5;

        public final static int REG_STR = 1;
        public final static int REG_UINT32 = 2;
        public final static int REG_UINT64 = 3;
        public final static int REG_BINARY = 4;
        public final static int REG_EXPAND_SZ = 5;
        public final static int REG_MULTI_SZ = 6;

        static {
            System.loadLibrary("pvswcore");
        };

        /**
         * wrapper function to native equivalent
         * @return 0 if successful, some other number, otherwise
         */
        static native int getValue(long preset, String subKey, String valueName, String[] data);

        /** wrapper function to native equivalent */
        static native int getSubKeys(long preset, String subKey, Set<Object> subkeys);

        /** wrapper function to native equivalent */
        static native int getValues(long preset, String subKey, Set<Object> values);
    }
}
