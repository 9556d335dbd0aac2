/*
 * Keeps facet providers grouped by the contract class they serve, lets them load or refresh facets
 * in any FacetSet model whose class matches, and routes facet change events to listeners.
 * Providers arrive through loadContributors, where a FacetRegistryReader calls registerProvider
 * once per contributed element. addContributors and refreshContributors find nothing until then.
 * Listeners are held per facet or model-wide. fireFacetChangeEvent notifies the facet's own
 * listeners before the model-wide ones, subject to the mask set by disableEvents.
 */
package com.altevio.core.internal.facets;

import com.altevio.core.CorePlugin;
import com.altevio.core.facets.FacetChangeEvent;
import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetChangeListener;
import com.altevio.core.facets.IFacetProvider;
import com.altevio.core.facets.IFacetRoot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Platform;

public class FacetContributorManager extends FacetSet implements IFacetRoot {

    private static FacetContributorManager sharedInstance;

    private static final String INVISIBLE_ROOT = "invisibleRoot";

    /**
     * Maps each facet to its listener set. A set stays in the map even after removals empty it.
     */
    private final Map facetListeners = new HashMap();

    private final Set facetModelListeners = new HashSet();

    /**
     * Maps a contract class to an ordered list of providers. A provider added twice is called
     * twice.
     */
    private Map providers = new HashMap();

    /**
     * Holds the bits of event types to suppress. Starting at -1, every bit is set, so any nonzero
     * event type is dropped until disableEvents stores another mask.
     */
    private int eventMask = -1;

    public FacetContributorManager() {
        super(INVISIBLE_ROOT);
    }

    /**
     * Returns the shared instance.
     */
    public static synchronized FacetContributorManager getManager() {
        // Callers share whatever instance CorePlugin holds, not a field of this class.
        return CorePlugin.getDefault().getFacetContributorManager();
    }

    /**
     * register IFacetProvider to the manager by registerInstalledFacets method.
     * Referenced by FacetRegistryReader
     */
    public void registerProvider(Class contractClass, IFacetProvider provider) {
        assert provider != null : "provider cannot be null";
        List list = (List) providers.get(contractClass);
        if (list == null) {
            list = new LinkedList();
            providers.put(contractClass, list);
        }
        list.add(provider);
    }

    public void loadContributors() {
        FacetRegistryReader reader = new FacetRegistryReader(this);
        reader.registerInstalledFacets(Platform.getExtensionRegistry());
    }

    public void addContributors(FacetSet model) {
        Iterator iter = providers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            // A list applies when its contract class is the model's class or a supertype of it.
            // For example, FacetContributorManager, which the reader uses when parentClass is
            // absent, matches this manager and its subclasses. Contract classes are visited in
            // HashMap order.
            if (((Class) entry.getKey()).isAssignableFrom(
                    model.getClass())) {
                Iterator providers = ((List) entry.getValue()).iterator();
                while (providers.hasNext()) {
                    ((IFacetProvider) providers.next()).loadFacets(model);
                }
            }
        }
    }

    public void refreshContributors(FacetSet model) {
        Iterator iter = providers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            if (((Class) entry.getKey()).isAssignableFrom(
                    model.getClass())) {
                Iterator providers = ((List) entry.getValue()).iterator();
                while (providers.hasNext()) {
                    ((IFacetProvider) providers.next()).refreshFacets(model);
                }
            }
        }
    }

    public void addFacetChangeListener(IFacet facet, IFacetChangeListener listener) {
        // A null facet registers a model-wide listener that hears events for every facet.
        if (facet == null) {
            facetModelListeners.add(listener);
        } else {
            Set listeners = (Set) facetListeners.get(facet);
            if (listeners == null) {
                listeners = new HashSet();
                facetListeners.put(facet, listeners);
            }
            listeners.add(listener);
        }
    }

    public void removeFacetChangeListener(IFacetChangeListener listener) {
        for (Iterator iter = facetListeners.values().iterator(); iter.hasNext(); ) {
            ((Set) iter.next()).remove(listener);
        }
        facetModelListeners.remove(listener);
    }

    public void fireFacetChangeEvent(IFacet facet, Object data, int eventType) {
        // Example: with mask 0b0100, type 0b0110 shares a bit and is dropped, while type 0b0001
        // passes.
        if ((eventMask & eventType) != 0) return;

        // Always fire modelchanged events
        FacetChangeEvent event = new FacetChangeEvent(facet, data, eventType);
        Set listeners = (Set) facetListeners.get(facet);
        if (listeners != null) {
            fire(listeners, event);
        }

        // A listener registered both for this facet and model-wide is called twice.
        fire(facetModelListeners, event);
    }

    /**
     * @see com.altevio.core.facets.IFacetRoot#disableEvents(int)
     */
    public void disableEvents(int events) {
        eventMask = events;
    }

    private void fire(Set listeners, FacetChangeEvent event) {
        if (listeners != null) {
            Iterator iter = listeners.iterator();
            while (iter.hasNext()) {
                IFacetChangeListener listener = (IFacetChangeListener) iter.next();
                listener.facetChanged(event);
            }
        }
    }
}
