package com.syrorio.b2b.rt;

/**
 * B2B RuntimeStatus, used to identify various B2B Runtime Settings.
 * Contains the
 * <li>XObjectType - A string defining the Xobject type.
 * <li>Core/Extended Flag.
 * <li>License String
 * <li>Version String
 * <li>Build Number
 * <li>Status flag of the XObjectType (true/false).
 * <li>Status Detail - A string providing extra information about the XObjectType (in case of failure or even success).
 */

public class GNVXObjectStatus
{
	/**
	 * Constructor for the GNVXObjectStatus object
	 */
	private GNVXObjectStatus()
	{
	}

	/**
	 * Constructor for the GNVXObjectStatus object
	 *
	 * @param szType String		Type of XObject
	 * @param bInCore boolean	Core/Extended Flag									  
	 * @param szVersion String	Version of XObject
	*  @param iBuild int			Build Number of XObject
	 * @param bStatus boolean	Status of XObject, true if runnable, false if not runnable
	 * @param szDetail String	Status Details for XObject status
	 * @param szLicense String	Associated License string
	 * @param szPatchVersion String	Patch version of XObject
	 * @param bEnabled boolean	Enabled flag; core objects are always enabled
	 */
	public GNVXObjectStatus(String szType, boolean bInCore, String szVersion, int iBuild, boolean bStatus, String szDetail, String szLicense, String szPatchVersion, boolean bEnabled )
	{
		msType = szType;
		mbCore = bInCore;
		msVersion = szVersion;
		miBuild = iBuild;
		mbStatus = bStatus;
		msDetail = szDetail;
		msLicense = szLicense;
    msPatchVersion = szPatchVersion;
    // A core object is always enabled, whatever bEnabled says; setEnabled keeps the same rule.
    mbEnabled = bEnabled || mbCore;
	}

	/**
	 * Return XObjectType
	 *
	 * @return XObjectType String
	 */
	public String getType()
	{
		return msType;
	}

	/**
	 * Return boolean whether this XObjectType is is CORE (true) or Extended (false)
	 *
	 * @return boolean isCore
	 */
	public boolean isCore()
	{
		return mbCore;
	}

	/**
	 * Return String Version
	 *
	 * @return String Version
	 */
	public String getVersion()
	{
		return msVersion;
	}

	/**
	 * Return int Build Number
	 *
	 * @return int Build Number
	 */
	public int getBuild()
	{
		return miBuild;
	}

	/**
	 * Return status flag
	 * @return boolean status
	 */
	public boolean isOK()
	{
		return mbStatus;
	}

	/**
	 * Return status detail string
	 * @return String status detail message
	 */
	public String getStatusDetail()
	{
		return msDetail;
	}

	/**
	 * Return String License
	 *
	 * @return String License
	 */
	public String getLicense()
	{
		return msLicense;
	}

	public void setStatusFlag(boolean f) { mbStatus = f; }

	/**
	 * Set status detail string
	 * @param the String to set
	 */
	public void setStatusDetail(String str)
	{
		msDetail = str;
	}

	/**
	 * Return String Patch Version
	 *
	 * @return String Patch Version
	 */
	public String getPatchVersion()
	{
    	return msPatchVersion;
	}

	public String getBuildNumberAndPatchVersion()
	{
		// The build and patch are joined with no separator, e.g. build 42 and patch "a" give
		// "42a"; the default patch "" gives just "42".
		return new StringBuffer()
			.append(Integer.toString(miBuild))
			.append(msPatchVersion).
			toString();
	}
    
	/**
	 * Set status detail string
	 * @param GNVMessage to set, extract detail header if needed
	 */
	public void setStatusDetail(IGNVMessage msg)
	{
		// Uses the first part the message has, in the order header, text, detail, then a fixed
		// fallback message.
		if (msg.hasHeader())
			setStatusDetail(msg.getHeader());
		else if (msg.hasText())
			setStatusDetail(msg.getText());
		else if (msg.hasDetail())
			setStatusDetail(msg.getDetail());
		else
			setStatusDetail(new GNVMessage("rt006201").getHeader());
	}

	/**
	 * Set License string
	 * @param the String to set
	 */
	public void setLicense(String str)
	{
		msLicense = str;
	}

	/**
	 * Returns the specific sorting string.
	 *
	 * @return   Sorting string
	 */
	public String getSortingString( )
	{
		// Orders by status, then core flag, then type; "false" sorts before "true" and "core"
		// before "noncore", so failed objects come first.
		StringBuffer szAll = new StringBuffer("");
		if ( isOK() ) {
			szAll.append("true");
		} else {
			szAll.append("false");
		}
		if ( isCore() ) {
			szAll.append("core");
		} else {
			szAll.append("noncore");
		}
		szAll.append( getType() );
		return szAll.toString();
	}

	// Equal when the types are equal.
	public boolean equals(Object o)
	{	boolean rc = true;
		try
		{
		// Only the type is compared; hashCode uses the type too, so equal objects hash the same.
		if (o == null) rc = false;
		else
		{	GNVXObjectStatus compObj = (GNVXObjectStatus)o;
			// Throws NullPointerException if this object's type is null.
			if (!this.getType().equals(compObj.getType())) rc = false;
		}
		}
		catch(ClassCastException cce)	//unexpected: return not equal
		{
			rc = false;
		}
		return rc;
	}

	// Hash on the type, matching equals.
	public int hashCode()
	{
		return (msType == null) ? 0 : msType.hashCode();
	}

	public boolean isEnabled()
	{
		return mbEnabled;
	}

	public void setEnabled(boolean e)
	{
		// Same rule as the constructor: a core object stays enabled.
		mbEnabled = e || mbCore;	// core object always enabled.
	}

	public void setCore(boolean e)
	{
		// Turning core off leaves the enabled flag as it was; turning it on does not set that flag
		// either, so isEnabled can disagree with the core rule until setEnabled is called.
		mbCore = e;
	}
    
// XObject Type fields
	private String     msType = null;					// XObject Type
	private boolean    mbCore = false;					// Core (true) or Extended (false) XObject
	private String     msVersion = null;				// Version of this XObjectType
	private int        miBuild = -1;					// Build number of this XObjectType
	private boolean	   mbStatus = false;				// Status of XObjectType
	private String     msDetail = null;					// Status Detail of XObjectType 
	private String	   msLicense = null;				// License for XObjectType
  	private String	   msPatchVersion = "";				// PatchVersion for XObjectType
	private boolean	   mbEnabled = false;				// Enabled flag of XObjectType

}
