/*
 * Builds and parses access-control strings of the form rights#scope#trustee#attribute, where
 * rights is a decimal bit mask and '#' is DELIMETER. Callers pass flags to createEntryACL or
 * createAttrACL, which turn them into a mask through getEntryRights or getAttrRights and then
 * format it with getEntryACL or getAttrACL. getRights reads the mask back from the front of such a
 * string. Every method is static, and the lazily created singleton holds no state.
 */
package com.syrorio.b2b.ee.ldap.rt;

import com.novell.ldap.LDAPDSConstants;

public class GNVNovellACL implements LDAPDSConstants
{
	private static GNVNovellACL mACL = null;
	public static final String SCOPE_ENTRY = "entry";
	public static final String SCOPE_SUBTREE = "subtree";
	public static final String INHERITANCE_MASK = "[Inheritance Mask]";
	public static final String PUBLIC = "[Public]";
	public static final String ENTRY_RIGHTS = "[Entry Rights]";
	public static final String ALL_ATTRIBUTES = "[All Attributes Rights]";
	public static final char DELIMETER = '#';
	
	private GNVNovellACL()
	{
		
	}
	
	/**
	 * Synchronized so that two threads making the first call cannot each create an instance.
	 */
	public static synchronized GNVNovellACL getInstance()
	{
		if(mACL == null)
			mACL = new GNVNovellACL();
		
		return(mACL);
	}
	
	// Entry Rights
	public static String createEntryACL(boolean abBrowse, boolean abAdd, boolean abDelete, boolean abRename, boolean abSupervisor, boolean abInherit, String asTrusteeDN)
	{
		int liRights = getEntryRights(abBrowse, abAdd, abDelete, abRename, abSupervisor);
		return(getEntryACL(liRights, abInherit, asTrusteeDN));
	}

	// Attribute Rights
	public static String createAttrACL(boolean abCompare, boolean abRead, boolean abWrite, boolean abSelf, boolean abSupervisor, boolean abInherit, String asTrusteeDN, String asProtectedAttrName)
	{
		int liRights = getAttrRights(abCompare, abRead, abWrite, abSelf, abSupervisor);
		return(getAttrACL(liRights, abInherit, asTrusteeDN, asProtectedAttrName));
	}

	// Entry Rights
	public static int getEntryRights(boolean abBrowse, boolean abAdd, boolean abDelete, boolean abRename, boolean abSupervisor)
	{
		// Each flag sets its own bit, so browse plus delete gives 1 | 4 = 5, and all five flags
		// give 31.
		int liRights = 0;
		
		if (abBrowse )
			liRights |= 1;
	
		if (abAdd)
			liRights |= 2;
	
		if (abDelete)
			liRights |= 4;
	
		if (abRename)
			liRights |= 8;
	
		if (abSupervisor)
			liRights |= 0x10;
			
		return liRights;
	}

	// Attribute Rights
	public static int getAttrRights(boolean abCompare, boolean abRead, boolean abWrite, boolean abSelf, boolean abSupervisor)
	{
		// Uses bits 1, 2, 4, 8 and 0x20, leaving 0x10 unset, so compare plus read gives 3 and all
		// five flags give 47.
		int liRights = 0;
	
		if (abCompare)
			liRights |= 1;
	
		if (abRead)
			liRights |= 2;
	
		if (abWrite)
			liRights |= 4;
	
		if (abSelf)
			liRights |= 8;
			
		if (abSupervisor)
			liRights |= 0x20;
			
		return liRights;
	}
	
	public static int getRights(String asACL)
	{
		// Takes the text before the first '#'; a string with no '#' makes indexOf return -1 and
		// substring throw, and a non-numeric prefix makes parseInt throw NumberFormatException.
		int index = asACL.indexOf(DELIMETER);
		String lsRights = asACL.substring(0,index);
		
		return(Integer.parseInt(lsRights));
	}
	
	// Entry Rights
	public static String getEntryACL(int aiRights, boolean abInherit, String asTrusteeDN)
	{
		// 	Rights#Scope#Trustee#AttrName
		String lsACL = (new StringBuffer(Integer.toString(aiRights)).append(DELIMETER)).append(getScope(abInherit)).append(DELIMETER).append(asTrusteeDN).append(DELIMETER).append(ENTRY_RIGHTS).toString();

		return lsACL;
	}

	// Attribute Rights
	public static String getAttrACL(int aiRights, boolean abInherit, String asTrusteeDN)
	{
		// Always names ALL_ATTRIBUTES as the protected attribute, so rights 3 with inheritance for
		// trustee T give "3#subtree#T#[All Attributes Rights]".
		String lsACL = (new StringBuffer(Integer.toString(aiRights)).append(DELIMETER)).append(getScope(abInherit)).append(DELIMETER).append(asTrusteeDN).append(DELIMETER).append(ALL_ATTRIBUTES).toString();
		return lsACL;
	}
	
	// Attribute Rights
	public static String getAttrACL(int aiRights, boolean abInherit, String asTrusteeDN, String asProtectedAttrName)
	{
		String lsProtectedAttrName = asProtectedAttrName;
		// A null or empty attribute name falls back to ALL_ATTRIBUTES, the same result as the
		// three-argument overload.
		if((lsProtectedAttrName == null) || (lsProtectedAttrName.equals("")))
			lsProtectedAttrName = ALL_ATTRIBUTES;
		String lsACL = (new StringBuffer(Integer.toString(aiRights)).append(DELIMETER)).append(getScope(abInherit)).append(DELIMETER).append(asTrusteeDN).append(DELIMETER).append(lsProtectedAttrName).toString();
		return lsACL;
	}
	
	public static String getScope(boolean abInherit)
	{
		if(abInherit)
			return SCOPE_SUBTREE;
		return SCOPE_ENTRY;
	}
	
}
