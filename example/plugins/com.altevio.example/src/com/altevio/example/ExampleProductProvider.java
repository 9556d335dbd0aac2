/*
 * Supplies one fixed product whose only component, "engine", exposes one service. The same service
 * is also inserted into the product's own facet root, named "example". getComponents and
 * getServices build a new array on each call over the same shared objects.
 */
package com.altevio.example;

import com.altevio.core.facets.FacetRoot;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.products.ComponentAdapter;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.IProduct;
import com.altevio.core.products.IProductProvider;
import com.altevio.core.products.IService;
import com.altevio.core.products.Service;

/**
 * Contributes one product with one component, which runs the service "exampled".
 */
public class ExampleProductProvider implements IProductProvider {

	public IProduct[] getInstalledProducts() {
		return new IProduct[] { new ExampleProduct() };
	}

	static class ExampleProduct implements IProduct {
		private final IService service = new Service("com.altevio.example.engine.service",
				"Example Engine", "exampled");

		private final FacetRoot root = new FacetRoot("example");

		private final IComponent engine = new ComponentAdapter() {
			public String getName() {
				return "engine";
			}

			public IService[] getServices() {
				return new IService[] { service };
			}
		};

		/**
		 * The insert runs in the constructor, so the facet root holds the service as soon as the
		 * product exists.
		 */
		ExampleProduct() {
			root.insert(service);
		}

		public String getName() {
			return "Example Server";
		}

		public String getId() {
			return "com.altevio.example.server";
		}

		public String getVersion() {
			return "1.0";
		}

		/**
		 * Only the exact, case-sensitive name "engine" matches; any other name, null included,
		 * gives null.
		 */
		public IComponent getComponent(String name) {
			return engine.getName().equals(name) ? engine : null;
		}

		public Object getLocalClient() {
			return null;
		}

		public IComponent[] getComponents() {
			return new IComponent[] { engine };
		}

		public IFacetRoot getFacetRoot() {
			return root;
		}
	}
}
