/*
 * Describes a fixed length record whose attributes class is looked up by name on the first call to
 * getRecordAttributesClass, then kept in a static field shared by every instance.
 */
package com.ibm.record.ctypes;

import com.ibm.record.FixedLengthRecordType;

import java.io.Serializable;

/**
 * Programming-language-like implementation of a fixed length record,
 * using CLanguageRecordAttributes as its record attributes.
*/
public class CLanguageRecordType
    extends FixedLengthRecordType 
    implements Serializable
{
    public CLanguageRecordType()
    {}

    public CLanguageRecordType(int packingHint)
    {
        // Passes the packing hint on to FixedLengthRecordType unchanged.
        super(packingHint);
    }
    /**
    * Map to the CLanguageRecordAttributes class, loaded once and cached.
    */

    public Class getRecordAttributesClass()
    {
        Class obj = CLanguageRecordType.recordAttributesClass;
        if (obj == null)
        {
            try
            {
                obj = Class.forName("com.ibm.record.ctypes.CLanguageRecordAttributes");
                CLanguageRecordType.recordAttributesClass = obj;
            } catch(ClassNotFoundException exc)
            {
                // Rethrows as an Error, so callers need not declare the checked lookup failure.
                throw new NoClassDefFoundError(exc.getMessage());
            }
        }
        return obj;
    }
    private static String copyright = "(c) Copyright Sample Vendor 1998, 1999.";
    static final long serialVersionUID = 2759852574902020967L;
    /**
     * Stays null until the first successful lookup.
     */
    static Class recordAttributesClass;
}
