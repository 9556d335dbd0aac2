/*
 * Represents a named node in a facet tree that links to its parent FacetSet and its FacetRoot. It
 * keeps string properties persisted in a file under the core plug-in's state location. Properties
 * are read lazily on first access, and the whole file is rewritten after every change. Change
 * events and event masks are forwarded to the root and dropped while no root is set. Usage counts
 * propagate through every ancestor.
 */
package com.altevio.core.facets;

import com.altevio.core.CorePlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

/**
 * Implementation of IFacet that also holds a reference to its parent Facet set and
 * to the Facet root. It also persists any custom properties set by the caller using setProperty().
 * See IFacet for details 
 */
public class Facet implements IFacet {
	protected String name;

	private FacetSet parent;

	private FacetRoot root;

	private Properties properties;
        
	private int usageCount = 0;
        
	public Facet(String name) {
		this.name = name;
		this.properties = null;
	}
        
	/**
	 * Loads at most once; if the file is missing or unreadable, properties stays null until
	 * setProperty creates an empty set.
	 */
	private void loadProperties() {
		if (properties != null)
			return;

		File propertiesFile = getPropertyFile();
		if ((propertiesFile != null) && propertiesFile.canRead()) {
			properties = new Properties();
			try (FileInputStream in = new FileInputStream(propertiesFile)) {
				properties.load(in);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Take a non-permanent facet Orders whose parent full name is db: the path is
	 * objects/DB.ORDERS.properties. Permanent facets add no name segment, so they share their
	 * parent's file.
	 */
	private File getPropertyFile() {
		return CorePlugin.getDefault().getStateLocation().append(
				"/objects/" + getFullName().toUpperCase() + ".properties")
				.toFile();
	}

	private void saveProperties() {
		if (properties == null) {
			return;
		}

		// store the properties under the plug-in's state location
		File out = getPropertyFile();
		// mkdir creates only the last directory; IO failures below are swallowed, leaving the file
		// unwritten.
		if (!out.getParentFile().exists()) {
			out.getParentFile().mkdir();
		}

		if (!out.exists()) {
			try {
				out.createNewFile();
			} catch (IOException e) {
			}
		}

		if (out.canWrite()) {
			try (FileOutputStream stream = new FileOutputStream(out)) {
				properties.store(stream, getFullName() + ".properties");
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Get the name of this Facet
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the parent set of this Facet instance
	 * @return parent set of this Facet instance
	 */
	public IFacetSet getParent() {
		return parent;
	}

	/**
	 * Remove this Facet instance from its parent Facet and delete its stored properties
	 */
	public void delete() throws CoreException {
		// REMOVED is fired before the file is deleted, and DELETED follows with the former parent
		// as source, because removeFromParent does not clear the parent field.
		removeFromParent();
		getPropertyFile().delete();
		fireFacetChangeEvent(parent, IFacetChangeEvent.DELETED);
	}

	protected void removeFromParent() throws CoreException {
		if (parent != null) {
			parent.removeFacet(this);
			fireFacetChangeEvent(parent, IFacetChangeEvent.REMOVED);
		}
	}

	public Object getAdapter(Class c) {
		return Platform.getAdapterManager().getAdapter(this, c);
	}

	public boolean isPermanent() {
		return true;
	}

	public IFacetRoot getFacetRoot() {
		return root;
	}

	protected void fireFacetChangeEvent(Object source, int type) {
		// root stays null until setFacetRoot is called, for example by FacetSet.insert, so a
		// detached facet fires nothing.
		if (root instanceof FacetRoot) {
			root.fireFacetChangeEvent(this, source, type);
		}
	}

	protected boolean fireFacetChangeEventWithCancel(Object source, int type) {
		if (root instanceof FacetRoot) {
			return root.fireFacetChangeEventWithCancel(this, source, type);
		}

		// Without a root there are no listeners that could cancel, so the change is allowed.
		return true;
	}

	protected void disableEvents(int mask) {
		if (root instanceof FacetRoot) {
			root.disableEvents(mask);
		}
	}

	protected void setParent(IFacetSet parent) {
		// Any parent that is not a FacetSet fails here with a ClassCastException.
		this.parent = (FacetSet)parent;
	}

	protected void setFacetRoot(IFacetRoot root) {
		this.root = (FacetRoot)root;
	}

	public void update(Object value) throws CoreException {
	}

	public void rename(String newName) throws CoreException {
		// Requires a parent, since the rename is done by re-keying this facet in the parent's map.
		parent.rename(this, newName);
	}

	public String getFullName() {

		StringBuffer sb = new StringBuffer();
		if (parent != null)
			sb.append(parent.getFullName());

		if (!isPermanent()) {
			if (sb.length() > 0) {
				sb.append(".");
			}

			sb.append(getName());
		}

		return sb.toString();
	}

	public String setProperty(String name, String value) {
		loadProperties();

		if (properties == null) {
			properties = new Properties();
		}

		// Returns the previous value or null, then writes the whole property file immediately.
		String oldValue = (String) properties.setProperty(name, value);
		saveProperties();

		return oldValue;
	}

	public String getProperty(String name) {
		loadProperties();

		return (properties != null) ? properties.getProperty(name) : null;
	}

	public String getProperty(String name, String defaultValue) {
		loadProperties();

		return (properties != null) ? properties.getProperty(name,
				defaultValue) : defaultValue;
	}

	public String[] propertyNames() {
		loadProperties();

		if (properties == null) {
			return new String[0];
		}
		String[] result = new String[properties.size()];
		int index = 0;

		// Names come in Hashtable key order, not in the order the properties were set.
		for (Enumeration iterator = properties.keys(); iterator
				.hasMoreElements();) {
			result[index++] = (String) iterator.nextElement();
		}

		return result;
	}

	public String removeProperty(String name) {
		loadProperties();

		if (properties == null) {
			return null;
		}

		String result = (String) properties.remove(name);
		saveProperties();

		return result;
	}

	public synchronized boolean isInUse() {
		if (this.usageCount > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Every increment also reaches each ancestor, so incrementing a child of set S under root R
	 * raises the child, S and R by one each.
	 */
	public synchronized void incrementUsageCount() {
		IFacet parent = this.getParent();
		if (parent != null) {
			parent.incrementUsageCount();
		}

		this.usageCount++;
	}

	public synchronized void decrementUsageCount() {
		IFacet parent = this.getParent();
		if (parent != null) {
			parent.decrementUsageCount();
		}
		// Ancestors are decremented before this check, even when this facet's own count is already
		// zero.
		if (this.usageCount > 0) {
			this.usageCount--;
		}
	}
}
