package com.altevio.core.facets;

import com.altevio.core.CorePlugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Implementation of IFacetRoot that also holds change event listeners for facets under it. It uses a HashMap
 * keyed by Facet instances to notify the appropriate listeners when the key Facet changes.
 *
 */
public class FacetRoot extends FacetSet implements IFacetRoot {

	// Map of Facet ---> Set<IFacetChangeListener>
	private final Map<IFacet, Set<IFacetChangeListener>> facetListeners = new HashMap<IFacet, Set<IFacetChangeListener>>();

	// Set of IFacetChangeListener instances that listen to changes across all facets under this root
	private final Set<IFacetChangeListener> facetModelListeners = new HashSet<IFacetChangeListener>();
	/**
	 * 0 suppresses no event type, so listeners hear changes before any set loads its children.
	 */
	private int eventMask = 0;

	/**
	 * Static, so it switches events off for every root. fireFacetChangeEventWithCancel does not
	 * check it.
	 */
	private static boolean fireChangeEvents = true;

	/**
	 * Constructor
	 * @param name - name of this Facet root
	 */
	public FacetRoot(String name) {
		super(name);

		// A root is its own root, so its own events reach its listeners.
		setFacetRoot(this);
	}

	/**
	 * Add a change listener for a given Facet
	 * @param facet - the Facet instance to attach listener for. If this is null, then the listener is attached for changes to ALL Facet instances under this root
	 * @param l - the listener
	 */
	public void addFacetChangeListener(IFacet facet, IFacetChangeListener l) {
		if (facet == null) {
			this.facetModelListeners.add(l);
		} else {
			Set<IFacetChangeListener> listeners = this.facetListeners
					.get(facet);
			if (listeners == null) {
				// new facet--->listener mapping
				listeners = new HashSet<IFacetChangeListener>();
				this.facetListeners.put(facet, listeners);
			}

			listeners.add(l);
		}
	}

	/**
	 * Remove a change listener from all facets
	 * @param l - the IFacetChangeListener to remove all mappings for
	 */
	public void removeFacetChangeListener(IFacetChangeListener l) {
		// Emptied listener sets stay in the map.
		for (Set<IFacetChangeListener> listeners : this.facetListeners.values()) {
			listeners.remove(l);
		}
		this.facetModelListeners.remove(l);
	}

	/**
	 * Enable/disable facet change events across all instances.
	 * @param fire - if true, enable change events.
	 */
	public static void enableFacetChangeEvent(boolean fire) {
		fireChangeEvents = fire;
	}

	/**
	 * Called by Facet infrastructure to signal that a change occurred on the supplied IFacet instance
	 * @param facet - the IFacet on which construct a FacetChangeEvent
	 * @param source - the object that caused this event
	 * @param type - the event type of the change
	 */
	public void fireFacetChangeEvent(IFacet facet, Object source, int type) {

		if (!fireChangeEvents)
			return;

		// A type is suppressed when it shares a bit with the mask. For example, mask ADDED blocks
		// ADDED but lets LOADED through.
		if ((eventMask & type) != 0)
			return;

		FacetChangeEvent event = new FacetChangeEvent(facet, source, type);

		// Listeners for the facet are notified before those registered for all facets.
		Set<IFacetChangeListener> listeners = this.facetListeners.get(facet);
		if (listeners != null) {
			fire(listeners, event);
		}

		fire(this.facetModelListeners, event);
	}

	/**
	 * Same as fireFacetChangeEvent() above, except that listeners may cancel
	 * the change event
	 * @param facet - the IFacet on which construct a FacetChangeEvent
	 * @param source - the object that caused this event
	 * @param type - the event type of the change
	 * @return true - if no listener cancelled the event. False - otherwise
	 */
	public boolean fireFacetChangeEventWithCancel(IFacet facet, Object source,
			int type) {

		if ((eventMask & type) != 0)
			return true;

		FacetChangeEvent event = new FacetChangeEvent(facet, source, type);

		Set<IFacetChangeListener> listeners = this.facetListeners.get(facet);
		if (listeners != null) {
			fire(listeners, event);
		}
		fire(this.facetModelListeners, event);

		return !event.isCancelled();
	}

	/**
	 * Disable events
	 * @param mask - events whose type shares a bit with this mask are not fired
	 * 		until the mask is changed again (0 enables all events)
	 */
	public void disableEvents(int mask) {
		// Replaces the previous mask instead of combining with it, so disableEvents(0) re-enables
		// every type.
		this.eventMask = mask;
	}
	
	private void fire(Set<IFacetChangeListener> listeners, FacetChangeEvent event) {
		// Each listener is called on its own, so one that throws is logged and the rest of the
		// set is still notified.
		if (listeners != null) {
			for (IFacetChangeListener l : listeners) {
				try {
					l.facetChanged(event);
				} catch (Throwable t) {
					CorePlugin.getDefault().getLog().log(new Status(IStatus.ERROR,
							CorePlugin.getDefault().getBundle().getSymbolicName(), t.getMessage(), t));
				}
			}
		}
	}
}
