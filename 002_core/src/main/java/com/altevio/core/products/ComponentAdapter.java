/*
 * Implements IComponent with no data: every getter returns null, except getServices, which returns
 * a new empty array.
 */
package com.altevio.core.products;

public class ComponentAdapter implements IComponent
{
	public String getName()
	{
		return null;
	}

	public String getId()
	{
		return null;
	}

	public IService getService(String serviceId)
	{
		return null;
	}

	public IService[] getServices()
	{
		// An empty array rather than null lets callers loop over the result without a null check.
		return (new IService[0]);
	}

	public String getInstallDirectory()
	{
		return null;
	}

	public String getDataDirectory()
	{
		return null;
	}

	public Object getModel()
	{
		return null;
	}

}
