package com.garvilia.util;

/**
 * Sorts the caller's array in place through GetItem and PutItem; the whole job is done inside the
 * constructor.
 */
public abstract class SORTARRAY extends QUICKSORT
{
	private Object[] Items;


	protected SORTARRAY(Object[] array)
	{
		// array.length is read before the null check, so a null array throws NullPointerException
		// here rather than the RuntimeException below.
		this(array, 0, (array.length-1));
	}

	protected SORTARRAY(Object[] array, int start, int stop)
	{
		this(array, start, stop, true);
	}

	private SORTARRAY(Object[] array, int start, int stop, boolean sortit)
	{
		if (array == null)
		{
			throw new RuntimeException("Items array may not be null.");
		}

		Items = array;
		if (sortit)
			Sort(start, stop);
	}


	protected SORTARRAY(Object[] array, boolean sortit)
	{
		this(array, 0, (array.length-1), sortit);
	}

	/* Call this to compare two Items; this must be implemented by the concrete class.
	    For example, the SORTSTR sub-class uses String.compareTo().
	*/
	protected abstract int Compare(Object o1, Object o2);


	protected Object GetItem(int ItemNum)
	{
		return(Items[ItemNum]);
	}


	protected void PutItem(int ItemNum, Object ItemObj)
	{
		Items[ItemNum] = ItemObj;
	}


}
