package com.syrorio.b2b.ee.process.rt.impl;

import com.syrorio.b2b.ee.process.rt.api.IGNVProcess;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders process objects by the key given at construction; two Strings compare naturally, and any
 * other pair, or an unknown key, compares as equal (0).
 */
public class GNVProcessComparator implements Comparator {

	private String msSortKey = null;

	
	public GNVProcessComparator(String sSortKey) 
	{
		msSortKey = sSortKey;
	}

	/** 
	 * @return String sort key
	 */
	public String getSortKey() 
	{
		return msSortKey;
	}

	/** 
	 * @see Comparator#compare(Object,Object)
	 */
	public int compare (Object o1, Object o2) 
	{
		// A null sort key throws NullPointerException in the equals calls below once both
		// arguments are processes.
		if (o1 instanceof IGNVProcess && o2 instanceof IGNVProcess)
		{
			IGNVProcess p1 = (IGNVProcess)o1;
			IGNVProcess p2 = (IGNVProcess)o2;
			//Compare based on sort key
			if (getSortKey().equals("ProcessName"))
				return p1.getName().compareTo(p2.getName());
			else if (getSortKey().equals("ProcessID"))
				return compare(p1.getId(), p2.getId());
			else if (getSortKey().equals("StartDateTime"))
				return compareDates(p1.getCreationDate(), p2.getCreationDate());
			else if (getSortKey().equals("ModifyDateTime"))
				return compareDates(p1.getModifiedDate(), p2.getModifiedDate());
			else if (getSortKey().equals("Status"))
				return compare(p1.getState(), p2.getState());
		}
		else if (o1 instanceof String && o2 instanceof String)
			return ((String)o1).compareTo((String)o2);
		return 0;	
	}
	/** 
	 * Compare 2 integers
	 * @param iProcess1 integer 1
	 * @param iProcess2 integer 2
	 * @return int equal, higher or less
	 */
	private int compare(int iProcess1, int iProcess2)
	{
		// Returns only -1, 0 or 1, so no subtraction is done and no overflow can occur.
		int iReturn = 0;
		if (iProcess1 == iProcess2)
			iReturn = 0;
		else if (iProcess1 > iProcess2)
			iReturn = 1;
		else if (iProcess1 < iProcess2)
			iReturn = -1;
		return iReturn;
	}
	/** 
	 * Compare 2 long
	 * @param lProcess1 long 1
	 * @param lProcess2 long 2
	 * @return int equal, higher or less
	 */
	private int compare(long lProcess1, long lProcess2)
	{
		// Same three-way result for longs; comparing ids by cast or subtraction would overflow for
		// distant values.
		int iReturn = 0;
		if (lProcess1 == lProcess2)
			iReturn = 0;
		else if (lProcess1 > lProcess2)
			iReturn = 1;
		else if (lProcess1 < lProcess2)
			iReturn = -1;
		return iReturn;
	}
	/** 
	 * Compare 2 dates; a null date sorts before any non-null date, and two null dates are equal.
	 * @param dProcess1 date 1
	 * @param dProcess2 date 2
	 * @return int equal, higher or less
	 */
	private int compareDates(Date dProcess1, Date dProcess2)
	{
		if (dProcess1 != null && dProcess2 != null)
			return dProcess1.compareTo(dProcess2);
		else if (dProcess1 != null)
			return 1;
		else if (dProcess2 != null)
			return -1;
		else
			return 0;
	}
}
