package com.altevio.core.facets;

import com.altevio.core.CorePlugin;
import com.altevio.core.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * This class is implementation of the facet that is common to all facets.
 * 
 * Every facet has a name, a reference to its parent facet (if any), 
 * reference to the facet root it belongs to (every facet but root has the same root as its parent) 
 * and many properties that were loaded/saved from/to file at special location.
 * 
 * Facet provides implementation of most common methods for the facets.
 */
public class Facet implements IFacet {

	// The name of facet
	protected String name;

	// The parent facet. Root facet has NULL parent.
	private FacetSet parent;

	// The root of facets this facet belongs to
	private IFacetRoot root;

	// Properties the facets store, they are saved/loaded from the special location.
	private Properties properties;

	// The usageCount is incremented when the item is used for action.
	private int usageCount = 0;

	// Pending operation status
	private IFacet.PendingOp pendingOp = IFacet.PendingOp.NONE;

	/**
	 * Construct a new facet object with the given name.
	 * @param name the name of object 
	 */
	public Facet(String name) {
		this.name = name;
		properties = null;
	}

	/**
	 * Load the properties from the file if necessary.
	 */
	private void loadProperties() {
		// Loaded at most once per object. Later calls use the cached copy and do not see changes
		// made to the file elsewhere.
		if (properties != null)
			return;

		File propFile = getPropertyFile();
		// An unreadable or absent file leaves properties null. Readers then report no properties,
		// and setProperty starts an empty set.
		if (propFile.canRead()) {
			properties = new Properties();
			try (FileInputStream fis = new FileInputStream(propFile)) {
				properties.load(fis);
			} catch (IOException x) {
				// ignore IOException
			}
		}
	}

	/**
	 * Get a File object pointing to the file storing the properties of the facet.
	 * @return the property file of the facet
	 */
	private File getPropertyFile() {
		// The name is the full name upper-cased. For example, "db.orders" maps to
		// objects/DB.ORDERS.properties under the state location, so full names differing only in
		// case share one file.
		IPath propPath = CorePlugin.getDefault().getStateLocation().append("/objects/" + getFullName().toUpperCase() + ".properties");
		return propPath.toFile();
	}

	/**
	 * Save properties to the file storing them.
	 */
	private void saveProperties() {
		if (properties == null)
			return;

		File propFile = getPropertyFile();
		// mkdir creates only the objects directory itself. Its parent, the state location, has to
		// exist already.
		if (!propFile.getParentFile().exists())
			propFile.getParentFile().mkdir();
		if (!propFile.exists())
			try {
				propFile.createNewFile();
			} catch (IOException x) {
				CorePlugin.getDefault().log(x);
			}
		if (propFile.canWrite())
			try (FileOutputStream fos = new FileOutputStream(propFile)) {
				// The header comment written into the file is the full name plus ".properties".
				properties.store(fos, getFullName() + ".properties");
			} catch (IOException x) {
				CorePlugin.getDefault().log(x);
			}
	}

	/**
	 * Returns the name of this resource.
	 * 
	 * @return name of the resource 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns collection of the facets.
	 * 
	 * @return the collection of the facets
	 */
	public IFacetSet getParent() {
		return parent;
	}

	/**
	 * Delete the facet. Optionally force deletion. 
	 * 
	 * @param force the force flag
	 * @throws CoreException
	 */
	public void delete(boolean force) throws CoreException {
		// removeFromParent does not clear parent. The event below therefore still names the former
		// parent as its source.
		removeFromParent();
		getPropertyFile().delete();
		fireFacetChangeEvent(parent, IFacetChangeEvent.DELETED);
	}

	/** 
	 * Delete the facet without forcing.
	 * 
	 * @throws CoreException
	 */
	public void delete() throws CoreException {
		delete(false);
	}

	/**
	 * Remove this facet from its parent.
	 * 
	 * @throws CoreException
	 */
	protected void removeFromParent() throws CoreException {
		if (parent != null) {
			parent.removeFacet(this);
			fireFacetChangeEvent(parent, IFacetChangeEvent.REMOVED);
		}
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	/**
	 * Returns if this object is permanent.
	 * 
	 * That is if this object could not be removed from the facet tree.
	 * 
	 * @return true if this object is permanent.
	 */
	public boolean isPermanent() {
		// Permanent facets add no segment of their own to getFullName. A plain Facet therefore
		// shares its parent's full name, and its property file, unless a subclass overrides this.
		return true;
	}

	/**
	 * Get the facet root. 
	 */
	public IFacetRoot getFacetRoot() {
		// Cached after the first successful lookup. A null result is looked up again on every
		// call.
		if (root == null)
			root = findFacetRoot();
		return root;
	}

	/**
	 * Fire the facet event.
	 * 
	 * Tell facet roots to propagate event to the listeners.
	 *
	 * @param source source of the facet change event
	 * @param type type of the facet change event
	 */
	protected void fireFacetChangeEvent(Object source, int type) {
		IFacetRoot root = getFacetRoot();
		// Events reach listeners only through a FacetRoot. With any other root, or none, they are
		// dropped.
		if (root != null && root instanceof FacetRoot)
			((FacetRoot) root).fireFacetChangeEvent(this, source, type);
	}

	/**
	 * Fire the facet event to those listeners that can cancel it 
	 * 
	 * Tell facet roots to propagate event to the listeners that
	 * are able to stop it. 
	 * 
	 * @param source source of the facet change event
	 * @param type type of the facet change event
	 * @return the result reported by the facet root, true if there is none
	 */
	protected boolean fireFacetChangeEventWithCancel(Object source, int type) {
		IFacetRoot root = getFacetRoot();
		// Without a FacetRoot, nothing can cancel, so the change counts as allowed.
		if (root != null && root instanceof FacetRoot)
			return ((FacetRoot) root).fireFacetChangeEventWithCancel(this, source, type);
		else
			return true;
	}

	/**
	 * Disable events of the specified type.
	 */
	protected void disableEvents(int type) {
		IFacetRoot root = getFacetRoot();
		if (root != null && root instanceof FacetRoot)
			((FacetRoot) root).disableEvents(type);
	}

	/**
	 * Set the parent facet collection.
	 */
	protected void setParent(IFacetSet parent) {
		// Only FacetSet parents are accepted. Any other IFacetSet implementation throws
		// ClassCastException here.
		this.parent = (FacetSet) parent;
	}

	/**
	 * Set the root facet this facet belongs to.
	 */
	protected void setFacetRoot(IFacetRoot root) {
		this.root = root;
	}

	/**
	 * Update the facet with the passed data.
	 * 
	 * @param data data the facet is updated with
	 * @throws CoreException
	 */
	public void update(Object data) throws CoreException {
		// Nothing to do here
		// Subclasses will override us
	}

	/**
	 * Rename the facet.
	 *
	 * @param name the new name of the facet
	 */
	public void rename(String name) throws CoreException {
		// Requires a parent. A facet that was never inserted into a set cannot be renamed.
		parent.rename(this, name);
	}

	/**
	 * Get the full name of the facet item.
	 * 
	 * The full name should uniquely identify facet in the whole facet tree.
	 */
	public String getFullName() {
		// Example: parent full name "db" and non-permanent name "orders" give "db.orders". A
		// top-level non-permanent facet gets no leading dot, and a permanent one returns its
		// parent's full name unchanged.
		StringBuffer name = new StringBuffer();
		if (parent != null)
			name.append(parent.getFullName());
		if (!isPermanent()) {
			if (name.length() > 0)
				name.append(".");
			name.append(getName());
		}
		return name.toString();
	}

	/**
	 * Set the property with the specified name to the specified value. 
	 * @param name the name of the property to set
	 * @param value the value of the property to set
	 * @return old property value if any, null otherwise
	 */
	public String setProperty(String name, String value) {
		loadProperties();
		if (properties == null)
			properties = new Properties();
		String v = (String) properties.setProperty(name, value);
		// Every change is written to disk immediately.
		saveProperties();
		return v;
	}

	/**
	 * Get the property with the specified name.
	 * @param name name of the property
	 * @return the value of the property if any or NULL otherwise
	 */
	public String getProperty(String name) {
		loadProperties();
		if (properties == null)
			return null;
		return properties.getProperty(name);
	}

	/**
	 * Get the property with the specified name.
	 * @param name name of the property
	 * @param defaultValue default value to return if no such property is found
	 * @return the property value or the default value if no property with such name is found.
	 */
	public String getProperty(String name, String defaultValue) {
		loadProperties();
		if (properties == null)
			return defaultValue;
		return properties.getProperty(name, defaultValue);
	}

	/**
	 * Get the list of all property names.
	 * @return collection of property names 
	 */
	public String[] propertyNames() {
		loadProperties();
		if (properties == null)
			return new String[0];
		String names[] = new String[properties.size()];
		int index = 0;
		// The order follows the Properties hash table and is not stable between calls that change
		// it.
		for (Enumeration e = properties.keys(); e.hasMoreElements();)
			names[index++] = (String) e.nextElement();
		return names;
	}

	/** 
	 * Remove the property with the specified name.
	 * @param name name of the property to remove
	 * 
	 * @return property value if it was set
	 */
	public String removeProperty(String name) {
		loadProperties();
		if (properties == null)
			return null;
		String v = (String) properties.remove(name);
		saveProperties();
		return v;
	}

	/**
	 * Check if the facet resource is in use.
	 * 
	 * @return true if the resource represented by object is used.
	 */
	public synchronized boolean isInUse() {
		if (usageCount > 0)
			return true;
		else
			return false;
	}

	/**
	 * Increment the usage count. 
	 */
	public synchronized void incrementUsageCount() {
		// Counts propagate to every ancestor, so a set is in use while any descendant is. Locks
		// are taken from child upward to the root.
		IFacet parent = getParent();
		if (parent != null)
			parent.incrementUsageCount();
		usageCount++;
	}

	/**
	 * Decrement the usage count. 
	 */
	public synchronized void decrementUsageCount() {
		IFacet parent = getParent();
		if (parent != null)
			parent.decrementUsageCount();
		// Never drops below zero. Ancestors are still decremented even when this count is already
		// zero.
		if (usageCount > 0)
			usageCount--;
	}

	/**
	 * Set the operation pending. 
	 */
	public synchronized void setOperationPending(IFacet.PendingOp op) {
		pendingOp = op;
	}

	/**
	 * Check if operation is pending for this facet.
	 * 
	 * @return true if an operation is pending for this facet
	 */
	public synchronized boolean hasOperationPending() {
		if (pendingOp != IFacet.PendingOp.NONE)
			return true;
		else
			return false;
	}

	/**
	 * Get the string representing pending operation.
	 */
	public synchronized String getPendingOperationPresentation() {
		String s = "";
		switch (pendingOp) {
		case NONE:
			s = "";
			break;
		case OPEN:
			s = Messages.FACET_PENDING_OPEN.get();
			break;
		case EDIT:
			s = Messages.FACET_PENDING_EDIT.get();
			break;
		case DELETE:
			s = Messages.FACET_PENDING_DELETE.get();
			break;
		case SAVE:
			s = Messages.FACET_PENDING_SAVE.get();
			break;
		}
		return s;
	}

	/**
	 * Find the root facet for this facet.
	 */
	private IFacetRoot findFacetRoot() {
		// Returns null when the facet has no parent.
		IFacetSet p = getParent();
		IFacetRoot root = null;
		while (p != null) {
			root = getParent().getFacetRoot();
			if (root != null)
				break;
			p = p.getParent();
		}
		return root;
	}

}
