/*
 * Declares three operations: listing copybooks as an Enumeration, clearing the COBOL records, and
 * adding one GNVCOBOLRecord.
 */
package com.syrorio.b2b.ee.common.cobol.rt;

import java.util.Enumeration;

public interface IGNVECIComponentProperties
{
	Enumeration getCopyBookList();
	void resetCOBOLRecords();
	void addCOBOLRecord(GNVCOBOLRecord aCobolRecord);
}
