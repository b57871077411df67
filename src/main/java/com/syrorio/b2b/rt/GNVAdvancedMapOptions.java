/*
 * Holds the settings of one advanced mapping step: deep-copy permission, attribute copying, when
 * the target is created, whether it is created as CDATA, and the target's default value. It also
 * holds the label-based enum classes that name those choices. Each enum turns a stored label back
 * into its constant and falls back to a fixed default on unknown text. isDefault reports whether
 * an options object still equals what the field initializers give a new instance.
 */
package com.syrorio.b2b.rt;

public class GNVAdvancedMapOptions 
	{
		/**
		 * These initializers define the defaults that isDefault checks. Changing one without
		 * changing isDefault makes new objects report as non-default.
		 */
		boolean mbPermitDeepCopy = true;
		CopyAttribEnum mECopyAttribOption = CopyAttribEnum.eForDescendents;
		String mCreateTargetDefaultValue = "";
		CreateTargetEnum mECreateTargetOption = CreateTargetEnum.eAlways;
		CreateTargetAsCDATAEnum mECreateTargetAsCDATAOption = CreateTargetAsCDATAEnum.eOnlyIfSourceContainsMarkup;

		public GNVAdvancedMapOptions() {
		}
		
		/**
		 * Copies all five settings through the setters. The copy shares the enum constants and the
		 * default string with RHS, but setters only replace references, so later changes to either
		 * object do not reach the other. A null RHS throws NullPointerException.
		 */
		public GNVAdvancedMapOptions(GNVAdvancedMapOptions RHS)
	{
		setCopyAttributeOption(RHS.getCopyAttributeOption());
		setCreateTargetAsCDATAOption(RHS.getCreateTargetAsCDATAOption());
		setCreateTargetDefaultValue(RHS.getCreateTargetDefaultValue());
		setCreateTargetOption(RHS.getCreateTargetOption());
		setDeepCopy(RHS.IsDeepCopyPermitted());	
	}
	
	public static boolean isDefault(GNVAdvancedMapOptions RHS)
	{
		// The enum fields are compared with Object.equals, because the argument is an enum object
		// rather than a String, so this is a reference check against the shared constant. A null
		// RHS, a null option or a null default value throws NullPointerException rather than
		// returning false.
		if (! RHS.getCopyAttributeOption().equals(CopyAttribEnum.eForDescendents)) {
			return false;
		}
		else	if (! RHS.IsDeepCopyPermitted()) {
			return false;
		}
		else	if (! RHS.getCreateTargetOption().equals(CreateTargetEnum.eAlways)) {
			return false;
		}
		else	if (! RHS.getCreateTargetAsCDATAOption().equals(CreateTargetAsCDATAEnum.eOnlyIfSourceContainsMarkup)) {
			return false;
		}
		else	if (! RHS.getCreateTargetDefaultValue().equals("")) {
			return false;
		}
		else
		{
			return true;
		}
	}

		public boolean IsDeepCopyPermitted()
		{
			return mbPermitDeepCopy;
		}
		
		public CopyAttribEnum getCopyAttributeOption()
		{
			return mECopyAttribOption;
		}
		
		public String getCreateTargetDefaultValue()
		{
			return mCreateTargetDefaultValue;
		}
		
		public CreateTargetEnum getCreateTargetOption()
		{
			return mECreateTargetOption;
		}
		
		public CreateTargetAsCDATAEnum getCreateTargetAsCDATAOption()
		{
			return mECreateTargetAsCDATAOption;
		}
			
		public void setDeepCopy(boolean bDeepCopy)
		{
			mbPermitDeepCopy = bDeepCopy;
		}
		
		public void setCopyAttributeOption(CopyAttribEnum copyAttrib)
		{
			mECopyAttribOption = copyAttrib;
		}
		
		public void setCreateTargetDefaultValue(String createTargetDefault)
		{
			mCreateTargetDefaultValue = createTargetDefault;
		}
		
		public void setCreateTargetOption(CreateTargetEnum createTarget)
		{
			mECreateTargetOption = createTarget;
			
		}

		public void setCreateTargetAsCDATAOption(CreateTargetAsCDATAEnum createTarget)
		{
			mECreateTargetAsCDATAOption = createTarget;
		}

////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
//  CLASS   : CopyAttribEnum  ///////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
public static class CopyAttribEnum extends CTypeBaseEnum
{
	/**
	 * The private constructor makes the three public constants below the only instances. The
	 * integers are kept for getIntValue and play no part in lookup by label.
	 */
	private CopyAttribEnum(String value, int iValue)
	{
		super(value, iValue);
	}
	public static CopyAttribEnum eForAlways = new CopyAttribEnum("Always", 1);
	public static CopyAttribEnum eForNever = new CopyAttribEnum("Never", 0);
	public static CopyAttribEnum eForDescendents = new CopyAttribEnum("Descendents",2);
	
	/**
	 * Matches the stored label exactly and case-sensitively. Null or unknown text gives
	 * eForDescendents, which is also the field default, so "always" in lower case yields
	 * eForDescendents.
	 */
	public static CopyAttribEnum getCopyAttributeEnum (String stringValue)
	{
		if (eForAlways.equals(stringValue))
		{
			return eForAlways;
		}
		else if (eForDescendents.equals(stringValue))
		{
			return eForDescendents;
		}
		else if (eForNever.equals(stringValue))
		{
			return eForNever;
		}
		else
		{
			return eForDescendents;
		}
	}
}

////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
//  CLASS   : CreateTargetEnum  ///////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
public static class CreateTargetEnum extends CTypeBaseEnum
{
	private CreateTargetEnum(String value, int iValue)
	{
		super(value, iValue);
	}
	public static CreateTargetEnum eOnlyIfSourceExists = new CreateTargetEnum("Only if Source exists", 1);
	public static CreateTargetEnum eRaiseError = new CreateTargetEnum("Throw Fault",0);
	public static CreateTargetEnum eAlways = new CreateTargetEnum("Always",2);

	/**
	 * Matches labels exactly. Null or unknown text falls back to eAlways, the field default, so
	 * "throw fault" in lower case yields eAlways rather than eRaiseError.
	 */
	public static CreateTargetEnum getCreateTargetEnum (String stringValue)
	{
		if (eOnlyIfSourceExists.equals(stringValue))
		{
			return eOnlyIfSourceExists;
		}
		else if (eRaiseError.equals(stringValue))
		{
			return eRaiseError;
		}
		else if (eAlways.equals(stringValue))
		{
			return eAlways;
		}
		else
		{
			return eAlways;
		}
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
//  CLASS   : CreateTargetAsCDATAEnum  ///////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
public static class CreateTargetAsCDATAEnum extends CTypeBaseEnum
{
	private CreateTargetAsCDATAEnum(String value, int iValue)
	{
		super(value, iValue);
	}
	public static CreateTargetAsCDATAEnum eOnlyIfSourceContainsMarkup = new CreateTargetAsCDATAEnum("Only if Source contains markup", 0);
	public static CreateTargetAsCDATAEnum eNever = new CreateTargetAsCDATAEnum("Never",1);
	public static CreateTargetAsCDATAEnum eAlways = new CreateTargetAsCDATAEnum("Always",2);

	/**
	 * Unknown or null labels fall back to eOnlyIfSourceContainsMarkup, the same value the options
	 * class uses as its field default.
	 */
	public static CreateTargetAsCDATAEnum getCreateTargetAsCDATAEnum (String stringValue)
	{
		if (eOnlyIfSourceContainsMarkup.equals(stringValue))
		{
			return eOnlyIfSourceContainsMarkup;
		}
		else if (eNever.equals(stringValue))
		{
			return eNever;
		}
		else if (eAlways.equals(stringValue))
		{
			return eAlways;
		}
		else
		{
			return eOnlyIfSourceContainsMarkup;
		}
	}
}
////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
//  CLASS   : CTypeBaseEnum  ///////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////
public static class CTypeBaseEnum
{
	/**
	 * This label is what equals(String) matches and getEnumValue returns. The integer is carried
	 * separately.
	 */
	String mEnumValue;
	int miIntValue;
	
	protected CTypeBaseEnum(String sEnumValue, int iIntValue)
	{
		mEnumValue = sEnumValue;
		miIntValue = iIntValue;
	}
	
	public String getEnumValue()
	{
		return mEnumValue;
	}
	
	public int getIntValue()
	{
		return miIntValue;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is String. Comparisons between enum objects therefore use reference equality. A
	 * null argument gives false.
	 */
	public boolean equals(String sEnumValue)
	{
		return mEnumValue.equals(sEnumValue);
	}
	
}

//	END   /////////////////  CTypeBaseEnum  ///////////////
////////////////////////////////////////////////////////////////////////////////////////////////
}
