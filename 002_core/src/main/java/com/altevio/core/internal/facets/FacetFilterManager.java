package com.altevio.core.internal.facets;

import com.altevio.core.facets.FacetSet;
import com.altevio.core.facets.IFacet;

/**
 * Consulted by FacetSet before an item is inserted. No facet filter is defined, so no facet is
 * excluded.
 */
public class FacetFilterManager {

    public static boolean excludeFacet(FacetSet set, IFacet item) {
        return false;
    }
}
