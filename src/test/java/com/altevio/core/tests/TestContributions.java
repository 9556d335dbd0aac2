/*
 * Supplies the test bundle's product and facets through the provider interfaces. loadFacets
 * branches on the set it gets: a Group receives the two non-permanent Items, any other set
 * receives one new Group, so loading a root and then that group builds a two-level tree. Group
 * counts loads and refreshes in package-private fields for tests to read.
 */
package com.altevio.core.tests;

import com.altevio.core.facets.Facet;
import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacetProvider;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.facets.IFacetSet;
import com.altevio.core.products.ComponentAdapter;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.IProduct;
import com.altevio.core.products.IProductProvider;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;

/**
 * The test bundle's contributions: one product, the set "tests" in the facet root, and the
 * items alpha and beta in every Group (through parentClass).
 */
public class TestContributions implements IProductProvider, IFacetProvider {

	public IProduct[] getInstalledProducts() {
		// Its id and version, com.altevio.core.tests.product and 2.0, are the pair ProductsTest
		// looks it up by; getComponent answers null for every name even though getComponents lists
		// one ComponentAdapter.
		return new IProduct[] { new IProduct() {
			public String getName() {
				return "Test Product";
			}

			public String getId() {
				return "com.altevio.core.tests.product";
			}

			public String getVersion() {
				return "2.0";
			}

			public IComponent getComponent(String name) {
				return null;
			}

			public Object getLocalClient() {
				return null;
			}

			public IComponent[] getComponents() {
				return new IComponent[] { new ComponentAdapter() };
			}

			public IFacetRoot getFacetRoot() {
				return null;
			}
		} };
	}

	public void loadFacets(IFacetSet model) {
		if (model instanceof Group) {
			((Group) model).loads++;
			model.insert(new Item("alpha"));
			model.insert(new Item("beta"));
		} else {
			model.insert(new Group("tests"));
		}
	}

	public void refreshFacets(IFacetSet model) {
		if (model instanceof Group)
			((Group) model).refreshes++;
	}

	public static class Item extends Facet {
		public Item(String name) {
			super(name);
		}

		public boolean isPermanent() {
			return false;
		}
	}

	public static class Group extends FacetSet {
		int loads, refreshes;

		public Group(String name) {
			super(name);
		}

		public boolean isPermanent() {
			return false;
		}

		/**
		 * Lets tests in this package call keepValidFacets with a set of names.
		 */
		void keepValid(Set names) throws CoreException {
			keepValidFacets(names);
		}
	}
}
