package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.ITypeInfo;
import com.ibm.record.SimpleTypeSetInfo;

/**
 * This is a type set info for the type set that contains all the cobol types.
 */
public class CobolLanguageTypeSetInfo extends SimpleTypeSetInfo {
	private static String copyrights = "(c) Copyright Acme Software 1998.";
	static CobolLanguageTypeSetInfo global_ = null;
	private static byte[] resourceLock_ = new byte[1];
/**
 * Creates the type set info and registers the cobol type infos.
 */
private CobolLanguageTypeSetInfo() {
	super(); 

	setDisplayName(CobolRecordToolResource.instance().getString("CLTSIDN"));
	setShortDescription(CobolRecordToolResource.instance().getString("CLTSISD"));

	// Cobol Types
	theTypes_ = new ITypeInfo[4];
	theTypes_[0] = new CobolTypeBeanInfo();
	theTypes_[1] = new CobolOverlayTypeBeanInfo();
	theTypes_[2] = new CobolDynamicRecordTypeBeanInfo();
	theTypes_[3] = new CobolArrayTypeBeanInfo();
}
/**
 * Returns the shared instance, creating it on first use.
 */
public static CobolLanguageTypeSetInfo instance() {
	// The outer null check skips the lock once the instance exists; the second check inside the
	// lock keeps two racing callers from both constructing it.
	if (global_ == null) {
  		synchronized(resourceLock_) {
			if (global_ == null)
				global_ = new CobolLanguageTypeSetInfo();
		}
	}
	return global_;
}
}
