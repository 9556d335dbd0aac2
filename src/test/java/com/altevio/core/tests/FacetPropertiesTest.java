/*
 * Tests facet properties: setProperty returns the previous value, gets fall back to a default, and
 * names and removal behave as expected. Values persist in a file under the state location named by
 * the upper-cased full name, so objects whose full names differ only in case share it. The file is
 * not left open after saving or reading.
 */
package com.altevio.core.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altevio.core.CorePlugin;
import com.altevio.core.tests.TestContributions.Group;
import com.altevio.core.tests.TestContributions.Item;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacetPropertiesTest {

	@Test
	public void propertiesPersistUnderTheStateLocation() throws IOException {
		Item item = new Item("Item");
		new Group("props").insert(item);
		// The first set returns null because there was no previous value; the second returns
		// "red".
		assertNull(item.setProperty("color", "red"));
		assertEquals("red", item.setProperty("color", "blue"));
		item.setProperty("size", "2");
		assertEquals("blue", item.getProperty("color"));
		assertEquals("none", item.getProperty("shape", "none"));
		String[] names = item.propertyNames();
		Arrays.sort(names);
		assertArrayEquals(new String[] { "color", "size" }, names);
		assertEquals("2", item.removeProperty("size"));
		File file = CorePlugin.getDefault().getStateLocation().append("objects/PROPS.ITEM.properties").toFile();
		assertTrue(file.isFile());

		// a new object with the same full name, in other case, reads the same file
		Item again = new Item("item");
		new Group("PROPS").insert(again);
		assertEquals("blue", again.getProperty("color"));
		// "size" was removed before the second object read the file, so the removal was saved too.
		assertNull(again.getProperty("size"));

		// neither saving nor reading leaves the file open
		assertEquals(0, openDescriptors(file));
	}

	/**
	 * Counts this process's open file descriptors that refer to the file.
	 */
	private static int openDescriptors(File file) throws IOException {
		// The canonical path is used because the links under /proc/self/fd resolve to real paths;
		// that directory exists only on Linux.
		Path path = file.getCanonicalFile().toPath();
		int count = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				if (Files.readSymbolicLink(fd.toPath()).equals(path))
					count++;
			} catch (IOException e) {
				// closed while listing
			}
		}
		return count;
	}

	@Test
	public void facetWithoutPropertyFileHasNoProperties() {
		// This item is never inserted and never given a property, so it has no file: reads give
		// null or the default, there are no names, and remove gives null.
		Item item = new Item("never.saved");
		assertNull(item.getProperty("color"));
		assertEquals("red", item.getProperty("color", "red"));
		assertEquals(0, item.propertyNames().length);
		assertNull(item.removeProperty("color"));
	}
}
