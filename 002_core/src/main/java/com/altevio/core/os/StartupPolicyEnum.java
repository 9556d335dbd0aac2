package com.altevio.core.os;

/**
 * The startup policy of a service, with the code the native layer uses for it.
 */
public enum StartupPolicyEnum {
    DISABLED(OS.Services.POLICY_DISABLED),
    MANUAL(OS.Services.POLICY_MANUAL),
    AUTOMATIC(OS.Services.POLICY_AUTOMATIC);

    private final int id;

    StartupPolicyEnum(int id) {
        this.id = id;
    }

    /**
     * Returns the native code of the policy.
     */
    public int getId() {
        return id;
    }
}
