/*
 * Reads the system's encodings through the native layer into a map from description to codepage
 * ID.
 */
package com.altevio.core.os;

import java.util.HashMap;
import java.util.Map;

public class Encoding {
    //--------------------------------------------------------------
    // Return a map of key(encoding-description) value(codepage-ID)
    //--------------------------------------------------------------
    public static Map<String, Integer> getEncodings() throws OSException {
        Map encodings = new HashMap();

        // The count sizes both arrays for the native call to fill, and entry i of one pairs with
        // entry i of the other.
        int numEncodings = getNumEncodings();
        String[] encStrArray = new String[numEncodings];
        int[] codepagesArray = new int[numEncodings];

        if (OS.Encoding.getEncodings(encStrArray, codepagesArray) != 0) {
            throw new OSException();
        }

        int i = 0;
        for (String enc : encStrArray) {
            encodings.put(enc, codepagesArray[i++]);
        }

        return encodings;
    }

    //--------------------------------
    // Return the number of encodings
    //--------------------------------
    public static int getNumEncodings() throws OSException {
        int[] numEncodings = new int[1];

        if (OS.Encoding.getNumEncodings(numEncodings) != 0) {
            throw new OSException();
        }

        // A nonzero native status becomes OSException.
        return numEncodings[0];
    }
}
