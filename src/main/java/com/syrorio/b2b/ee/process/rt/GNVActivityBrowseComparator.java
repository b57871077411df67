/*
 * Sorts pending activity records by numeric priority, lowest first, and breaks ties by earlier
 * creation date. A priority that throws NumberFormatException counts as Integer.MAX_VALUE and so
 * sorts after every parsed priority.
 */
package com.syrorio.b2b.ee.process.rt;

import com.syrorio.b2b.ee.process.rt.api.IGNVPendingActivityRecord;

import java.util.Comparator;
import java.util.Date;

public class GNVActivityBrowseComparator implements Comparator {

public GNVActivityBrowseComparator() {}

public int compare(Object o1, Object o2) {

	IGNVPendingActivityRecord rec1 = (IGNVPendingActivityRecord) o1;
	IGNVPendingActivityRecord rec2 = (IGNVPendingActivityRecord) o2;
	
	Integer p1 = new Integer(Integer.MAX_VALUE);
	Integer p2 = new Integer(Integer.MAX_VALUE);
	
	Date d1 = rec1.getCreationDate();
	Date d2 = rec2.getCreationDate();
	
	// Each record is parsed on its own, so one bad priority only moves that record to the end; a
	// priority of 3 still sorts before an unparseable one.
	try {
		p1 = new Integer(rec1.getPriority());
	} catch (NumberFormatException nfe) {}
	try {
		p2 = new Integer(rec2.getPriority());
	} catch (NumberFormatException nfe) {}
	
	int comp;

	comp = p1.compareTo(p2);
	if (comp == 0) 
		comp = d1.compareTo(d2);
		
	return comp;

}

}
