package com.syrorio.b2b.rt;

import java.util.Date;

/**
 *         Comments:
 *              A lightweight class to hold general information about an XObject.
 */

public class GNVXObjectInfo
{
	private GNVXObjectInfo()
	{
	}

	/**
	 * Constructor for the GNVXObjectInfo object
	 *
	 * @param xObjectName XObject name
	 * @param xObjectType XObject type
	 * @param xObjectDate XObject date
	 */
	public GNVXObjectInfo(String xObjectName, String xObjectType, Date xObjectDate)
	{
		msXObjectName = xObjectName;
		msXObjectType = xObjectType;
		mXObjectDate = xObjectDate;
		// Starts as an empty string so getXObjectName never joins a null project name.
		msProjectName = new String();
	}
    
	/**
	 * Set true if this XObject is from a Sub Project.
	 *
	 * @param isFromSub true if Sub Project
	 */
	public void setIsFromSubProject( boolean isFromSub )
	{
		mIsFromSubProject = isFromSub;
	}   

	/**
	 * Set the Project name this object belongs to.
	 *
	 * @param szProjectName name of project
	 */
	public void setProjectName(String szProjectName)
	{
		msProjectName = szProjectName;
	}   

	/**
	 * Get the name of the XObject.
	 *
	 * @return name
	 */    
	public String getXObjectName()
	{
		// Names from a sub project get the project as a prefix, e.g. project "P" and name "X" give
		// "P:X".
		if (isFromSubProject())
			return getProjectName() + ":" + msXObjectName;
		else
			return msXObjectName;
	}

	/**
	 * Get the type of the object.
	 *
	 * @return type of Object
	 */
	public String getObjectType()
	{
		return msXObjectType;
	}

	/**
	 * Return true if this is an XObject Element
	 *
	 * @return true if Element
	 */
	public boolean isElement()
	{
		// Throws if the type was constructed as null.
		return msXObjectType.equals(TYPE_XOBJECT);
	}
    
	/**
	 * Return Date of XObject
	 *
	 * @return date
	 */
	public Date getXObjectDate()
	{
		return mXObjectDate;
	}
    
	/**
	 * Return Project name
	 *
	 * @return project name
	 */
	public String getProjectName()
	{
		return msProjectName;
	}
    
	/**
	 * Return true if this is an element from a Sub Project
	 *
	 * @return true if Sub Project.
	 */
	public boolean isFromSubProject()
	{
		return mIsFromSubProject;
	}
	   
	// Constants for the type of XObject.
	public static final String TYPE_XOBJECT = "XOBJECT";
	public static final String TYPE_CONTEXT = "CONTEXT";
	
	private String 		msXObjectName;		// XObject Name
	private String 		msXObjectType; 		// XObject Type
	private Date 		mXObjectDate; 		// XObject date/time stamp
	private String     	msProjectName; 		// Project name
	private boolean 	mIsFromSubProject = false; // true if this is for a Sub Project

}
