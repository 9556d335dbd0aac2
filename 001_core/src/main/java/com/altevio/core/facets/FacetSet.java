package com.altevio.core.facets;

import com.altevio.core.internal.facets.FacetContributorManager;
import com.altevio.core.internal.facets.FacetFilterManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;

/**
 * This class is implementation of the set of facets.
 * 
 * The set of facets is a collection of facet objects.
 * The set items have names that correspond to the facets names.
 */
public class FacetSet extends Facet implements IFacetSet {
	// The map of the facets.
	private final LinkedHashMap map = new LinkedHashMap();

	// The flag indicating that the children were loaded.
	private boolean childrenLoaded;

	// The flag indicating that the facet is in process of closing.
	private boolean isClosing;

	/**
	 * Construct a new facet collection with the given name.
	 * @param name the name of facet collection
	 */
	public FacetSet(String name) {
		super(name);
	}

	/**
	 * Get the size of the collection.
	 * 
	 * @return the size of collection.
	 * @throws CoreException
	 */
	public int getSize() throws CoreException {
		internalLoadChildren();
		return map.size();
	}

	/**
	 * Get the facet by name.
	 * 
	 * Find facet in the collection by given name.
	 *  
	 * @param name the name of the facet item
	 * @return the facet item specified with the given name, or null if the children could not be loaded.
	 */
	public IFacet getItem(String name) {
		try {
			internalLoadChildren();
		} catch (Exception x) {
			return null;
		}
		// Keys are stored lower-cased, so lookup ignores case. A null name throws
		// NullPointerException. Null is also returned when loading the children fails.
		return (IFacet) map.get(name.toLowerCase());
	}

	/**
	 * Get the iterator to iterate over collection items.
	 * @return the Iterator object.
	 * @throws CoreException
	 */
	public Iterator getIterator() throws CoreException {
		internalLoadChildren();
		return new FacetSetIterator(this);
	}

	/**
	 * Get collection of the items as array.
	 * 
	 * @return an <code>IFacet</code> array containing all the elements of the collection in proper
     * sequence
	 * @throws CoreException
	 */
	public IFacet[] toArray() throws CoreException {
		internalLoadChildren();
		// LinkedHashMap keeps insertion order, so the array lists items in the order they were
		// inserted.
		return (IFacet[]) map.values().toArray(new IFacet[map.size()]);
	}

	/**
	 * Get collection of the items as array.
	 * 
	 * @return the array of facet items.
	 * @throws CoreException
	 */
	public IFacet[] toArray(IFacet[] array) throws CoreException {
		internalLoadChildren();
		return (IFacet[]) map.values().toArray(array);
	}

	/**
	 * Delete the facet and its children. Optionally force deletion. 
	 * 
	 * @param force the force flag passed to the children
	 * @throws CoreException
	 */
	public void delete(boolean force) throws CoreException {
		delete(true, force);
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
	 * validNames must hold lower-case names. Facets not listed are detached, not deleted, and
	 * their property files remain.
	 */
	protected void keepValidFacets(Set validNames) throws CoreException {
		List toDelete = new LinkedList();
		Iterator iter = getIterator();
		while (iter.hasNext()) {
			Facet o = (Facet) iter.next();
			if (!validNames.contains(o.getName().toLowerCase()))
				toDelete.add(o);
		}
		// Removal happens after iterating because removeFromParent changes the map being iterated.
		while (!toDelete.isEmpty()) {
			Facet o = (Facet) toDelete.remove(0);
			o.removeFromParent();
		}
	}

	protected void delete(boolean recursive, boolean force) throws CoreException {
		// First, delete the children of this facet.
		if (recursive) {
			// Each child's delete removes it from the map through removeFromParent, which is what
			// lets this loop end. Only children already loaded are affected, and none are loaded
			// here.
			while (!map.isEmpty())
				((IFacet) map.values().iterator().next()).delete(force);
		} else {
			// Children are only detached, and their property files are kept.
			while (!map.isEmpty())
				((Facet) map.values().iterator().next()).removeFromParent();
		}
		map.clear();
		fireFacetChangeEvent(getParent(), IFacetChangeEvent.DELETED);
		// Delete the facet itself
		super.delete(force);
	}

	/**
	 * Check if the collection is empty.
	 * 
	 * @return true if the collection contains no items. False otherwise. 
	 * @throws CoreException
	 */
	public boolean isEmpty() throws CoreException {
		if (getSize() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Insert the item into the collection.
	 * 
	 * @param item the item to put.
	 */
	public void insert(IFacet item) {

		// Skip items excluded by the facet filters
		if (FacetFilterManager.excludeFacet(this, item))
			return;

		// An item whose name matches an existing one, ignoring case, replaces it. The add event
		// fires before the item's parent and root are set.
		map.put(item.getName().toLowerCase(), item);
		// Notify that the item is added
		fireFacetChangeEvent(getParent(), IFacetChangeEvent.ADDED);
		if (item instanceof Facet) {
			((Facet) item).setParent(this);
			((Facet) item).setFacetRoot(getFacetRoot());
		}
	}

	/**
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}

	/* Remove the item from the collection.
	 * 
	 * @param item item to remove from the collection
	 * @throws CoreException
	 */
	protected final void removeFacet(IFacet item) throws CoreException {
		// Removes by the lower-cased current name, so it must run before the name changes.
		map.remove(item.getName().toLowerCase());
	}

	/**
	 * Method called to load children of the facet set.
	 *
	 * The default behaviour is to do nothing. However it can be overridden to load children,
	 * such as files in case of folder and so on.
	 * 
	 * @throws CoreException
	 */
	protected void loadChildren() throws CoreException {
		// Nothing to do here
		// Subclasses will override us
	}

	/**
	 * Method called to refresh already loaded children.
	 * 
	 * The default behaviour is to do nothing. However it can be overridden to refresh children
	 * that have been loaded. This method is called when refreshing the facet.
	 * 
	 * @throws CoreException
	 */
	protected void refreshChildren() throws CoreException {
		// Nothing to do here
		// Subclasses will override us
	}

	/**
	 * @see com.altevio.core.facets.IFacetSet#refresh()
	 */
	public final void refresh() throws CoreException {
		// Skipped while closing, so a refresh cannot reload the children being dropped.
		if (isClosing)
			return;

		if (childrenLoaded) {
			// General case -- refresh loaded items
			refreshChildren();
			// Refresh the contributed facets
			FacetContributorManager.getManager().refreshContributors(this);
			// propagate down
			for (Iterator iter = map.values().iterator(); iter.hasNext();) {
				Object next = iter.next();
				if (next instanceof FacetSet) {
					FacetSet f = (FacetSet) next;
					// Only subsets already loaded are refreshed, so a refresh never loads unloaded
					// descendants.
					if (f.childrenLoaded)
						f.refresh();
				}
			}
		} else {
			// Special case -- never loaded, so load em
			// NOTE: this generates a facet change event
			internalLoadChildren();
		}
	}

	/**
	 * Load children completely.
	 */
	public void reload() throws CoreException {
		// Unlike internalLoadChildren, this runs even when the children are loaded or the set is
		// closing. The map is not cleared first, so loaded items replace entries with the same
		// lower-cased name.
		try {
			disableEvents(IFacetChangeEvent.ADDED);
			loadChildren();
			childrenLoaded = true;
			FacetContributorManager.getManager().addContributors(this);
		} finally {
			disableEvents(0);
		}
		fireFacetChangeEvent(this, IFacetChangeEvent.LOADED);
	}

	/**
	 * Load children if they are not loaded yet.
	 */
	private void internalLoadChildren() throws CoreException {
		if (childrenLoaded || isClosing)
			return;

		try {
			// ADDED events are held back while children load, and a single LOADED event reports
			// the whole load afterwards. The finally block resets the setting to 0 even if
			// loading throws.
			disableEvents(IFacetChangeEvent.ADDED);
			loadChildren();
			// Set only after loadChildren succeeds. A failure leaves it false, so the next access
			// tries again.
			childrenLoaded = true;
			FacetContributorManager.getManager().addContributors(this);
		} finally {
			disableEvents(0);
		}
		fireFacetChangeEvent(this, IFacetChangeEvent.LOADED);
	}

	/**
	 * Get an array of item names.
	 * 
	 * @return the array of the collection item names.
	 * @throws CoreException
	 */
	public String[] getNames() throws CoreException {
		IFacet[] items = toArray();
		String names[] = new String[items.length];
		for (int i = 0; i < names.length; i++)
			names[i] = items[i].getName();
		return names;
	}

	/** 
	 * Method to close the facet and the whole subtree.
	 * 
	 * This method closes the facet items that are loaded for the set.
	 * 
	 * @throws CoreException
	 */
	public void close() throws CoreException {
		try {
			// Blocks loading and refresh during close. It is reset in finally, so after closing
			// the next access loads the children again.
			isClosing = true;
			// propagate down to child groups
			for (Iterator iter = map.values().iterator(); iter.hasNext();) {
				Object next = iter.next();
				if (next instanceof FacetSet) {
					FacetSet f = (FacetSet) next;
					f.close();
				}
			}
			map.clear();
			childrenLoaded = false;
			// Notify that the set was closed
			fireFacetChangeEvent(this, IFacetChangeEvent.CLOSED);
		} finally {
			isClosing = false;
		}
	}

	/**
     * Rename the given item to the new name. The new name should be
     * valid and unique to the collection.
	 */
	void rename(Facet item, String toName) throws CoreException {
		// Remove under the old key before the name changes. There is no duplicate check, so an
		// item already under the new name is replaced.
		removeFacet(item);
		item.name = toName;
		map.put(item.getName().toLowerCase(), item);
		fireFacetChangeEvent(getParent(), IFacetChangeEvent.RENAMED);
	}

	/**
	 * Facet set iterator implementation class.
	 */
	class FacetSetIterator implements Iterator {
		private Iterator iterator;

		Facet iteratorSelection = null;

		FacetSetIterator(FacetSet adaptable) {
			// Works on the live map. Changing the set other than through remove() while iterating
			// makes next() fail fast with ConcurrentModificationException.
			this.iterator = map.values().iterator();
		}

		/**
		 * Must follow next(). A second call in a row fails in the underlying iterator before any
		 * event fires. The removed facet keeps its parent reference.
		 */
		public void remove() {
			iterator.remove();
			iteratorSelection.fireFacetChangeEvent(FacetSet.this, IFacetChangeEvent.DELETED);
			iteratorSelection = null;
		}

		public boolean hasNext() {
			return iterator.hasNext();
		}

		public Object next() {
			iteratorSelection = null;
			iteratorSelection = (Facet) iterator.next();
			return iteratorSelection;
		}
	}

}
