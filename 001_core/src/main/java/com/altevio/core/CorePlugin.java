package com.altevio.core;

import com.altevio.core.internal.facets.FacetContributorManager;
import com.altevio.core.internal.products.ProductsContributorManager;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.osgi.framework.BundleContext;

/**
 * The main plugin class for the core plugin.
 *
 *  WARNING WARNING    THIS IS AN API -- DO NOT CHANGE METHOD SIGNATURES!!!!
 */
public class CorePlugin extends BasePlugin {
	private static CorePlugin plugin;

	private ResourceBundle		resourceBundle;

	private ResourceBundle  	versionBundle;

	// Manager of the contributors of products
	private ProductsContributorManager	productsContributorManager;

	// Manager of the contributors of facets
	private FacetContributorManager 	facetContributorManager;

	/**
	 * Create a new CorePlugin object.
	 */
	public CorePlugin() {
		super();
		// Set before the managers are built, so getDefault() already returns this object while
		// they are created and loaded below.
		plugin = this;

		// Only MissingResourceException is caught. resourceBundle then stays null, and
		// getResourceString returns keys unchanged.
		try {
			productsContributorManager = new ProductsContributorManager();
			facetContributorManager = new FacetContributorManager();

			facetContributorManager.loadContributors();
			resourceBundle = ResourceBundle.getBundle("com.altevio.core.CorePluginResources"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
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
	 * Returns the String from the plugin's resource
	 * bundle, or 'key' if not found. 
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = CorePlugin.getDefault().getResourceBundle();
		try {
			// Falls back to the key itself both when no bundle was loaded and when the bundle
			// lacks the key.
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle. 
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Returns the products contributor manager.
	 */
	public synchronized ProductsContributorManager getProductsContributorManager() {
		return productsContributorManager;
	}

	/**
	 * Returns the facet contributor manager.
	 */
	public synchronized FacetContributorManager getFacetContributorManager() {
		return facetContributorManager;
	}

	/**
	 * @see BasePlugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * @see BasePlugin#stop(BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
	}

	/**
	 * Return the version number of the plugin.
	 */
	public synchronized String getVersion() {
		// Loaded lazily. A failed load leaves versionBundle null, so the load is tried again on
		// the next call.
		if (versionBundle == null)
			try {
				versionBundle = ResourceBundle.getBundle("com.altevio.core.Version"); //$NON-NLS-1$
			} catch (Throwable t) {
				// the version bundle is optional
			}
		// A placeholder is returned when no version bundle exists. A bundle without PRODUCT_VER
		// makes getString throw MissingResourceException.
		return (versionBundle != null ? versionBundle.getString("PRODUCT_VER") : "??.??.???.???"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
