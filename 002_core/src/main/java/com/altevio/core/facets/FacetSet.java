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
 * Implementation of IFacetSet. This class holds references to the facets under this facet set
 * in a map keyed by the lower-cased name of the facet, to facilitate quick lookups of facets by name.
 * Users of this class can only iterate over the facets under this set; they cannot
 * get the container map itself. Iteration follows the order in which the facets were inserted.
 */
public class FacetSet extends Facet implements IFacetSet {

	// container for the facets under this set
	private final LinkedHashMap map = new LinkedHashMap();

	// if false, the children are loaded on demand when the user requests them (via getSize(), getItem(String), toArray(), toArray(IFacet[]), getIterator(), getNames())
	private boolean childrenLoaded;

	// flag indicating if this set is in the process of closing. 
	private boolean isClosing;

	/**
	 * Constructor
	 * @param name - name of this facet set
	 */
	public FacetSet(String name) {
		super(name);
	}

	/**
	 * Get the size of the facets under this set 
	 * @return number of sub facets under this set
	 */
	public int getSize() throws CoreException {
		internalLoadChildren();
		return this.map.size();
	}

	/**
	 * Get a facet by name.
	 * @param name - name of the facet to search for
	 * @return facet with that name, if any. null otherwise
	 */
	public IFacet getItem(String name) {
		try {
			internalLoadChildren();
		} catch (Exception e) {
			return null;
		}

		// Lookup is case-insensitive because keys are lower-cased names. A loading failure is
		// reported as no match.
		return (IFacet) map.get(name.toLowerCase());
	}

	/**
	 * Return an iterator instance over this facet collection
	 * @return iterator over this facet set
	 */
	public Iterator getIterator() throws CoreException {
		internalLoadChildren();
		return new FacetSetIterator(this);
	}

	/**
	 * Convenience method to get an IFacet[] array for this facet set.
	 * 
	 * @return array of IFacet instances for this facet set
	 */
	public IFacet[] toArray() throws CoreException {
		internalLoadChildren();
		return (IFacet[]) map.values().toArray(new IFacet[map.size()]);
	}

	/**
	 * Convenience method to get an IFacet[] array for this facet set. 
	 * If the size of the supplied IFacet[] array is smaller than the number of elements in this
	 * facet set, a new array will be allocated for the result.
	 *
	 * @param array - array of sufficient size, or a temporary array (e.g. new IFacet[0]) 
	 * @return array of IFacet instances for this facet set
	 */
	public IFacet[] toArray(IFacet[] array) throws CoreException {
		internalLoadChildren();
		return (IFacet[]) map.values().toArray(array);
	}

	/**
	 * Convenience method to validate this facet set against a list of supplied names. The facets
	 * under this set whose names do not exist in the supplied list will be removed from this set. For example,
	 * if the set contains {a, b, c, d} and the list contains {a, c, d, e}, b will be removed
	 * 
	 * @param validFacetNames - a Set containing the lower-cased names of the facets that should be kept under this set
	 */
	protected void keepValidFacets(Set validFacetNames) throws CoreException {

		List removeList = new LinkedList();

		// collect first and remove afterwards to avoid concurrent modification exceptions
		for (Iterator iterator = getIterator(); iterator.hasNext();) {
			Facet item = (Facet) iterator.next();
			// Names in validFacetNames must already be lower-cased to match.
			if (!validFacetNames.contains(item.getName().toLowerCase())) {
				removeList.add(item); // the facet name 'item' is invalid
			}
		}

		while (!removeList.isEmpty()) {
			((Facet) removeList.remove(0)).removeFromParent();
		}
	}

	/**
	 * From IFacet 
	 */
	public void delete() throws CoreException {
		delete(true);
	}

	/**
	 * Delete this Facet set, including, optionally, all the subfacets. 
	 * If 'recursive' is false, the sub facets are only removed from this set.
	 * If 'recursive' is true, the sub facets are deleted recursively 
	 * 
	 * @param recursive - if true, sub facets are deleted recursively. False - otherwise
	 */
	protected void delete(boolean recursive) throws CoreException {

		if (recursive) {
			// Each child's delete() removes it from this map through removeFromParent, which is
			// what ends the loop. This relies on every child having this set as parent.
			while (!map.isEmpty()) {
				IFacet facet = (IFacet) map.values().iterator().next();
				facet.delete();
			}
		} else {
			while (!map.isEmpty()) {
				Facet facet = (Facet) map.values().iterator().next();
				facet.removeFromParent();
			}
		}

		map.clear();
		fireFacetChangeEvent(getParent(), IFacetChangeEvent.DELETED);

		// Removes this set from its own parent, deletes its property file and fires the matching
		// events.
		super.delete();
	}

	/**
	 * Check if this set is empty
	 * @return true, if empty set. Otherwise, false.
	 */
	public boolean isEmpty() throws CoreException {

		return (getSize() == 0) ? true : false;
	}

	/**
	 * Insert the given facet under this set, unless the {@link FacetFilterManager}
	 * excludes it from this set.
	 */
	public void insert(IFacet facet) {

		if (FacetFilterManager.excludeFacet(this, facet))
			return;

		// A facet whose name matches an existing one, ignoring case, replaces it. The ADDED event
		// is fired before parent and root are set, and is suppressed while children load.
		map.put(facet.getName().toLowerCase(), facet);
		fireFacetChangeEvent(getParent(), IFacetChangeEvent.ADDED);

		// Other IFacet implementations are stored without a parent or root.
		if (facet instanceof Facet) {
			((Facet) facet).setParent(this);
			((Facet) facet).setFacetRoot(getFacetRoot());
		}
	}

	/**
	 * Get a type of adapter for this Facet instance
	 */
	public Object getAdapter(Class c) {
		return Platform.getAdapterManager().getAdapter(this, c);
	}

	/**
	 * remove the given facet from this set
	 * @param facet - the Facet to remove from this set
	 */
	protected final void removeFacet(IFacet facet) throws CoreException {
		// remove by name, not by value
		map.remove(facet.getName().toLowerCase());
	}

	/**
	 * Sub-classes should override this method to add their children. This is called by internalLoadChildren(). Do not call it directly. 
	 * @throws CoreException
	 */
	protected void loadChildren() throws CoreException {
	}

	/**
	 * Sub-classes should override this method if they want to know that a refresh() was called on them
	 * @throws CoreException
	 */
	protected void refreshChildren() throws CoreException {
	}

	/**
	 * Refresh the content of this set. Calling this method when the children have not yet been loaded will make them loaded on-demand
	 */
	public final void refresh() throws CoreException {
		if (isClosing)
			return;

		// Only subsets whose children are already loaded are refreshed; the others stay lazy.
		if (childrenLoaded) {
			// first let the subclass refresh its children
			refreshChildren();

			// then let the contributors refresh this set
			FacetContributorManager.getManager().refreshContributors(this);

			for (Object o : map.values()) {
				if (o instanceof FacetSet) {
					if (((FacetSet)o).childrenLoaded) {
						((IFacetSet)o).refresh();
					}
				}
			}

		} else {
			internalLoadChildren();
		}
	}

	/**
	 * Load the children of this Facet set again and add the contributed facets
	 */
	public void reload() throws CoreException {

		// Unlike internalLoadChildren, this runs even when already loaded or closing, and does not
		// clear the map first. Children re-inserted under the same lower-cased name replace the
		// old entries.
		try {
			disableEvents(IFacetChangeEvent.ADDED);
			loadChildren();
			// Set before contributors run, so a contributor calling getSize() or getItem() does
			// not trigger a second load.
			childrenLoaded = true;

			// find its contributor
			FacetContributorManager.getManager().addContributors(this);

		} finally {
			// Always resets to 0, which also re-enables types that were disabled before the call.
			disableEvents(0);
		}

		// Skipped when loading throws.
		fireFacetChangeEvent(this, IFacetChangeEvent.LOADED);
	}

	/**
	 * Load the children of this Facet set (for the first time). DO NOT CALL THIS METHOD DIRECTLY. 
	 * Users of this class should always call one of the following methods to get the children - getSize(), getItem(String), toArray(), toArray(IFacet[]), getIterator() etc. 
	 * @throws CoreException
	 */
	private void internalLoadChildren() throws CoreException {

		// If loadChildren throws, childrenLoaded stays false and the next access retries. A
		// failure in addContributors does not cause a retry.
		if (!childrenLoaded && !isClosing) {

			try {
				// Individual ADDED events are suppressed, and one LOADED event is fired afterwards
				// instead.
				disableEvents(IFacetChangeEvent.ADDED);
				loadChildren();
				childrenLoaded = true;

				// find its contributor
				FacetContributorManager.getManager().addContributors(this);
			} finally {
				disableEvents(0);
			}

			fireFacetChangeEvent(this, IFacetChangeEvent.LOADED);
		}
	}

	/**
	 * Get the names of the facets under this set
	 * 
	 * @return - an array of names
	 */
	public String[] getNames() throws CoreException {
		IFacet[] children = toArray();
		String[] names = new String[children.length];

		for (int i = 0; i < names.length; i++) {
			names[i] = children[i].getName();
		}

		return names;
	}

	public void close() throws CoreException {

		try {
			// while isClosing is true, refresh() and internalLoadChildren()
			// return immediately
			isClosing = true;

			// Subsets are closed first, each firing its own CLOSED event.
			for (IFacet facet : (Collection<IFacet>) map.values()) {
				if (facet instanceof FacetSet) {
					((IFacetSet) facet).close();
				}
			}
			// Children are dropped without clearing their parent or firing per-child events.
			map.clear();

			// indicate that whoever needs the children should call
			// loadChildren
			childrenLoaded = false;
			fireFacetChangeEvent(this, IFacetChangeEvent.CLOSED);

		} finally {
			// Reset even on failure, so a failed close does not block later loads.
			isClosing = false;
		}
	}

	/**
	 * This method should not be called directly. Use Facet.rename() instead
	 * 
	 * @param facet
	 * @param newName
	 * @throws CoreException
	 */
	void rename(Facet facet, String newName) throws CoreException {
		// Must remove under the old name before changing it, since removeFacet keys by the current
		// name. A new name equal to an existing one, ignoring case, replaces that facet.
		removeFacet(facet);
		facet.name = newName;
		map.put(facet.getName().toLowerCase(), facet);
		fireFacetChangeEvent(getParent(), IFacetChangeEvent.RENAMED);
	}

	/**
	 * A custom iterator to iterate over the facets under this set
	 *
	 */
	class FacetSetIterator implements Iterator {

		private Iterator iterator;
		Facet iteratorSelection = null;

		FacetSetIterator(FacetSet facetSet) {
			// Iterates the live map, so changing the set other than through remove() during
			// iteration throws ConcurrentModificationException.
			this.iterator = map.values().iterator();
		}

		public void remove() {
			this.iterator.remove();

			// Requires a preceding next(). The removed facet keeps its parent reference and fires
			// DELETED with this set as source.
			iteratorSelection.fireFacetChangeEvent(FacetSet.this, IFacetChangeEvent.DELETED);
			iteratorSelection = null;
		}

		public boolean hasNext() {
			return this.iterator.hasNext();
		}

		public Object next() {
			// Cleared first so that a failing next() leaves no stale selection.
			iteratorSelection = null;
			iteratorSelection = (Facet) this.iterator.next();
			return iteratorSelection;
		}
	}
}
