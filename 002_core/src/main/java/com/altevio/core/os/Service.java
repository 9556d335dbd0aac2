package com.altevio.core.os;

/**
 * The Service class represents a service on an OS.
 * Starting, stopping and restarting run psc.exe through cmd.exe;
 * state and startup policy queries go through the native layer
 * in the OS class.
 */
public class Service {
    private String serviceName;

    /**
     * Construction: Identifies the service by name as known by the OS.
     */
    public Service(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * Launches cmd.exe /C psc.exe with the action and name without waiting or reading the exit
     * code. 0 means only that the process started; -1 means exec threw.
     */
    int serviceOnVista(String action, String serviceInstName) {
        String[] cmdParams = new String[] {
            "cmd.exe",
            "/C",
            "psc.exe",
            action,
            serviceInstName
        };

        Runtime rt = Runtime.getRuntime();

        try {
            rt.exec(cmdParams);
        } catch (Exception ex) {
            return -1;
        }

        return 0;
    }


    /**
     * Restarts the service given by "serviceName"
     */
    public boolean restartService() {
        // true means only that the restart command was launched, not that the service restarted.
        int status = serviceOnVista("restart", serviceName);

        return (status == 0);
    }

    /**
     * Starts the service given by "serviceName"
     */
    public boolean startService() {
        int status = serviceOnVista("start", serviceName);

        return (status == 0);
    }


    /**
     * Stops the service given by "serviceName"
     */
    public boolean stopService() {
        int status = serviceOnVista("stop", serviceName);

        return (status == 0);
    }

    /**
     * Returns whether the service or daemon is running
     */
    public boolean isServiceRunning() {
        // Only a native result of 1 counts, so running and stopped can both be false.
        return (OS.Services.isServiceRunning(serviceName) == 1);
    }

    /**
     * Returns whether the service or daemon is stopped
     */
    public boolean isServiceStopped() {
        return (OS.Services.isServiceStopped(serviceName) == 1);
    }


    /**
     * <code>getStartupPolicy()</code>:
     * Gets the startup policy of a pre-installed service.
     * Returns null if the native layer reports an unknown policy.
     */
    public StartupPolicyEnum getStartupPolicy() {
        int startupPolicy = OS.Services.getStartupPolicy(serviceName);

        // translate int values to enums
        switch (startupPolicy) {
        case OS.Services.POLICY_DISABLED:
            return StartupPolicyEnum.DISABLED;
        case OS.Services.POLICY_MANUAL:
            return StartupPolicyEnum.MANUAL;
        case OS.Services.POLICY_AUTOMATIC:
            return StartupPolicyEnum.AUTOMATIC;
        default:
            // Any code outside the three POLICY values gives null.
            return null;
        }
    }


    /**
     * <code>setStartupPolicy(StartupPolicyEnum policy) </code>:
     * Sets the startup policy of a pre-installed service.
     * Returns true if the native call reports success.
     */
    public boolean setStartupPolicy(StartupPolicyEnum policy) {

        // A null policy throws NullPointerException. A native status of 0 means success.
        int status =
            OS.Services.setStartupPolicy(serviceName, policy.getId());

        return (status == 0);
    }
}
