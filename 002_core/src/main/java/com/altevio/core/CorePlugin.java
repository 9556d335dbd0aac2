/*
 * Singleton plug-in whose constructor stores itself in a static field and creates the products and
 * facet contributor managers. It then loads the facet contributors and reads a localized resource
 * bundle. Static callers reach it through getDefault(). getResourceString and getVersion fall back
 * to plain values when a bundle or key is missing.
 */
package com.altevio.core;

import com.altevio.core.internal.facets.FacetContributorManager;
import com.altevio.core.internal.products.ProductsContributorManager;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.ui.IStartup;
import org.osgi.framework.BundleContext;

public class CorePlugin extends BasePlugin implements IStartup {

	private static CorePlugin plugin;

	private ResourceBundle resourceBundle;

	private ResourceBundle versionBundle;

	private ProductsContributorManager productsContributorManager;

	private FacetContributorManager facetContributorManager;

	public CorePlugin() {
		super();
		// From here on getDefault() returns this instance, including while the managers below are
		// being constructed.
		plugin = this;

		try {
			productsContributorManager = new ProductsContributorManager();
			facetContributorManager = new FacetContributorManager();
			facetContributorManager.loadContributors();
			resourceBundle = ResourceBundle
					.getBundle("com.altevio.core.CorePluginResources");
		} catch (MissingResourceException x) {
			// Any MissingResourceException raised in this block lands here, leaving resourceBundle
			// null, which getResourceString treats as "return the key itself".
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static CorePlugin getDefault() {
		return plugin;
	}

	/**
	 * Get the resource string from a key.
	 */
	public static String getResourceString(String key) {
		// The static field is null until the constructor has run, so this lookup only works after
		// the plug-in has been created.
		ResourceBundle bundle = CorePlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public synchronized ProductsContributorManager getProductsContributorManager() {
		return productsContributorManager;
	}

	public synchronized FacetContributorManager getFacetContributorManager() {
		return facetContributorManager;
	}

	public void earlyStartup() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	public synchronized String getVersion() {
		if (versionBundle == null) {
			// The version bundle is loaded on the first call and cached; any failure is swallowed
			// and leaves the field null, so the load is retried on the next call.
			try {
				versionBundle = ResourceBundle
						.getBundle("com.altevio.core.Version");
			} catch (Throwable t) {
			}
		}

		if (versionBundle != null) {
			return versionBundle.getString("PRODUCT_VER");
		}

		// Fixed placeholder returned whenever the Version bundle could not be loaded.
		return "??.??.???.???";
	}
}
