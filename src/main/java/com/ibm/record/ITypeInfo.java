package com.ibm.record;

import java.beans.BeanInfo;
import java.beans.PropertyEditor;
import java.lang.reflect.Method;

/**
 * Provides access to type-specific information.
 * @see RecordAnyTypeInfo
 * @see IAnyType
 */
public interface ITypeInfo
extends BeanInfo
{
    // Widget classes
    public PropertyEditor getConstantValueEditor(IAnyType type);
    /**
     * Returns the editor for a type's initial value and is the counterpart of
     * getConstantValueEditor. Every accessor here takes the IAnyType it describes as a parameter,
     * except the type-set methods, which act on this info object. Order matters for those:
     * setTypeSetConstrained(true) must come before setTypeSet, or an IllegalArgumentException
     * follows. An unconstrained type reports an empty array, not null.
     */
    public PropertyEditor getInitialValueEditor(IAnyType type);

    /**
     * Returns the parameter class names separated by a comma for the
     * static accessor getter and setter methods.
     *
     * @return the parameter class names
     */
    public String getStaticAccessorParmString(IAnyType type);

    /**
     * Returns the static getter method used to access the constant field value
     *
     * @return the static constant value getter method
     */
    public Method getStaticConstantValueMethod(IAnyType type);

    /**
     * Returns the parameter class names separated by a comma for the
     * static constant value getter and setter methods.
     *
     * @return the parameter class names
     */
    public String getStaticConstantValueParmString(IAnyType type);

    /**
     * Returns the static getter method used to access the field value.
     *
     * @return the static getter method
     */
    public Method getStaticGetterMethod(IAnyType type);

    /**
     * Returns all of the static getter method.
     *
     * @return all of the static getter methods
     */
    public Method[] getStaticGetterMethods(IAnyType type);

    /**
     * Returns the static initial value getter method.
     *
     * @return the static initial value getter method.
     */
    public Method getStaticInitialValueMethod(IAnyType type);

    /**
     * Returns the parameter class names separated by a comma for the
     * static initial value getter and setter methods.
     *
     * @return the parameter class names
     */
    public String getStaticInitialValueParmString(IAnyType type);

    /**
     * Returns the static setter method used to access the field value.
     *
     * @return the static setter method
     */
    public Method getStaticSetterMethod(IAnyType type);

    /**
     * Returns all of the static setter methods used to access the
     * field value.
     *
     * @return the static setter methods
     */
    public Method[] getStaticSetterMethods(IAnyType type);

    /**
     * Returns the constant range of values for this type.  By default
     * there is no type set.  If there is no constraint on the value set
     * for this type then an empty array is returned.
     *
     * @return the constrained type set
     */
    public ITypeSetInfo[] getTypeSet();

    /**
     * Returns true if the type set is constrained by a valid value set.
     * <p>
     * It is up to the receiver to notify other objects when the 
     * constrained types value set has changed using the defined
     * PropertyChangeEvents class.
     *
     * @return true/false indicating constrained type set
     * @see #setTypeSetConstrained
     */
    public boolean isTypeSetConstrained();

    /**
     * Sets the value constraint set for this type.  If the array
     * is not null then there must be at least one valid value
     * accessor defined.
     * <p>If the value representing this type is identically the
     * value of some starting value and when the value you are trying
     * to set is a subtype of the value you are trying to set, then
     * the value range must be a subtype of the value range you
     * are trying to set.
     *
     * @param typeSet the constrained type set
     * @exception IllegalArgumentException if the type set is not valid
     * @see IAnyType
     * @see ITypeSetInfo
     */
    public void setTypeSet(ITypeSetInfo[] typeSet);

    /**
     * Sets the indicator to specify if the type set is constrained by a valid value set.
     * By default the type set is empty and not constrained.
     *
     * @param value boolean indicating constrained type set
     * @exception IllegalArgumentException thrown if a type set is set before
     * this constrained type set indicator is set to true.
     * @see #isTypeSetConstrained
     */
    public void setTypeSetConstrained(boolean value);
}
