package com.ibm.record.util;

import com.ibm.record.IAnyType;

/**
 * An editor or widget that is told which record type it works on.
 */
public interface IKnowsIAnyType
{
    public IAnyType getIAnyType();

    /**
     * BeanDialogLauncher stores the type as given, without checking for null.
     */
    public void setIAnyType(IAnyType type);
}
