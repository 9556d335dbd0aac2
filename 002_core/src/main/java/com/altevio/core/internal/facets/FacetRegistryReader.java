package com.altevio.core.internal.facets;

import com.altevio.core.facets.IFacetProvider;

import java.util.HashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.RegistryReader;
import org.osgi.framework.Bundle;

/**
 * This class is used to read plugin contributors of extension point com.altevio.core.facets.
 */
public class FacetRegistryReader extends RegistryReader {

    // The following strings represent tag-names from the extension point schema
    private static final String TAG_FACETS = "facets"; //$NON-NLS-1$

    // This class knows about the following attributes for the
    // previously defined extension tags
    public static final String ATT_PROVIDER = "provider"; //$NON-NLS-1$
    public static final String ATT_PATH = "path";         //$NON-NLS-1$

    private static final String ATT_ID = "id";                                   //$NON-NLS-1$

    private static final String ATT_PARENT_CLASS = "parentClass";                    //$NON-NLS-1$

    // values for boolean attributes
    private static final String P_TRUE = "true";                 //$NON-NLS-1$

    // Other instance variables
    private HashMap filterProperties;

    private FacetContributorManager manager;

    /**
     * Constructor for FacetRegistryReader
     */
    public FacetRegistryReader(FacetContributorManager manager) {
        this.manager = manager;
    }

    /**
     * Reads one facets element. A missing id or provider is logged and the element skipped.
     */
    private void processFacetElement(IConfigurationElement element) {
        String pluginId = element.getDeclaringExtension().getNamespace();
        String id = element.getAttribute(ATT_ID);
        String providerName = element.getAttribute(ATT_PROVIDER);
        String parentClassName = element.getAttribute(ATT_PARENT_CLASS);

        if (id == null) {
            logMissingAttribute(element, ATT_ID);
            return;
        }

        if (providerName == null) {
            logMissingAttribute(element, ATT_PROVIDER);
            return;
        }

        try {
            Bundle bundle = Platform.getBundle(pluginId);

            Class parentClass;

            // Without parentClass the provider is keyed to FacetContributorManager, so it matches
            // only models of that class or its subclasses.
            if (parentClassName == null) {
                parentClass = FacetContributorManager.class;
            } else {
                // Loaded through the declaring bundle so the name resolves in the contributing
                // plugin's class loader.
                parentClass = bundle.loadClass(parentClassName);
            }
            IFacetProvider provider = (IFacetProvider) WorkbenchPlugin.createExtension(element,
                    ATT_PROVIDER);
            // Any failure is printed and skips only this element; the rest of the registry is
            // still read.
            manager.registerProvider(parentClass, provider);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method declared on RegistryReader.  Return false if the
     * element does not match one of the expected extension elements
     * in this reader.
     */
    public boolean readElement(IConfigurationElement element) {
        if (element.getName().equals(TAG_FACETS)) {
            processFacetElement(element);
            // Nested facets elements are processed too, because children are passed back through
            // readElement.
            readElementChildren(element);
            return true;
        }
        // Other element names are left as not handled by this reader.
        return false;
    }

    public void registerInstalledFacets(IExtensionRegistry extensionRegistry) {
        // The tag name also serves as the extension point id within the com.altevio.core
        // namespace.
        readRegistry(extensionRegistry, "com.altevio.core", TAG_FACETS);
    }
}
