package com.altevio.core.products;

import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.internal.facets.FacetContributorManager;
import com.altevio.core.internal.products.ProductsContributorManager;
import com.altevio.core.util.OSUtils;

import java.io.File;

/**
 * The <code>ProductManager</code> object is used to query the product framework
 * for specific products or product facet trees.
 */
public class ProductManager {

    /**
     * Returns the product with the given identifier and version string.
     * 
     * @param id
     *            the product identifier
     * @param version
     *            the product version string
     * @return product object that matches the given id and version
     */
    public static IProduct getProduct(String id, String version) {
        return ProductsContributorManager.getManager().getProduct(id, version);
    }

    /**
     * Get array of all registered products objects
     * 
     * @return array of all registered products objects
     */
    public static IProduct[] getProducts() {
        return ProductsContributorManager.getManager().getProducts();
    }

    /**
     * Returns the facet root object that manages all facet trees.
     * 
     * @return the facet root reference
     */
    public static IFacetRoot getFacetRoot() {
        return FacetContributorManager.getManager();
    }

    /**
     * Looks for the given file under the "bin" directory of the installation
     * directory. Returns the object that represents the file found or null if
     * the file is not found.
     * 
     * @param fileName
     *            the name of the file searched
     * @return file found, null if not found
     */
    public static File findFile(String fileName) {

        String installDir = getInstallDir();

        // A null or empty directory skips the search entirely.
        if (installDir != null && installDir.length() > 0) {

            // No separator is added here, so the install directory must end with one; the default
            // "/usr/local/actianzen/" gives "/usr/local/actianzen/bin".
            String path = installDir + "bin";
            File sdkDir = new File(path);

            if (sdkDir.exists()) {

                File f = searchDir(sdkDir, fileName);

                // stop at the first occurrence of the searched file
                if (f != null) {
                    return f;
                }
            }
        }

        return null;
    }

    /**
     * Returns the full path of the installation directory for the products
     * installed
     * 
     * @return the installation directory
     */
    public static String getInstallDir() {

        /* For Windows, extract the installation directory from the products */
        if (OSUtils.isWindows()) {

            // iterate over the products installed and return the first
            // installation directory set
            IProduct[] products = getProducts();

            for (int i = 0; i < products.length; i++) {

                IComponent components[] = products[i].getComponents();

                for (int j = 0; j < components.length; j++) {

                    String installDir = components[j].getInstallDirectory();

                    if (installDir != null && installDir.length() > 0) {

                        // The first non-empty directory wins, following the order of getProducts
                        // and then getComponents.
                        return installDir;
                    }
                }
            }
        } else {
            /* for other platforms, return default installation directory */
            return "/usr/local/actianzen/";
        }

        // Reached on Windows only when no component reports a directory; findFile then returns
        // null.
        return null;
    }

    /*
     * Search for file in all sub-directories of the given directory.
     */
    private static File searchDir(File dir, String file) {

        // The directory's own entry is checked before any sub-directory, so a shallower match
        // always wins over a deeper one.
        File f = new File(dir.getAbsolutePath() + File.separatorChar + file);

        if (f.exists()) {
            return f;
        }

        if (dir.isDirectory()) {

            File[] fileList = dir.listFiles();

            // listFiles returns null when the directory cannot be read
            if (fileList == null) {
                return null;
            }

            // Sibling directories are tried in listFiles order, which is unspecified, so with
            // several deeper matches the one returned can vary. Any path ending in "plugins" is
            // skipped, including names like "myplugins".
            for (int j = 0; j < fileList.length; j++) {

                // do not dig into plugin sub-directories
                if (fileList[j].isDirectory()
                        && !fileList[j].getAbsolutePath().endsWith("plugins")) {

                    f = searchDir(fileList[j], file);

                    // return at the first occurrence of the searched file
                    if (f != null) {
                        return f;
                    }
                }
            }
        }

        return null;
    }
}
