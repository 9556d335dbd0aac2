/*
 * Checks ProductManager: finding contributed products by id and version, and findFile's search of
 * the install directory's bin tree. The second test makes real folders at the install directory,
 * so it runs only where that folder can be created fresh, and removes it afterwards.
 */
package com.altevio.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;

import com.altevio.core.products.IProduct;
import com.altevio.core.products.ProductManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class ProductsTest {

	@Test
	public void contributedProductsAreFoundById() {
		List<String> ids = new ArrayList<String>();
		for (IProduct product : ProductManager.getProducts())
			ids.add(product.getId());
		// Two products are expected: the example server and the one TestContributions supplies.
		assertEquals(2, ids.size());
		assertEquals(true, ids.contains("com.altevio.example.server"));
		// Lookup needs both id and version; the test product reports version 2.0.
		IProduct product = ProductManager.getProduct("com.altevio.core.tests.product", "2.0");
		assertEquals("Test Product", product.getName());
		assertNull(ProductManager.getProduct("no.such.product", "2.0"));
	}

	@Test
	public void findFileSearchesTheBinTreeDepthFirstSkippingPlugins() throws IOException {
		// The install directory is an absolute path that ends with a slash.
		assertEquals("/usr/local/actianzen/", ProductManager.getInstallDir());
		File install = new File(ProductManager.getInstallDir());
		// never touch a real installation, and skip where the folder cannot be made
		assumeTrue(!install.exists() && install.mkdirs());
		try {
			File bin = new File(install, "bin");
			File deep = new File(bin, "a/b");
			File plugins = new File(bin, "myplugins");
			deep.mkdirs();
			plugins.mkdirs();
			new File(deep, "deep.cfg").createNewFile();
			new File(deep, "both.cfg").createNewFile();
			// both.cfg is in bin and in bin/a/b; expecting bin's copy shows a folder's own files
			// are checked before its subfolders are entered.
			new File(bin, "both.cfg").createNewFile();
			new File(plugins, "hidden.cfg").createNewFile();

			assertEquals(new File(deep, "deep.cfg"), ProductManager.findFile("deep.cfg"));
			assertEquals(new File(bin, "both.cfg"), ProductManager.findFile("both.cfg"));
			// hidden.cfg sits only in myplugins, so finding nothing shows that folder is skipped.
			assertNull(ProductManager.findFile("hidden.cfg"));
			assertNull(ProductManager.findFile("missing.cfg"));
		} finally {
			// Deleting in finally removes the tree even when an assertion fails, so a later run
			// again finds no folder and the assumption holds.
			HostRunner.delete(install);
		}
	}
}
