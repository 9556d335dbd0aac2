/*
 * Tests the life cycle of facets built from the test Group and Item classes. Rename files an item
 * under its new name, and recursive delete removes the property files of each level. Usage counts
 * propagate to the parent and stop at zero, and each pending operation has its own text.
 */
package com.altevio.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altevio.core.CorePlugin;
import com.altevio.core.facets.FacetRoot;
import com.altevio.core.facets.IFacet;
import com.altevio.core.tests.TestContributions.Group;
import com.altevio.core.tests.TestContributions.Item;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacetLifecycleTest {

	/**
	 * Property files sit in objects/ under the plug-in state location, named by the upper-cased
	 * full name plus ".properties", as the callers' arguments show.
	 */
	private static File propertyFile(String fullName) {
		return CorePlugin.getDefault().getStateLocation().append("objects/" + fullName + ".properties").toFile();
	}

	@Test
	public void renameFilesTheItemUnderItsNewName() throws CoreException {
		Group group = new Group("rename");
		// The group's children come from the contributed provider, so "alpha" exists on first
		// access.
		IFacet alpha = group.getItem("alpha");
		alpha.rename("Omega");
		// The old name no longer finds the item, while the new name finds the same object in any
		// case, and the full name keeps the case given to rename.
		assertNull(group.getItem("alpha"));
		assertSame(alpha, group.getItem("OMEGA"));
		assertEquals("rename.Omega", alpha.getFullName());
	}

	@Test
	public void deleteIsRecursiveAndRemovesPropertyFiles() throws CoreException {
		FacetRoot root = new FacetRoot("lifecycle");
		Group doomed = new Group("doomed");
		root.insert(doomed);
		doomed.setProperty("k", "v");
		doomed.getItem("alpha").setProperty("k", "v");
		Group inner = new Group("inner");
		doomed.insert(inner);
		inner.getItem("beta").setProperty("k", "v");
		// The expected file name leaves out the root's name "lifecycle", so full names begin below
		// the root.
		assertTrue(propertyFile("DOOMED.INNER.BETA").isFile());

		// Delete is expected to detach the group from its root, empty it, and remove the property
		// files of the group, its item and the nested group's item.
		doomed.delete();
		assertNull(root.getItem("doomed"));
		assertTrue(doomed.isEmpty());
		assertFalse(propertyFile("DOOMED").exists());
		assertFalse(propertyFile("DOOMED.ALPHA").exists());
		assertFalse(propertyFile("DOOMED.INNER.BETA").exists());
	}

	@Test
	public void usageCountsPropagateUpTheTree() {
		Group group = new Group("usage");
		Item item = new Item("used");
		group.insert(item);
		item.incrementUsageCount();
		assertTrue(item.isInUse());
		assertTrue(group.isInUse());
		item.decrementUsageCount();
		// One increment and two decrements: had the count gone to -1, the next increment would
		// give 0 and not in use, so the asserts below show it stops at zero.
		item.decrementUsageCount();
		assertFalse(group.isInUse());
		item.incrementUsageCount();
		assertTrue(item.isInUse());
		assertTrue(group.isInUse());
	}

	@Test
	public void pendingOperationIsPresentedFromTheMessages() {
		Item item = new Item("pending");
		assertFalse(item.hasOperationPending());
		// With no pending operation the presentation is the empty string.
		assertEquals("", item.getPendingOperationPresentation());
		IFacet.PendingOp[] ops = { IFacet.PendingOp.OPEN, IFacet.PendingOp.EDIT, IFacet.PendingOp.SAVE,
				IFacet.PendingOp.DELETE };
		String[] texts = { "Opening...", "Editing...", "Saving...", "Deleting..." };
		for (int i = 0; i < ops.length; i++) {
			item.setOperationPending(ops[i]);
			assertTrue(item.hasOperationPending());
			assertEquals(texts[i], item.getPendingOperationPresentation());
		}
	}
}
