package com.altevio.core.internal.products;

import com.altevio.core.CorePlugin;
import com.altevio.core.products.IProductProvider;

import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.RegistryReader;

/**
 * This class is used to read plugin contributors of extension point com.altevio.core.products.
 */
public class ProductsRegistryReader extends RegistryReader {

    // The following strings represent tag-names from the extension point schema
    private static final String TAG_PRODUCTS = "products"; //$NON-NLS-1$

    // This class knows about the following attributes for the
    // previously defined extension tags
    public static final String ATT_PROVIDER = "provider"; //$NON-NLS-1$

    private static final String ATT_ID = "id";                                   //$NON-NLS-1$

    // values for boolean attributes
    private static final String P_TRUE = "true";                 //$NON-NLS-1$

    // Other instance variables
    private HashMap filterProperties;

    private ProductsContributorManager manager;

    /**
     * Constructor for ProductsRegistryReader
     */
    public ProductsRegistryReader(ProductsContributorManager manager) {
        this.manager = manager;
    }

    /**
     * Reads one products element. A missing id or provider is logged and the element skipped.
     */
    private void processProductElement(IConfigurationElement element) {
        String id = element.getAttribute(ATT_ID);
        String providerName = element.getAttribute(ATT_PROVIDER);

        if (id == null) {
            logMissingAttribute(element, ATT_ID);
            return;
        }

        if (providerName == null) {
            logMissingAttribute(element, ATT_PROVIDER);
            return;
        }

        try {
            // If the provider cannot be created, the CoreException is logged and the element is
            // skipped.
            IProductProvider provider = (IProductProvider) WorkbenchPlugin.createExtension(element,
                    ATT_PROVIDER);
            // Other exceptions, such as ClassCastException from a wrong provider type, are not
            // caught here.
            manager.registerProvider(provider);
        } catch (CoreException e) {
            CorePlugin.getDefault().log(e);
        }
    }

    /**
     * Method declared on RegistryReader.  Return false if the
     * element does not match one of the expected extension elements
     * in this reader.
     */
    public boolean readElement(IConfigurationElement element) {
        if (element.getName().equals(TAG_PRODUCTS)) {
            processProductElement(element);
            // Nested products elements are processed through readElement as well.
            readElementChildren(element);
            return true;
        }
        return false;
    }

    public void registerInstalledProducts(IExtensionRegistry extensionRegistry) {
        readRegistry(extensionRegistry, "com.altevio.core", TAG_PRODUCTS);
    }
}
