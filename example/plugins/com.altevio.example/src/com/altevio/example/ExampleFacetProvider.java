package com.altevio.example;

import com.altevio.core.facets.Facet;
import com.altevio.core.facets.IFacetProvider;
import com.altevio.core.facets.IFacetSet;

/**
 * Contributed twice: to the facet root, and (by parentClass) to DatabaseSet.
 */
public class ExampleFacetProvider implements IFacetProvider {

	public void loadFacets(IFacetSet model) {
		if (model instanceof DatabaseSet) {
			model.insert(new NamedFacet("demodata"));
			model.insert(new NamedFacet("orders"));
		} else {
			model.insert(new NamedFacet("readme"));
			model.insert(new DatabaseSet("databases"));
		}
	}

	public void refreshFacets(IFacetSet model) {
	}

	/**
	 * A facet whose name is part of its full name.
	 */
	public static class NamedFacet extends Facet {
		public NamedFacet(String name) {
			super(name);
		}

		public boolean isPermanent() {
			return false;
		}
	}
}
