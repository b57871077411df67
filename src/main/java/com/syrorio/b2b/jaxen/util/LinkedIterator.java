/*
 * Chains added iterators into one, yielding each one's items in the order they were added before
 * moving to the next.
 */
package com.syrorio.b2b.jaxen.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class LinkedIterator implements Iterator
{
	private List  iterators = new ArrayList();

	private int   cur       = 0;

	public void addIterator(Iterator i)
	{
		this.iterators.add(i);
	}

	public boolean hasNext()
	{
		boolean has = false;

		if (this.cur < this.iterators.size())
		{
			has = ((Iterator) iterators.get(this.cur)).hasNext();

			if(!has)
			{
			    if( this.cur < this.iterators.size() )
			    {
			        ++this.cur;
			        // Recursion skips runs of empty iterators: with [empty, empty, [a]], cur
			        // reaches 2 and the call returns true.
			        has = hasNext();
			    }
			}
		}
		else
		{
			has = false;
		}

		return has;
	}

	public Object next()
	{
		// Calling hasNext first moves cur onto a non-empty iterator before it is read.
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}

		return ((Iterator) iterators.get(cur)).next();
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
