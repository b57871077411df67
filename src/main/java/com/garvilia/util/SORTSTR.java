package com.garvilia.util;

/**

<PRE>

<b>Example</b>

	String[] CharStrings = new String[100];

	:  -- populate CharStrings[] here

	SORTSTR.Sort(CharStrings);  // Sorting happens here
	:  -- access sorted strings

</PRE>
**/

public class SORTSTR extends SORTARRAY
{

	/**
	 * A new instance both sorts and is then thrown away.
	 */
	private SORTSTR(Object[] Items, int start, int stop)
	{
		super(Items, start, stop);
	}


	protected int Compare(Object Obj1, Object Obj2)
	{
		// A null element causes a NullPointerException, and so does any element that is not a
		// String.
		String Str1 = (String)Obj1;
		String Str2 = (String)Obj2;
		int CompareValue = Str1.compareTo(Str2);
		return(CompareValue);
	}


	/**
		<p>
		Sorts the strings in <code>str</code> or a subset of the strings in <code>str</code>
		from <code>intstart</code> through <code>intstop</code>.

		<p>
		<code>public static void Sort(String[] str)
		public static void Sort(String[] str, int intstart, int intstop)</code>
		**/

	public static void Sort(String[] str)
	{
		// An empty array gives a stop index of -1, and whether that is handled is up to
		// QUICKSORT.Sort.
		new SORTSTR(str, 0, (str.length-1));
	}


	public static void Sort(String[] str, int intstart, int intstop)
	{
		new SORTSTR(str, intstart, intstop);
	}

}
