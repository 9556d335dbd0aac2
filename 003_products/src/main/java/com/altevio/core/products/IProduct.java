package com.altevio.core.products;

import com.altevio.core.facets.IFacetRoot;

/**
 * 
 * The <code>IProduct</code> interface is used by the Products framework to
 * manipulate product information.
 * 
 */

public interface IProduct {

    /**
     * Returns the product's name.
     * 
     * @return the name of the product
     */
    String getName();

    /**
     * Returns the product's identifier.
     * 
     * @return the id of the product
     */
    String getId();

    /**
     * Returns the product's version.
     * 
     * @return the version of the product
     */
    String getVersion();

    /**
     * Returns a component of the product by name.
     * 
     * @param name
     *            the component name searched
     * @return the component contributed to the product and with the searched
     *         name
     */
    IComponent getComponent(String name);

    /**
     * Returns a local client associated with this product
     * 
     * @return A component of the product that was registered as a local client
     */
    Object getLocalClient();

    /**
     * Return an array of this product's components
     * 
     * @return an array of this product's components.
     */
    IComponent[] getComponents();

    /**
     * Returns the facet root associated with this product.
     * 
     * @return facet root
     */
    IFacetRoot getFacetRoot();

}
