/*
 * Property editor for a Cobol constant value. setIAnyType must be called first, because setAsText
 * rejects any text while no type is set or the type is not a CobolType. Empty text clears the
 * value to null. Other text is checked by the initial-value validation logic, and every failure
 * surfaces as an IllegalArgumentException.
 */
package com.ibm.ivj.eab.record.cobol;

/**
 * Provides an editor for viewing and modifying 
 * Java objects of this type.
 */

public class CobolConstantValueObjectEditor extends java.beans.PropertyEditorSupport implements com.ibm.record.util.IKnowsIAnyType
{
    private static java.lang.String copyright = "(c) Copyright Example Vendor 1998.";

	private com.ibm.record.IAnyType type_ = null;

    public com.ibm.record.IAnyType getIAnyType()
    {
    	return type_;
    }
    
	public java.lang.String getJavaInitializationString()
	{
		// The stored text is inserted as a quoted string literal into the generated constructor call.
		java.lang.String s = (java.lang.String)super.getAsText();
		
		if (s == null)
			return "null";
		else
			return "new CobolConstantValueObject(\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
	}
	public void setAsText(java.lang.String s)
	 throws java.lang.IllegalArgumentException
	{
		if (type_ == null)
			throw new IllegalArgumentException();
			
		try
		{
			if (!(type_ instanceof CobolType))
				throw new IllegalArgumentException();
				
			CobolType ct = (CobolType)type_;

			// A null s throws here, and the catch below turns that into an
			// IllegalArgumentException.
			if (s.equals(""))
			{
				super.setValue(null);
				return;
			}

            java.lang.String errMsg = CobolInitialValueObjectEditorLogic.validateInitialValue(s, ct);
            if (errMsg != null)
                throw new IllegalArgumentException(errMsg);
		}
		catch (java.lang.Exception e)
		{
			throw new IllegalArgumentException();
		}
		
		// Reached only after validation passes; the raw text itself becomes the value.
		super.setValue(s);
	}
	
	public void setIAnyType(com.ibm.record.IAnyType type)
	{
		type_ = type;
	}
}
