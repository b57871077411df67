// Stand-in for ObjectSpace JGL's com.objectspace.jgl.adapters.VectorArray (not served by Maven Central).
package com.objectspace.jgl.adapters;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Views a Vector as a sortable sequence; changes are made in the Vector itself.
 */
public class VectorArray
{
    private final Vector mVector;

    public VectorArray(Vector vector)
    {
        mVector = vector;
    }

    public Enumeration elements()
    {
        return mVector.elements();
    }

    public int size()
    {
        return mVector.size();
    }

    public Object at(int index)
    {
        return mVector.elementAt(index);
    }

    public void put(int index, Object value)
    {
        mVector.setElementAt(value, index);
    }
}
