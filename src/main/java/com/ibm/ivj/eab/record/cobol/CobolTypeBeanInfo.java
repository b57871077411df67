/*
 * Describes CobolType to bean tools. The constructor marks its type set as constrained, and each
 * getBeanDescriptor call builds a new descriptor whose name and description are looked up under
 * CTDN and CTSD.
 */
package com.ibm.ivj.eab.record.cobol;

import com.ibm.record.SimpleTypeInfo;
import java.beans.BeanDescriptor;

/**
 * Type information for CobolType, offered with the other COBOL types.
 */
public class CobolTypeBeanInfo extends SimpleTypeInfo
{
    public CobolTypeBeanInfo()
    {
        setTypeSetConstrained(true);
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor bd = new BeanDescriptor(CobolType.class);
        bd.setDisplayName(CobolRecordToolResource.instance().getString("CTDN"));
        bd.setShortDescription(CobolRecordToolResource.instance().getString("CTSD"));
        return bd;
    }
}
