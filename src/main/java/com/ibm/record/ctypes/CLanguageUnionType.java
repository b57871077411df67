package com.ibm.record.ctypes;

import com.ibm.record.OverlayType;

import java.io.Serializable;

/**
 * Programming-language like implementation of union, using
 * CLanguageRecordAttributes as its record attributes.
 *
 * <li>
 * See CLanguageRecordType.
 */
public class CLanguageUnionType 
    extends OverlayType 
    implements Serializable 
{
    public CLanguageUnionType()
    {}

    public CLanguageUnionType(int packingHint)
    {
        super(packingHint);
        return;
    }
    /**
    * Map to the CLanguageRecordAttributes class, loaded once and cached.
    */

    public Class getRecordAttributesClass()
    {
        // This cache is separate from CLanguageRecordType's and is not synchronized. Concurrent
        // first calls may both load the same Class.
        Class obj = CLanguageUnionType.recordAttributesClass;
        if (obj == null)
        {
            try
            {
                obj = Class.forName("com.ibm.record.ctypes.CLanguageRecordAttributes");
                CLanguageUnionType.recordAttributesClass = obj;
            } catch(ClassNotFoundException exc)
            {
                // Rethrown as an unchecked error, so the method needs no throws clause.
                throw new NoClassDefFoundError(exc.getMessage());
            }
        }
        return obj;
    }
    private static String copyright = "(c) Copyright Sample Vendor 1998, 1999.";
    static final long serialVersionUID = 5493821101320715972L;
    static Class recordAttributesClass;
}
