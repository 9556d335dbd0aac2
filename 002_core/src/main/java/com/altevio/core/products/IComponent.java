/*
 * Describes a component by name, id, install and data directories, its services (looked up by id
 * or listed) and an untyped model.
 */
package com.altevio.core.products;

public interface IComponent
{
	String getName();

	String getId();

	IService getService(String serviceId);

	IService[] getServices();

	String getInstallDirectory();

	String getDataDirectory();

	Object getModel();
}
