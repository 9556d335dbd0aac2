/*
 * A facet that forwards service control and startup-policy calls to an OS-level Service built from
 * a name, while keeping its own id and display name. The PID is both the facet id passed to Facet
 * and the id returned by getId.
 */
package com.altevio.core.products;

import com.altevio.core.facets.Facet;
import com.altevio.core.os.StartupPolicyEnum;

/**
 * Generic service facet class
 */
public class Service extends Facet implements IService
{
	public Service(String PID, String name)
	{
		super(PID);
		id = PID;
		this.name = name;
		service = new com.altevio.core.os.Service(name);
	}

	public Service(String PID, String name, String serviceName)
	{
		// The delegated constructor stores serviceName as the name, so the assignment below must
		// come after it for name to end up as the display name.
		this(PID, serviceName);
		// serviceName names the OS service; name is returned by getName
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getId()
	{
		return id;
	}

	public StartupPolicyEnum getStartupPolicy()
	{
		return service.getStartupPolicy();
	}

	public boolean isServiceRunning()
	{
		return service.isServiceRunning();
	}

	public boolean isServiceStopped()
	{
		return service.isServiceStopped();
	}

	public void setServiceStartupPolicy(StartupPolicyEnum policy)
	{
		service.setStartupPolicy(policy);

	}
	
	public boolean startService()
	{
		// Assertions run only with -ea enabled; without it, a null service fails with a
		// NullPointerException on the call instead.
		assert service != null : "service shouldn't be null";
		return service.startService();
	}

	public boolean restartService()
	{
		assert service != null : "service shouldn't be null";
		return service.restartService();
	}

	public boolean stopService()
	{
		assert service != null : "service shouldn't be null";
		return service.stopService();
	}


	private String name;
	private String id;
	/**
	 * Created once in the constructor and never replaced; every state query and control call goes
	 * to it.
	 */
	private com.altevio.core.os.Service service;

}
