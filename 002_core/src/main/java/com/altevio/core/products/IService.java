/*
 * Extends IFacet with an id and with control of an OS service: start, restart, stop, running or
 * stopped state, and the startup policy.
 */
package com.altevio.core.products;

import com.altevio.core.facets.IFacet;
import com.altevio.core.os.StartupPolicyEnum;

public interface IService extends IFacet
{

	String getId();

	boolean startService();

	boolean restartService();

	boolean stopService();

	boolean isServiceRunning();

	boolean isServiceStopped();

	StartupPolicyEnum getStartupPolicy();

	void setServiceStartupPolicy(StartupPolicyEnum policy);

}
