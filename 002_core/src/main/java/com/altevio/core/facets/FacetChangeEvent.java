package com.altevio.core.facets;

/**
 * The wrapper class for all types of facet change events. All facet change events are wrapped into an instance of this class
 *
 */
public class FacetChangeEvent implements IFacetChangeEvent {
	private IFacet facet;
	private Object source;
	private int type;
	/**
	 * Set by any listener through cancel() and never reset. Listeners after the cancelling one
	 * still receive the event.
	 */
	private boolean isCancelled;

	/**
	 * Constructor. The following 3 fields are needed to create an instance of this class
	 * @param facet - the Facet instance on which this change event occurred
	 * @param source - the source object on which this change event occurred)
	 * @param type - the type of the event. See IFacetChangeEvent for possible values
	 */
	public FacetChangeEvent(IFacet facet, Object source, int type) {
		this.facet = facet;
		this.source = source;
		this.type = type;
	}

	/**
	 * Get the Facet instance on which this change event occurred
	 */
	public IFacet getFacet() {
		return this.facet;
	}

	/**
	 * Get the source instance on which this change event occurred. 
	 */
	public Object getSource() {
		return this.source;
	}

	/**
	 * Get the type of this change event. See IFacetChangeEvent for possible values
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Cancel the event.
	 */
	public void cancel() {
		this.isCancelled = true;
	}

	/**
	 * Package-private, so listeners outside this package cannot query it.
	 * fireFacetChangeEventWithCancel uses it for its return value.
	 */
	boolean isCancelled() {
		return this.isCancelled;
	}
}
