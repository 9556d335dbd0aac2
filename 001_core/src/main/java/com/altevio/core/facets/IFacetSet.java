package com.altevio.core.facets;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;

/**
 * This interface defines methods of the facet collections.
 * 
 * The items of the collection are found by their names, ignoring case.
 */
public interface IFacetSet extends IFacet {

	/**
	 * Get the size of the collection.
	 * 
	 * @return the size of collection.
	 * @throws CoreException
	 */
	public int getSize() throws CoreException;

	/**
	 * Get the facet by name.
	 * 
	 * @param name the name of the facet item
	 * @return the facet item specified with the given name, or null
	 */
	public IFacet getItem(String name);

	/**
	 * Get the iterator to iterate over collection items.
	 * @return the Iterator object.
	 * @throws CoreException
	 */
	public Iterator getIterator() throws CoreException;

	/**
	 * Get collection of the items as array.
	 * 
	 * @return the array of facet items.
	 * @throws CoreException
	 */
	public IFacet[] toArray() throws CoreException;

	/**
	 * Get collection of the items as array.
	 * 
	 * @return the array of facet items.
	 * @throws CoreException
	 */
	public IFacet[] toArray(IFacet[] array) throws CoreException;

	/**
	 * Check if the collection is empty.
	 * 
	 * @return true if the collection contains no items.
	 * @throws CoreException
	 */
	public boolean isEmpty() throws CoreException;

	/**
	 * Insert the item into the collection.
	 * 
	 * @param item the item to put.
	 */
	public void insert(IFacet item);

	/**
	 * Refresh the loaded children, or load them if they were never loaded.
	 * 
	 * @throws CoreException
	 */
	public void refresh() throws CoreException;

	/**
	 * Load children completely.
	 * 
	 * @throws CoreException
	 */
	public void reload() throws CoreException;

	/**
	 * Get an array of item names.
	 * 
	 * @return the array of the collection item names.
	 * @throws CoreException
	 */
	public String[] getNames() throws CoreException;

	/** 
	 * Close the facet and the whole subtree.
	 * 
	 * @throws CoreException
	 */
	public void close() throws CoreException;

}
