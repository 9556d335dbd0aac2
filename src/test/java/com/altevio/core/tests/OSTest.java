/*
 * Tests the OS layer by writing input files under the PVSWCORE_HOME environment directory, then
 * checking code-page encodings, error-message lookup and caching, service control, startup
 * policies and the WOW64 redirection calls. All tests use that one directory, and files written by
 * one test can still be there when another runs.
 */
package com.altevio.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altevio.core.os.Encoding;
import com.altevio.core.os.ErrorMessages;
import com.altevio.core.os.ExtOSUtils;
import com.altevio.core.os.OSException;
import com.altevio.core.os.Service;
import com.altevio.core.os.StartupPolicyEnum;
import com.altevio.core.products.IService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The OS layer through the stand-ins: pvswcore reads the files these tests write in
 * $PVSWCORE_HOME, and psc.exe records the service states there.
 */
@RunWith(HostRunner.class)
public class OSTest {

	/**
	 * Resolves the name under PVSWCORE_HOME, creates any missing parent folders, and writes the
	 * text as UTF-8, replacing earlier content.
	 */
	private static File write(String name, String text) throws IOException {
		File file = new File(System.getenv("PVSWCORE_HOME"), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	@Test
	public void encodingsComeFromTheCodePageTable() throws Exception {
		// Each table line is a code-page number, a space, then its name; the expected map is keyed
		// by name, so "1252 Western European" gives Western European to 1252.
		File table = write("codepages", "437 United States (DOS)\n1252 Western European\n");
		Map<String, Integer> expected = new HashMap<String, Integer>();
		expected.put("United States (DOS)", 437);
		expected.put("Western European", 1252);
		assertEquals(2, Encoding.getNumEncodings());
		assertEquals(expected, Encoding.getEncodings());

		// Without the table getEncodings must throw OSException; the empty catch is how the test
		// passes.
		table.delete();
		try {
			Encoding.getEncodings();
			fail("no code-page table");
		} catch (OSException e) {
		}
	}

	@Test
	public void errorMessagesLoseTheirNumberAndAreCached() throws IOException {
		// Each value starts with its number and a colon, which lookups must strip: "12: Error:
		// disk full" yields "Error: disk full". getBtriveErrorCode reads PS_MSG_n keys and
		// getDTIErrorCode reads PS_MSG_P_E_n keys.
		File catalogue = write("messages", "PS_MSG_12=12: Error: disk full\nPS_MSG_P_E_5=5: Locked\n");
		assertEquals("Error: disk full", ErrorMessages.getBtriveErrorCode(12));
		assertEquals("Locked", ErrorMessages.getDTIErrorCode(5));
		// While the catalogue exists, an absent key answers the empty string rather than null.
		assertEquals("", ErrorMessages.getMessage("PS_MSG_99"));

		// Rewriting the file leaves code 12's answer unchanged, which shows the first read was
		// cached.
		write("messages", "PS_MSG_12=12: changed\n");
		assertEquals("Error: disk full", ErrorMessages.getBtriveErrorCode(12));

		// once the catalogue is missing, every lookup answers null, cached ones too
		catalogue.delete();
		assertNull(ErrorMessages.getBtriveErrorCode(13));
		write("messages", "PS_MSG_13=13: back\n");
		// Writing the catalogue again does not bring answers back.
		assertNull(ErrorMessages.getBtriveErrorCode(13));
		assertNull(ErrorMessages.getBtriveErrorCode(12));
	}

	@Test
	public void serviceFacetStartsStopsAndRestartsItsService() throws Exception {
		// The facet takes an id, a display name and a third argument, enginesvc; only the first
		// two are read back directly.
		IService service = new com.altevio.core.products.Service("engine-1", "Engine", "enginesvc");
		assertEquals("engine-1", service.getId());
		assertEquals("Engine", service.getName());

		assertTrue(service.startService());
		// Start, stop and restart return once the request is made, and the state changes later in
		// another process, so each is followed by await, which polls up to 50 times at 100 ms.
		assertTrue(HostRunner.await(service::isServiceRunning));
		assertTrue(service.stopService());
		assertTrue(HostRunner.await(service::isServiceStopped));
		assertFalse(service.isServiceRunning());
		assertTrue(service.restartService());
		assertTrue(HostRunner.await(service::isServiceRunning));

		service.setServiceStartupPolicy(StartupPolicyEnum.AUTOMATIC);
		assertEquals(StartupPolicyEnum.AUTOMATIC, service.getStartupPolicy());
	}

	@Test
	public void unknownServiceStateAndPolicy() throws IOException {
		// A service with no recorded state reports neither running nor stopped, and its policy is
		// null.
		Service service = new Service("unknownsvc");
		assertFalse(service.isServiceRunning());
		assertFalse(service.isServiceStopped());
		assertNull(service.getStartupPolicy());
		assertTrue(service.setStartupPolicy(StartupPolicyEnum.DISABLED));
		assertEquals(StartupPolicyEnum.DISABLED, service.getStartupPolicy());
		// The policy is read back from this file; overwriting it with 7 makes getStartupPolicy
		// answer null, so a value it does not map reads as unknown.
		write("services/unknownsvc.policy", "7\n");
		assertNull(service.getStartupPolicy());
	}

	@Test
	public void wow64RedirectionIsNoOpOnLinux() {
		// On Linux both calls are expected to do nothing and return 0.
		assertEquals(0, ExtOSUtils.disableWow64FsRedirection());
		assertEquals(0, ExtOSUtils.revertWow64FsRedirection());
	}
}
