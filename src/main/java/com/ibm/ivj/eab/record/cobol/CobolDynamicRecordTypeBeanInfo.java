/*
 * Describes CobolDynamicRecordType to bean tools. The constructor marks the type set as
 * constrained, and the descriptor takes its display name and short description from the tool
 * resource bundle.
 */
package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.SimpleTypeInfo;
import java.beans.BeanDescriptor;

/**
 * Type information for CobolDynamicRecordType, offered with the other COBOL types.
 */
public class CobolDynamicRecordTypeBeanInfo extends SimpleTypeInfo
{
    public CobolDynamicRecordTypeBeanInfo()
    {
        setTypeSetConstrained(true);
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(CobolDynamicRecordType.class);
        // A key missing from the bundle makes getString throw MissingResourceException here.
        bd.setDisplayName(CobolRecordToolResource.instance().getString("CDRTDN"));
        bd.setShortDescription(CobolRecordToolResource.instance().getString("CDRTSD"));
        return bd;
    }
}
