package com.syrorio.b2b.jaxen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** 
 * Simple {@link Iterator} for places where we need an iterator across
 * only a single object.
 */
public class SingleObjectIterator implements Iterator
{
    /**
     * Returned once, even if null; seen is then set and every later next throws.
     */
    private Object  object;

    private boolean seen;

    public SingleObjectIterator(Object object)
    {
        this.object = object;
        this.seen = false;
    }

    public boolean hasNext()
    {
        return !this.seen;
    }

    public Object next()
    {
        if (hasNext())
        {
            this.seen = true;
            return this.object;
        }

        throw new NoSuchElementException();
    }

    public void remove()
    {
        // Removal is not supported.
        throw new UnsupportedOperationException();
    }
}
