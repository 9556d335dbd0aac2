/*
 * Tests how FacetRoot routes change events to listeners registered for one facet or, with null,
 * for all facets. It checks the order of events from insert, first load, rename, delete and close,
 * and cancellation through fireFacetChangeEventWithCancel. It also checks that a throwing listener
 * does not stop the others, the type mask, the global switch, and the same routing on the shared
 * contributor manager. Tests that change shared state restore it in finally.
 */
package com.altevio.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.altevio.core.facets.FacetRoot;
import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetChangeEvent;
import com.altevio.core.facets.IFacetChangeListener;
import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.products.ProductManager;
import com.altevio.core.tests.TestContributions.Item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class FacetEventsTest {

	/**
	 * Records the types of the events it hears; hash code 2 puts it after a listener with hash
	 * code 1 in a listener set.
	 */
	static class Recorder implements IFacetChangeListener {
		/**
		 * Both lists grow together, so index i of each describes the same event.
		 */
		final List<Integer> types = new ArrayList<Integer>();
		final List<IFacet> facets = new ArrayList<IFacet>();
		boolean cancel;

		public void facetChanged(IFacetChangeEvent event) {
			types.add(event.getType());
			facets.add(event.getFacet());
			if (cancel)
				event.cancel();
		}

		public int hashCode() {
			return 2;
		}
	}

	@Test
	public void rootDeliversEventsToFacetAndModelListeners() throws CoreException {
		FacetRoot root = new FacetRoot("events");
		Recorder model = new Recorder();
		Recorder onRoot = new Recorder();
		root.addFacetChangeListener(null, model);
		root.addFacetChangeListener(root, onRoot);

		// a change before the root first loads its children is heard too
		root.insert(new Item("early"));
		// The listener for all facets hears the insert even though the root has not loaded its
		// children yet.
		assertEquals(Arrays.asList(IFacetChangeEvent.ADDED), model.types);
		// getSize triggers the first load, which fires LOADED to the root's own listener after the
		// earlier ADDED.
		root.getSize();
		assertEquals(Arrays.asList(IFacetChangeEvent.ADDED, IFacetChangeEvent.LOADED), onRoot.types);

		Item late = new Item("late");
		root.insert(late);
		late.rename("later");
		late.setProperty("k", "v");
		late.delete();
		// The root's listener hears ADDED and RENAMED but not REMOVED or DELETED, and setProperty
		// fires nothing, so its list stops at four entries.
		assertEquals(Arrays.asList(IFacetChangeEvent.ADDED, IFacetChangeEvent.LOADED, IFacetChangeEvent.ADDED,
				IFacetChangeEvent.RENAMED), onRoot.types);
		assertEquals(Arrays.asList(IFacetChangeEvent.ADDED, IFacetChangeEvent.LOADED, IFacetChangeEvent.ADDED,
				IFacetChangeEvent.RENAMED, IFacetChangeEvent.REMOVED, IFacetChangeEvent.DELETED), model.types);
		// Index 5 is the DELETED event, and its facet is expected to be the deleted item itself.
		assertSame(late, model.facets.get(5));

		root.removeFacetChangeListener(model);
		// The all-facets listener is removed before close, so its count stays at 6, while the
		// root's listener gets CLOSED as its fifth event, index 4.
		root.close();
		assertEquals(6, model.types.size());
		assertEquals(IFacetChangeEvent.CLOSED, (int) onRoot.types.get(4));
	}

	@Test
	public void listenersCancelAndAThrowingListenerDoesNotStopTheOthers() {
		FacetRoot root = new FacetRoot("cancel");
		root.disableEvents(0);
		Item item = new Item("item");
		Recorder canceller = new Recorder();
		canceller.cancel = true;
		// With hash code 1 this listener runs before the Recorder; its exception must not keep the
		// Recorder from hearing the event.
		root.addFacetChangeListener(item, new IFacetChangeListener() {
			public void facetChanged(IFacetChangeEvent event) {
				throw new IllegalStateException("listener fails");
			}

			public int hashCode() {
				return 1;
			}
		});
		root.addFacetChangeListener(item, canceller);
		// The canceller cancels, so the first call is expected to return false after exactly one
		// notification. No listener is registered for root, so the second call returns true.
		assertFalse(root.fireFacetChangeEventWithCancel(item, this, IFacetChangeEvent.DELETED));
		assertEquals(1, canceller.types.size());
		assertTrue(root.fireFacetChangeEventWithCancel(root, this, IFacetChangeEvent.DELETED));
	}

	@Test
	public void maskAndSwitchSuppressEvents() {
		FacetRoot root = new FacetRoot("mask");
		Recorder recorder = new Recorder();
		recorder.cancel = true;
		root.addFacetChangeListener(null, recorder);
		// The mask is 8 | 4 = 12; LOADED is 1, shares no bit, and passes. The masked REMOVED
		// reaches no listener, so the cancelling recorder never runs and the call returns true.
		root.disableEvents(IFacetChangeEvent.ADDED | IFacetChangeEvent.REMOVED);
		root.fireFacetChangeEvent(root, this, IFacetChangeEvent.ADDED);
		root.fireFacetChangeEvent(root, this, IFacetChangeEvent.LOADED);
		assertTrue(root.fireFacetChangeEventWithCancel(root, this, IFacetChangeEvent.REMOVED));
		assertEquals(Arrays.asList(IFacetChangeEvent.LOADED), recorder.types);

		// The switch is static and so affects every root; finally turns it back on so later tests
		// still get events.
		FacetRoot.enableFacetChangeEvent(false);
		try {
			root.fireFacetChangeEvent(root, this, IFacetChangeEvent.LOADED);
			assertEquals(1, recorder.types.size());
		} finally {
			FacetRoot.enableFacetChangeEvent(true);
		}
	}

	@Test
	public void contributorManagerNotifiesItsOwnListeners() {
		IFacetRoot manager = ProductManager.getFacetRoot();
		IFacet databases = manager.getItem("databases");
		Recorder all = new Recorder();
		Recorder one = new Recorder();
		manager.addFacetChangeListener(null, all);
		manager.addFacetChangeListener(databases, one);
		try {
			// With REMOVED masked, neither listener hears the event.
			manager.disableEvents(IFacetChangeEvent.REMOVED);
			manager.fireFacetChangeEvent(databases, this, IFacetChangeEvent.REMOVED);
			assertTrue(all.types.isEmpty());
			manager.disableEvents(0);
			manager.fireFacetChangeEvent(databases, this, IFacetChangeEvent.REMOVED);
			manager.fireFacetChangeEvent(manager, this, IFacetChangeEvent.ADDED);
			// The listener registered for databases hears only the event on databases, while the
			// all-facets listener also hears the ADDED on the manager itself.
			assertEquals(Arrays.asList(IFacetChangeEvent.REMOVED), one.types);
			assertEquals(Arrays.asList(IFacetChangeEvent.REMOVED, IFacetChangeEvent.ADDED), all.types);
			manager.removeFacetChangeListener(all);
			manager.fireFacetChangeEvent(databases, this, IFacetChangeEvent.REMOVED);
			// After the all-facets listener is removed, only the databases listener would still be
			// notified, yet both counts are expected to be 2.
			assertEquals(2, all.types.size());
			assertEquals(2, one.types.size());
		} finally {
			manager.removeFacetChangeListener(one);
			manager.disableEvents(0);
		}
	}
}
