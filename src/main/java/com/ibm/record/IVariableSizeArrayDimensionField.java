/*
 * A field that also holds a maximum array size and a Vector of array field names, each with a
 * getter and a setter.
 */
package com.ibm.record;

import java.util.Vector;

public interface IVariableSizeArrayDimensionField
extends IField
{
    public Vector getArrayFieldNames();

    public int getMaximumArraySize();

    public void setArrayFieldNames(Vector names);

    public void setMaximumArraySize(int value);
}
