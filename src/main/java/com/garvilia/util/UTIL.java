package com.garvilia.util;

import com.garvilia.jt27.EBCDIC;

/**
 *  Utility class extending BASUTIL with EBCDIC debug helpers.
 */
public class UTIL
        extends BASUTIL
    {
    //------------------------------------------------------------------------//

    /**
     * Convert an EBCDIC character to a string ( may be escaped ).
     */
    protected static String DbgDataEBCDIC(char element)
        {
        char c;
        int unsignedlyCastValue = CONVERT.CharToInt(element);
        // Values outside 0..255 have no EBCDIC table entry and are shown as '.'.
        c = ( (unsignedlyCastValue < 0) || (unsignedlyCastValue > 255) )
                  ? '.'
                  : (char) EBCDIC.GetASCII(unsignedlyCastValue);

        return String.valueOf(DbgPrintable(c));
        }

    }
