package com.altevio.core.tests;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Runs a test class inside the host: starts Equinox once per JVM with the bundles of the start
 * command (target/host/configuration/config.ini) plus the test bundle (target/test-classes),
 * and runs the test class as that bundle loads it.
 */
public class HostRunner extends BlockJUnit4ClassRunner {

	private static Bundle tests;

	public HostRunner(Class<?> testClass) throws InitializationError {
		super(loadInHost(testClass));
	}

	private static synchronized Class<?> loadInHost(Class<?> testClass) throws InitializationError {
		try {
			if (tests == null)
				tests = startHost();
			return tests.loadClass(testClass.getName());
		} catch (Exception e) {
			throw new InitializationError(e);
		}
	}

	private static Bundle startHost() throws Exception {
		File target = new File("target").getAbsoluteFile();
		File host = new File(target, "host");
		File testHost = new File(target, "test-host");
		delete(testHost);
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(new File(host, "configuration/config.ini"))) {
			config.load(in);
		}
		Map<String, String> properties = new HashMap<String, String>();
		for (String key : config.stringPropertyNames())
			properties.put(key, config.getProperty(key));
		// the framework is the one on the JVM's class path
		properties.remove("osgi.framework");
		properties.put("osgi.bundles", config.getProperty("osgi.bundles") + ",reference:file:"
				+ new File(target, "test-classes") + "@3:start");
		properties.put("osgi.syspath", new File(host, "plugins").getPath());
		properties.put("osgi.install.area", host.toURI().toString());
		properties.put("osgi.configuration.area", new File(testHost, "configuration").toURI().toString());
		properties.put("osgi.instance.area", new File(testHost, "workspace").toURI().toString());
		// JUnit comes from the JVM's class path, so the runner and the tests share its classes
		properties.put("osgi.parentClassloader", "app");
		properties.put("org.osgi.framework.bootdelegation", "org.junit.*,junit.*,org.hamcrest.*");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		for (Bundle bundle : context.getBundles())
			if ("com.altevio.core.tests".equals(bundle.getSymbolicName()))
				return bundle;
		throw new IllegalStateException("the test bundle is not installed");
	}

	/**
	 * Deletes a file or a folder with all it holds.
	 */
	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	/**
	 * Waits up to five seconds for a condition that another process brings about.
	 */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		return condition.getAsBoolean();
	}
}
