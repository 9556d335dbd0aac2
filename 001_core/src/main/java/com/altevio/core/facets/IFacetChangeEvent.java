package com.altevio.core.facets;

/**
 * This interface defines the event sent to the facet change listeners.
 */
public interface IFacetChangeEvent {

	/**
	 * The children of a facet set were loaded.
	 */
	public static final int LOADED = 1;

	/**
	 * The facet was deleted.
	 */
	public static final int DELETED = 2;

	/**
	 * The facet was removed from its parent.
	 */
	public static final int REMOVED = 4;

	/**
	 * An item was added to a facet set.
	 */
	public static final int ADDED = 8;

	/**
	 * The facet set was closed.
	 */
	public static final int CLOSED = 16;

	/**
	 * An item of a facet set was renamed.
	 */
	public static final int RENAMED = 64;

	/**
	 * Get the facet on which the change occurred.
	 */
	public IFacet getFacet();

	/**
	 * Get the source of the change.
	 */
	public Object getSource();

	/**
	 * Get the type of the change.
	 */
	public int getType();

	/**
	 * Cancel the event.
	 */
	public void cancel();

}
