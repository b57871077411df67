package com.ibm.record;

import java.beans.FeatureDescriptor;

/**
 * A type set with a display name, a short description and the type infos it holds.
 */
public class SimpleTypeSetInfo extends FeatureDescriptor implements ITypeSetInfo
{
    /**
     * This is null until types are set, not an empty array; readers must handle null.
     */
    protected ITypeInfo[] theTypes_ = null;

    public SimpleTypeSetInfo()
    {
        super();
    }
}
