package com.altevio.core.products;

/**
 * The <code>IProductProvider</code> interface is implemented by the
 * contributors of extension point com.altevio.core.products.
 */
public interface IProductProvider {

    /**
     * Returns the products installed.
     * 
     * @return the products of this provider
     */
    IProduct[] getInstalledProducts();

}
