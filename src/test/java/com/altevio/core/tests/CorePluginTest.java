/*
 * Tests the running plug-in inside the host framework through HostRunner. They check that
 * activation builds managers from the extension contributions and that malformed contributions are
 * logged and skipped. They also check the version and the resource-string fallback, the severities
 * and codes of the log helpers, and StatusException. The tests read the shared state of the active
 * plug-in instead of building their own.
 */
package com.altevio.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altevio.core.CorePlugin;
import com.altevio.core.StatusException;
import com.altevio.core.products.ProductManager;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;

@RunWith(HostRunner.class)
public class CorePluginTest {

	@Test
	public void frameworkActivatesThePluginWhichReadsTheContributions() {
		CorePlugin plugin = CorePlugin.getDefault();
		assertEquals(Bundle.ACTIVE, plugin.getBundle().getState());
		// The facet contributor manager is expected to be the very object ProductManager hands out
		// as the facet root.
		assertSame(plugin.getFacetContributorManager(), ProductManager.getFacetRoot());
		assertNotNull(plugin.getProductsContributorManager().getProduct("com.altevio.core.tests.product", null));
	}

	@Test
	public void contributionsWithoutIdOrProviderAreLoggedAndSkipped() throws IOException {
		// Reads the whole platform log file; the contributions were read during activation, so
		// their error lines must already be in it.
		String log = new String(Files.readAllBytes(Platform.getLogFileLocation().toFile().toPath()));
		assertTrue(log.contains("extension com.altevio.core.products, id com.altevio.core.tests.noprovider: "
				+ "Required attribute 'provider' not defined"));
		assertTrue(log.contains("extension com.altevio.core.facets: Required attribute 'id' not defined"));
		// Two products are expected, so the contribution that lacks a provider adds none, while
		// the facet contribution that lacks an id still leaves "tests" in the tree.
		assertEquals(2, ProductManager.getProducts().length);
		assertNotNull(ProductManager.getFacetRoot().getItem("tests"));
	}

	@Test
	public void versionAndResourceStrings() {
		CorePlugin plugin = CorePlugin.getDefault();
		assertEquals(plugin.getBundle().getVersion().toString(), plugin.getVersion());
		// An unknown key is expected to come back unchanged as the string itself.
		assertEquals("No.Such.Key", CorePlugin.getResourceString("No.Such.Key"));
	}

	@Test
	public void logWritesIntoThePlatformLog() {
		List<IStatus> logged = new ArrayList<IStatus>();
		// Collects every status logged while registered; removal in finally keeps the listener
		// from hearing entries of later tests.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			CorePlugin plugin = CorePlugin.getDefault();
			Exception e = new IllegalStateException("broken");
			CoreException core = new CoreException(new Status(IStatus.INFO, "other", 3, "own", null));
			plugin.log(e);
			plugin.log(e, IStatus.WARNING, 7);
			plugin.log(core, IStatus.ERROR, 8);
			plugin.logWarning("careful");
			plugin.logInfo("note");
			// Five calls give five entries in call order. A bare exception is expected as ERROR
			// with code -1, logWarning as code 2 and logInfo as code 1, while explicit severities
			// and codes pass through.
			assertEquals(5, logged.size());
			assertStatus(logged.get(0), IStatus.ERROR, -1, "broken");
			assertSame(e, logged.get(0).getException());
			assertStatus(logged.get(1), IStatus.WARNING, 7, "broken");
			// For a CoreException the test expects its own status to be logged as it is, with
			// plug-in "other", INFO and code 3, rather than the ERROR and 8 passed in.
			assertSame(core.getStatus(), logged.get(2));
			assertStatus(logged.get(3), IStatus.WARNING, 2, "careful");
			assertStatus(logged.get(4), IStatus.INFO, 1, "note");
		} finally {
			Platform.removeLogListener(listener);
		}
	}

	private static void assertStatus(IStatus status, int severity, int code, String message) {
		assertEquals("com.altevio.core", status.getPlugin());
		assertEquals(severity, status.getSeverity());
		assertEquals(code, status.getCode());
		assertEquals(message, status.getMessage());
	}

	@Test
	public void statusExceptionCarriesPluginIdMessageAndCause() {
		StatusException plain = new StatusException(CorePlugin.getDefault(), "failed");
		assertEquals("com.altevio.core", plain.getStatus().getPlugin());
		assertEquals(IStatus.ERROR, plain.getStatus().getSeverity());
		assertEquals("failed", plain.getMessage());

		IOException cause = new IOException("disk full");
		StatusException wrapped = new StatusException(IStatus.WARNING, CorePlugin.getDefault(), "failed", cause);
		assertEquals(IStatus.WARNING, wrapped.getStatus().getSeverity());
		assertSame(cause, wrapped.getStatus().getException());
		// With a cause, the exception's message is expected to be the cause's message, not the
		// text given to the constructor.
		assertEquals("disk full", wrapped.getMessage());
		assertEquals("disk full", wrapped.getLocalizedMessage());
	}
}
