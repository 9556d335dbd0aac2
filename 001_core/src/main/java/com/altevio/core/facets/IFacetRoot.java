package com.altevio.core.facets;

/**
 * This interface defines the root of a facet tree, which routes the change events of the
 * facets under it to their listeners.
 */
public interface IFacetRoot extends IFacetSet {

	/**
	 * Add a change listener for a given facet.
	 * 
	 * @param facet the facet to listen to, or null to listen to all facets under this root
	 * @param listener the listener
	 */
	public void addFacetChangeListener(IFacet facet, IFacetChangeListener listener);

	/**
	 * Remove a change listener from all facets.
	 * 
	 * @param listener the listener to remove
	 */
	public void removeFacetChangeListener(IFacetChangeListener listener);

	/**
	 * Fire a change event of the given facet to its listeners.
	 * 
	 * @param facet the facet that changed
	 * @param source the source of the change
	 * @param type the type of the change, see IFacetChangeEvent
	 */
	public void fireFacetChangeEvent(IFacet facet, Object source, int type);

	/**
	 * Disable events.
	 * 
	 * @param mask events whose type shares a bit with this mask are not fired (0 enables all)
	 */
	public void disableEvents(int mask);

}
