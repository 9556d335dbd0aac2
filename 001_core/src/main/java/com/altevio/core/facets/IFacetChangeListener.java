package com.altevio.core.facets;

/**
 * This interface is implemented by the listeners of the facet changes.
 */
public interface IFacetChangeListener {

	/**
	 * Notify the listener that a facet changed.
	 * 
	 * @param event the change event
	 */
	public void facetChanged(IFacetChangeEvent event);

}
