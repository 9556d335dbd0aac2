/*
 * Collects products from every contributed product provider into one id-keyed map, filled from the
 * extension registry during construction. ProductsRegistryReader calls registerProvider once per
 * contributed element. Each provider's installed products are copied at that moment, so products a
 * provider reports later are not seen.
 */
package com.altevio.core.internal.products;

import com.altevio.core.CorePlugin;
import com.altevio.core.products.IProduct;
import com.altevio.core.products.IProductProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;

public class ProductsContributorManager {

    private static ProductsContributorManager sharedInstance;

    private Map providers = new HashMap();

    public ProductsContributorManager() {
        loadContributors();
    }

    /**
     * Returns the shared instance.
     */
    public static synchronized ProductsContributorManager getManager() {
        return CorePlugin.getDefault().getProductsContributorManager();
    }

    /**
     * register IProductProvider to the manager by registerInstalledProducts method.
     * Referenced by ProductsRegistryReader
     */
    public void registerProvider(IProductProvider provider) {
        assert provider != null : "provider cannot be null";
        IProduct[] products = provider.getInstalledProducts();
        for (int i = 0; i < products.length; i++) {
            // A later product with an id already present replaces the earlier one.
            providers.put(products[i].getId(), products[i]);
        }
    }

    public IProduct[] getProducts() {
        return (IProduct[]) providers.values().toArray(new IProduct[providers.size()]);
    }

    /**
     * @return IProduct
     */
    public IProduct getProduct(String id, String productSpec) {
        // Returns null when no product was registered under id.
        return (IProduct) providers.get(id);
    }

    /* reads the contributed products from the extension registry */
    private void loadContributors() {
        ProductsRegistryReader reader = new ProductsRegistryReader(this);
        reader.registerInstalledProducts(Platform.getExtensionRegistry());
    }
}
