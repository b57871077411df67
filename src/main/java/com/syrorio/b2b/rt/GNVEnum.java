package com.syrorio.b2b.rt;

import java.util.Enumeration;

/**
 * Empty enumerator class to be used as a placeholder.
 *
 */
public class GNVEnum implements Enumeration
{
	/**
	 * One shared instance; the class is stateless, so sharing is harmless.
	 */
	private static GNVEnum mGNVEnum = null;

	static
	{
		mGNVEnum = new GNVEnum();
	}

	/**
	 * Default Constructor
	 */
	private GNVEnum()
	{
	}

	/**
	 * Should be used instead of new when getting a new instance.  This way one instance
	 * is shared.
	 * @return a reference to the enumerator class
	 */
	public static Enumeration getEnum()
	{
		return mGNVEnum;
	}

	/*
	 * Returns the given enumeration, or the dummy one if it is null.
	 */
	public static Enumeration getEnum(Enumeration _enum)
	{
		// Lets callers iterate without a null check: a null argument gives an enumeration with no
		// elements.
		Enumeration eRet = getEnum();
		if (_enum != null)
		{
			eRet = _enum;
		}
		return eRet;
	}

	/**
	 * @see Enumeration#hasMoreElements()
	 */
	public boolean hasMoreElements()
	{
		return false;
	}

	/**
	 * @see Enumeration#nextElement()
	 */
	public Object nextElement()
	{
		// Returns null rather than throwing NoSuchElementException, since hasMoreElements is
		// always false.
		return null;
	}
}
