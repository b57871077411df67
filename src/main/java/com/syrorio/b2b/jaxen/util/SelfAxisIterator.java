package com.syrorio.b2b.jaxen.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * <p>
 * An <code>Iterator</code> that represents the behaviour of a 
 * <b>self</b> axis.  The <b>self</b> axis is also known as "." 
 * in XPaths.
 * </p>
 * 
 */
public class SelfAxisIterator implements Iterator
{
    /**
     * Starts true even for a null node, so a null node is still returned once.
     */
    private boolean hasNext = true;
	
    private Object node;
	
    public SelfAxisIterator( Object node )
    {
        this.node = node;
    }

    public boolean hasNext()
    {
        return hasNext;
    }

    /**
     * Returns the node exactly once; the second call throws.
     */
    public Object next() throws NoSuchElementException
    {
        if( hasNext() )
        {
            hasNext = false;
            return node;
        }
        throw new NoSuchElementException();
    }

    /**
     * The self axis cannot be changed through the iterator.
     */
    public void remove() throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }
	
} // end of SelfAxisIterator
