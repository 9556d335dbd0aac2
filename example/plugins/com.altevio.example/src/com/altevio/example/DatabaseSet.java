package com.altevio.example;

import com.altevio.core.facets.FacetSet;

/**
 * A named set of the example's facet tree, filled by the provider contributed for this class.
 */
public class DatabaseSet extends FacetSet {

	public DatabaseSet(String name) {
		super(name);
	}

	public boolean isPermanent() {
		return false;
	}
}
