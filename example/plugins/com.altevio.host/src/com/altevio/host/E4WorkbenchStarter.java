package com.altevio.host;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The host's part, not the plug-in's. The workbench is not running here, so nothing starts e4's
 * workbench Activator, which RegistryReader needs to order the extensions of several contributing
 * bundles, and nothing creates WorkbenchPlugin, through which RegistryReader logs a contribution
 * that lacks a required attribute. This bundle starts the one and creates the other in the class
 * space of com.altevio.core, where the fragment com.altevio.core.workbench puts the workbench
 * classes, before com.altevio.core starts.
 */
public class E4WorkbenchStarter implements BundleActivator {

	private BundleActivator e4;

	public void start(BundleContext context) throws Exception {
		for (Bundle bundle : context.getBundles()) {
			if ("com.altevio.core".equals(bundle.getSymbolicName())) {
				e4 = (BundleActivator) bundle.loadClass("org.eclipse.e4.ui.internal.workbench.Activator")
						.getConstructor().newInstance();
				e4.start(context);
				bundle.loadClass("org.eclipse.ui.internal.WorkbenchPlugin").getConstructor().newInstance();
			}
		}
	}

	public void stop(BundleContext context) throws Exception {
		if (e4 != null)
			e4.stop(context);
	}
}
