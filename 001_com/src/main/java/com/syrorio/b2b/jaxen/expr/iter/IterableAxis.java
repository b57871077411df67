/*
 * Abstract axis that stores an integer given at construction and returned by value(); subclasses
 * supply the node iteration.
 */
package com.syrorio.b2b.jaxen.expr.iter;

import com.syrorio.b2b.jaxen.ContextSupport;
import com.syrorio.b2b.jaxen.UnsupportedAxisException;

import java.io.Serializable;
import java.util.Iterator;

public abstract class IterableAxis implements Serializable
{
    private int  value;

    public IterableAxis(int value)
    {
        this.value = value;
    }

    public int value()
    {
        return value;
    }

    /**
     * Subclasses walk nodes from contextNode with the help of support.
     */
    public abstract Iterator iterator(Object contextNode,
                                      ContextSupport support) throws UnsupportedAxisException;


}
