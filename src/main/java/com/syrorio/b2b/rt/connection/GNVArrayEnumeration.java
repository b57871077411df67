/*
 * Walks the given array from first to last element as an Enumeration, keeping the index of the
 * element last returned.
 */
package com.syrorio.b2b.rt.connection;

import java.util.Enumeration;

public class GNVArrayEnumeration implements Enumeration {

    Object[] mArray;

    int pos = -1;

    public GNVArrayEnumeration(Object[] array) {
        mArray = array;
    }

    public boolean hasMoreElements() {
        return (mArray.length > (pos + 1));
    }

    public Object nextElement() {
        return mArray[++pos];
    }
}
