/*
 * Static entry points over the product and facet contributor managers. getInstallDir walks
 * products and their components for an install directory on Windows and uses a fixed path
 * elsewhere. findFile appends "bin" to that directory, and searchDir walks the tree below it depth
 * first, skipping directories whose path ends in "plugins".
 */
package com.altevio.core.products;

import com.altevio.core.facets.IFacetRoot;
import com.altevio.core.internal.facets.FacetContributorManager;
import com.altevio.core.internal.products.ProductsContributorManager;
import com.altevio.core.util.OSUtils;

import java.io.File;

public class ProductManager
{

	public static IProduct getProduct(String productId, String partNum)
	{
		ProductsContributorManager mgr = ProductsContributorManager
				.getManager();
		return mgr.getProduct(productId, partNum);
	}

	public static IProduct[] getProducts()
	{
		ProductsContributorManager mgr = ProductsContributorManager
				.getManager();
		return mgr.getProducts();
	}

	public static IFacetRoot getFacetRoot()
	{
		IFacetRoot root = FacetContributorManager.getManager();
		return root;
	}

	// Searches the "bin" tree below the install directory for the file
	public static File findFile(String fileName)
	{
		String installDir = getInstallDir();
		// A null or empty install directory means no search, for example on Windows when no
		// component reports one.
		if (installDir == null || installDir.length() <= 0)
			return null;

		// This is plain concatenation, so the install directory must end with a separator; the
		// fixed path "/usr/local/psql/" gives "/usr/local/psql/bin".
		String binDirName = installDir + "bin";
		File binDir = new File(binDirName);
		if (!binDir.exists())
			return null;

		File file = searchDir(binDir, fileName);
		if (file != null)
			return file;

		return null;
	}

	public static String getInstallDir()
	{
		// On Windows the first component install directory is used,
		// elsewhere the default install directory
		if (OSUtils.isWindows())
		{

			IProduct[] products = getProducts();
			int prodCnt = 0;
			// The first component, in product then component array order, with a non-empty install
			// directory wins; if there is none the result is null.
			while (prodCnt < products.length)
			{
				IComponent[] children = products[prodCnt].getComponents();
				int childCnt = 0;
				while (childCnt < children.length)
				{
					String installDir = children[childCnt]
							.getInstallDirectory();
					if (installDir != null && installDir.length() > 0)
						return installDir;
					childCnt++;
				}
				prodCnt++;
			}
			return null;
		}
		else
		{
			return "/usr/local/psql/";
		}
	}

	private static File searchDir(File dir, String fileName)
	{
		// The name is tested directly in dir before descending, and each child subtree is searched
		// fully before the next child, so the first hit in listFiles order wins.
		File file = new File(dir.getAbsolutePath() + File.separatorChar
				+ fileName);
		if (file.exists())
			return file;

		if (dir.isDirectory() == false)
			return null;

		File[] children = dir.listFiles();
		// listFiles gives null when dir cannot be listed, and the search then gives up on this
		// branch.
		if (children == null)
			return null;
		for (int i = 0; i < children.length; i++)
		{
			// A directory whose absolute path ends with "plugins" is skipped together with its
			// whole subtree.
			if (children[i].isDirectory()
					&& !children[i].getAbsolutePath().endsWith("plugins"))
			{
				File searchFile = searchDir(children[i], fileName);
				if (searchFile != null)
					return searchFile;
			}
		}
		return null;
	}

}
