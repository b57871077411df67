package com.syrorio.b2b.ee.unisys.xs;

import com.syrorio.b2b.rt.GNVMessage;
import com.syrorio.b2b.rt.GNVResourceBundle;

/**
 * Message whose texts come from the XSMessages bundle of this package instead of the default one.
 */
public class GXSUnisysMessage
extends
GNVMessage
{

    public GXSUnisysMessage(
    		String key, 
			Object[] inserts, 
			Object[] additionalData
			) {
        super(key, inserts, additionalData);
    }

	/**
	 * Constructor with a message key and inserts.
	 * 
	 * @param key
	 *            GNVResourceBundle key.
	 * @param inserts
	 *            message inserts.
	 */
	public GXSUnisysMessage(
			String key,
			Object [] inserts) {
		// Passes null for additional data.
		this(key, inserts, null);
	}


    public GXSUnisysMessage(String key) {
        super(key);
    }
    
    public GNVResourceBundle getBundle() {
        return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.unisys.xs.XSMessages");
    }


}
