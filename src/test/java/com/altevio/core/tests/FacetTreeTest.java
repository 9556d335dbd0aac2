/*
 * Tests facet sets filled by contributed providers. A set loads once, lazily, on first access,
 * lookups ignore case, and refresh reaches only subsets already loaded. Reload replaces the
 * provider's children, and close makes the next access load again. Items can be removed through
 * the iterator and through keepValid. The test Group counts its loads and refreshes.
 */
package com.altevio.core.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.products.ProductManager;
import com.altevio.core.tests.TestContributions.Group;
import com.altevio.core.tests.TestContributions.Item;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacetTreeTest {

	@Test
	public void providersFillTheTreeLazily() throws CoreException {
		IFacetRoot root = ProductManager.getFacetRoot();
		assertTrue(Arrays.asList(root.getNames()).containsAll(Arrays.asList("readme", "databases", "tests")));
		// "TESTS" and "Tests" give the same object, and a load count of 0 shows that the root's
		// load left the group unloaded.
		Group tests = (Group) root.getItem("TESTS");
		assertSame(tests, root.getItem("Tests"));
		assertEquals(0, tests.loads);

		// the provider keyed by parentClass fills each Group on first access, once
		IFacet[] items = tests.toArray();
		// toArray makes the one load; getNames, getItem and getSize after it use the loaded
		// children, so loads stays 1.
		assertEquals(1, tests.loads);
		assertArrayEquals(new String[] { "alpha", "beta" }, tests.getNames());
		assertSame(items[1], tests.getItem("BETA"));
		assertEquals(2, tests.getSize());
		assertEquals(1, tests.loads);
		assertEquals("tests.beta", items[1].getFullName());
	}

	@Test
	public void refreshReloadAndClose() throws CoreException {
		Group group = new Group("group");
		Group loaded = new Group("loaded");
		Group unloaded = new Group("unloaded");
		// Refreshing a group that was never loaded loads it, so loads becomes 1.
		group.refresh();
		assertEquals(1, group.loads);
		loaded.getSize();
		group.insert(loaded);
		group.insert(unloaded);

		// Now the group is refreshed rather than loaded again, its loaded subset is refreshed too,
		// and the unloaded subset stays untouched with 0 loads.
		group.refresh();
		assertEquals(1, group.loads);
		assertEquals(1, group.refreshes);
		assertEquals(1, loaded.refreshes);
		assertEquals(0, unloaded.loads);

		IFacet alpha = group.getItem("alpha");
		// Reload loads a second time and gives a new "alpha" object; size 4 counts alpha and beta
		// plus the two inserted groups.
		group.reload();
		assertEquals(2, group.loads);
		assertNotSame(alpha, group.getItem("alpha"));
		assertEquals(4, group.getSize());

		// Close itself loads nothing, still 2, but the next getSize loads a third time and finds
		// only the provider's two children.
		group.close();
		assertEquals(2, group.loads);
		assertEquals(2, group.getSize());
		assertEquals(3, group.loads);
	}

	@Test
	public void iteratorRemoveAndKeepValidFacetsDetachItems() throws CoreException {
		Group group = new Group("group");
		group.insert(new Item("Gamma"));
		// Gamma, inserted before the load, comes first; remove detaches it and leaves alpha and
		// beta.
		Iterator iter = group.getIterator();
		assertEquals("Gamma", ((IFacet) iter.next()).getName());
		iter.remove();
		assertArrayEquals(new String[] { "alpha", "beta" }, group.getNames());

		group.insert(new Item("Delta"));
		// The name "delta" keeps the item named "Delta" and drops alpha and beta.
		group.keepValid(Collections.singleton("delta"));
		assertArrayEquals(new String[] { "Delta" }, group.getNames());
	}
}
