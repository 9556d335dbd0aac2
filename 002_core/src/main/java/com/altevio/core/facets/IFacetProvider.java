package com.altevio.core.facets;

/**
 * Implemented by the contributors of extension point com.altevio.core.facets, which fill the
 * facet sets with their facets.
 */
public interface IFacetProvider {
	/**
	 * Insert the contributed facets into the set whose children are being loaded.
	 */
	public void loadFacets(IFacetSet model);

	/**
	 * Refresh the contributed facets of a set whose children are loaded.
	 */
	public void refreshFacets(IFacetSet model);
}
