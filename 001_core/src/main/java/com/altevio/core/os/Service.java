/*
 * Wraps one named service. Start and stop run an external command through cmd.exe and compare its
 * exit code with fixed values, while the status and startup-policy queries go through the native
 * OS.Services calls. restartService stops the service first and skips the start if the stop is not
 * reported as successful.
 */
package com.altevio.core.os;

public class Service {
	private String serviceName;

	public Service(String name) {
		serviceName = name;
	}

	int serviceOnVista(String startStop, String name) {
		// Stays -1 when launching the process or waiting for it throws, because the exception is
		// swallowed below.
		int result = -1;
		String[] cmdLineToken = new String[5];
		cmdLineToken[0] = "cmd.exe";
		cmdLineToken[1] = "/C";
		cmdLineToken[2] = "psc.exe";
		cmdLineToken[3] = startStop; // start or stop
		cmdLineToken[4] = name;

		try {
			result = Runtime.getRuntime().exec(cmdLineToken).waitFor();
		} catch (Exception ignore) {
		}

		return (result);
	}

	public boolean restartService() {
		boolean result = stopService();

		if (result) {
			result = startService();
		}

		return (result);
	}

	public boolean startService() {
		// Only the exact exit code 32771 counts as success; any other code, including -1, means
		// failure.
		return (serviceOnVista("start", serviceName) == 32771);
	}

	public boolean stopService() {
		return (serviceOnVista("stop", serviceName) == 32768);
	}

	public boolean isServiceRunning() {
		return OS.Services.isServiceRunning(serviceName) == 1;
	}

	public boolean isServiceStopped() {
		return OS.Services.isServiceStopped(serviceName) == 1;
	}

	public StartupPolicyEnum getStartupPolicy() {
		StartupPolicyEnum policy = null;

		int nativePolicy = OS.Services.getStartupPolicy(serviceName);

		// A native value outside the three known codes leaves policy null, so callers must handle
		// a null result.
		switch (nativePolicy) {
		case OS.Services.POLICY_AUTOMATIC:
			policy = StartupPolicyEnum.AUTOMATIC;
			break;

		case OS.Services.POLICY_DISABLED:
			policy = StartupPolicyEnum.DISABLED;
			break;

		case OS.Services.POLICY_MANUAL:
			policy = StartupPolicyEnum.MANUAL;
			break;
		}

		return policy;
	}

	public boolean setStartupPolicy(StartupPolicyEnum startupPolicy) {
		// A null startupPolicy throws NullPointerException here; a native status of 0 counts as
		// success.
		return OS.Services.setStartupPolicy(serviceName, startupPolicy.getId()) == 0;
	}

}
