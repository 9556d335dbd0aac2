package com.altevio.core.facets;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;

/**
 * This interface defines methods common to all facet objects, 
 * including facets collections.
 */
public interface IFacet extends IAdaptable {

	/**
	 * Possible pending Operations
	 */
	enum PendingOp {
		/**
		 * The only value for which hasOperationPending is false. Its presentation is an empty
		 * string.
		 */
		NONE,
		/**
		 * OPEN, EDIT, DELETE and SAVE are each shown through their own message:
		 * Facet.Pending.Open, Facet.Pending.Edit, Facet.Pending.Delete and Facet.Pending.Save.
		 */
		OPEN,
		EDIT,
		DELETE,
		SAVE
	}

	/**
	 * Returns the name of this resource.
	 * 
	 * @return name of the resource 
	 */
	public String getName();

	/**
	 * Get the full name of the facet item.
	 * 
	 * The full name should uniquely identify facet in the whole facet tree.
	 */
	public String getFullName();

	/**
	 * Returns collection of the facets.
	 * 
	 * @return the collection of the facets
	 */
	public IFacetSet getParent();

	/**
	 * Delete the facet. Optionally force deletion. 
	 * 
	 * @param force the force flag
	 * @throws CoreException
	 */
	public void delete(boolean force) throws CoreException;

	/** 
	 * Delete the facet without forcing.
	 * 
	 * @throws CoreException
	 */
	public void delete() throws CoreException;

	/**
	 * Returns if this object is permanent.
	 * 
	 * @return true if this object is permanent
	 */
	public boolean isPermanent();

	/**
	 * Get the facet root. 
	 */
	public IFacetRoot getFacetRoot();

	/**
	 * Rename the facet.
	 * 
	 * @param name the new name of the facet
	 * @throws CoreException
	 */
	public void rename(String name) throws CoreException;

	/**
	 * Update the facet with the passed data.
	 * 
	 * @param data data the facet is updated with
	 * @throws CoreException
	 */
	public void update(Object data) throws CoreException;

	/**
	 * Set the property with the specified name to the specified value. 
	 * @param name the name of the property to set
	 * @param value the value of the property to set
	 * @return old property value if any, null otherwise
	 */
	public String setProperty(String name, String value);

	/**
	 * Get the property with the specified name.
	 * @param name name of the property
	 * @return the value of the property if any or NULL otherwise
	 */
	public String getProperty(String name);

	/**
	 * Get the property with the specified name.
	 * @param name name of the property
	 * @param defaultValue default value to return if no such property is found
	 * @return the property value or the default value if no property with such name is found.
	 */
	public String getProperty(String name, String defaultValue);

	/**
	 * Get the list of all property names.
	 * @return collection of property names 
	 */
	public String[] propertyNames();

	/** 
	 * Remove the property with the specified name.
	 * @param name name of the property to remove
	 * 
	 * @return property value if it was set
	 */
	public String removeProperty(String name);

	/**
	 * Check if the facet resource is in use.
	 * 
	 * @return true if the resource represented by object is used.
	 */
	public boolean isInUse();

	/**
	 * Increment the usage count. 
	 */
	public void incrementUsageCount();

	/**
	 * Decrement the usage count. 
	 */
	public void decrementUsageCount();

	/**
	 * Set the operation pending. 
	 */
	public void setOperationPending(IFacet.PendingOp op);

	/**
	 * Check if operation is pending for this facet.
	 * 
	 * @return true if an operation is pending for this facet
	 */
	public boolean hasOperationPending();

	/**
	 * Get the string representing pending operation.
	 */
	public String getPendingOperationPresentation();

}
