/*
 * Prints what the product manager reports: each product, its components and their services, then
 * the facet tree walked depth first. It then stores a property on a facet, closes its set and
 * reads the property back through a fresh lookup, shows a pending-operation text, the encodings
 * and one error message. Finally it starts and then stops the last service found, polling its
 * state after each step.
 */
package com.altevio.example;

import com.altevio.core.CorePlugin;
import com.altevio.core.facets.IFacet;
import com.altevio.core.facets.IFacetSet;
import com.altevio.core.os.Encoding;
import com.altevio.core.os.ErrorMessages;
import com.altevio.core.products.IComponent;
import com.altevio.core.products.IProduct;
import com.altevio.core.products.IService;
import com.altevio.core.products.ProductManager;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Prints what com.altevio.core computes from the example's contributions.
 */
public class ExampleApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		System.out.println("com.altevio.core version " + CorePlugin.getDefault().getVersion());

		IService service = null;
		IProduct[] products = ProductManager.getProducts();
		for (int i = 0; i < products.length; i++) {
			System.out.println("product " + products[i].getId() + ": " + products[i].getName() + " "
					+ products[i].getVersion());
			IComponent[] components = products[i].getComponents();
			for (int j = 0; j < components.length; j++) {
				System.out.println("  component " + components[j].getName());
				IService[] services = components[j].getServices();
				for (int k = 0; k < services.length; k++) {
					System.out.println("    service " + services[k].getId() + ": " + services[k].getName());
					// After the loops this holds the last service of the last product that has
					// any, or null when no product exposes one, which skips the start and stop
					// block at the end.
					service = services[k];
				}
			}
		}

		IFacetSet root = ProductManager.getFacetRoot();
		System.out.println("facet tree:");
		print(root, "  ");

		// The cast expects the root to hold a set named "databases"; the example provider inserts
		// a DatabaseSet under that name, and a missing item or a plain facet would throw here.
		IFacetSet databases = (IFacetSet) root.getItem("databases");
		databases.getItem("orders").setProperty("owner", "example");
		databases.close();
		// Lookups ignore case, so "ORDERS" finds "orders". The close before it means the set loads
		// its children again, so the printed owner is read from what the first object stored.
		IFacet orders = databases.getItem("ORDERS");
		System.out.println("property owner of " + orders.getFullName() + ", read by a new object: "
				+ orders.getProperty("owner"));

		orders.setOperationPending(IFacet.PendingOp.OPEN);
		System.out.println("pending operation of " + orders.getName() + ": "
				+ orders.getPendingOperationPresentation());

		Map<String, Integer> encodings = Encoding.getEncodings();
		System.out.println(Encoding.getNumEncodings() + " encodings: " + encodings);

		System.out.println("error message 2: " + ErrorMessages.getBtriveErrorCode(2));

		if (service != null) {
			System.out.println("start " + service.getName() + ": " + service.startService()
					+ ", running " + waitFor(service, true));
			System.out.println("stop " + service.getName() + ": " + service.stopService()
					+ ", stopped " + waitFor(service, false));
		}
		return IApplication.EXIT_OK;
	}

	public void stop() {
	}

	/**
	 * Each nested set is printed with two more spaces of indent than its parent; asking a set for
	 * its iterator can load its children.
	 */
	private static void print(IFacetSet set, String indent) throws CoreException {
		for (Iterator iter = set.getIterator(); iter.hasNext();) {
			IFacet facet = (IFacet) iter.next();
			System.out.println(indent + facet.getName() + " (" + facet.getFullName() + ")");
			if (facet instanceof IFacetSet)
				print((IFacetSet) facet, indent + "  ");
		}
	}

	/**
	 * The service is started and stopped by a separate process, so its state is polled.
	 */
	private static boolean waitFor(IService service, boolean running) throws InterruptedException {
		// At most 50 polls 100 ms apart, about 5 seconds in all, before giving up with false.
		for (int i = 0; i < 50; i++) {
			if (running ? service.isServiceRunning() : service.isServiceStopped())
				return true;
			Thread.sleep(100);
		}
		return false;
	}
}
