package com.syrorio.b2b.ee.unisys.rt;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;

import org.w3c.dom.Element;

/**
 * GNVBaseUnisysXObjectFactory represents and is responsible for the creation of a
 * <code>unisysterminal</code> component. It provides a more specific implementation of the
 * <code>GNVBaseXObjectFactory</code> virtual superclass specific to the <code>unisysterminal</code> element.
 */
public abstract class GNVBaseUnisysXObjectFactory extends GNVBaseXObjectFactory {
	
    static final public String GNV_UNISYS_TERMINAL_TYPE_NAME = "unisysterminal";
	static final public String GNV_UNISYS_HOST = "HOST";
	static final public String GNV_UNISYS_PORT = "PORT";
    static final public String GNV_UNISYS_SCREENWAIT_TYPE = "Screen Wait";
    static final public String GNV_UNISYS_SCREEN_ROWS = "Screen Rows";
    static final public String GNV_UNISYS_SCREEN_COLUMNS = "Screen Columns";
    static final public String GNV_UNISYS_HOST_CONNID = "Host Connection ID";
	
	static final public String GNV_UNISYSMULTIBRIDGE_HOST = "MULTIBRIDGEHOST";
	static final public String GNV_UNISYSMULTIBRIDGE_PORT = "MULTIBRIDGEPORT";
	static final public String GNV_UNISYSMULTIBRIDGE_CONFIG = "MULTIBRIDGECONFIG";
	static final public String GNV_UNISYSMULTIBRIDGE_STATION = "MULTIBRIDGESTATION";
	
	static final public String GNV_POOL_VIA_TYPE = "ConnectVia";
	static final public String GNV_POOL_SIZE_TYPE = "Size";
	static final public String GNV_POOL_ENTRYWAIT_TYPE = "Entry Wait";
	static final public String GNV_POOL_POOLCONNECTIONS_TYPE = "Pool Connections";
	static final public String GNV_POOL_SESSIONCONNECTIONS_TYPE = "Session Connections";
	static final public String GNV_POOL_POOLINFO_TYPE = "Pool Info";
	static final public String GNV_POOL_SESSIONINFO_TYPE = "Session Info";
	static final public String GNV_POOL_KEEPALIVETACT_TYPE = "Keep Alive Tact";
    static final public String GNV_POOL_KEEPALIVETIME_TYPE = "Keep Alive";
	static final public String GNV_POOL_TIMEOUT_TYPE = "Timeout";
	static final public String GNV_POOL_RELEASE_TYPE = "Release";
	static final public String GNV_POOL_RELEASEEXPRESSION_TYPE = "Release Expression";
	static final public String GNV_POOL_OVERRIDE_UID_PWD_TYPE = "Override UID/PWD";
	static final public String GNV_POOL_SEQUENTIAL_CONNECTIONS_TYPE = "Sequential Connections";
    static final public String GNV_POOL_TABLE_UID_PWD_TYPE = "Table UID/PWD";
    static final public String GNV_POOL_RESOURCE_NAMES_TYPE = "Pool Resource";
    static final public String GNV_POOL_TABLE_RESOURCE_NAME_TYPE = "Table Resource";
	
    /**
     * The name of the logon factory action.
     */  
	static final public String ACTION_LOGON_NAME = "unisyslogonaction";

    /**
     * The name of the logoff factory action.
     */  
	static final public String ACTION_LOGOFF_NAME = "unisyslogoffaction";

    /**
     * The name of the keepalive factory action.
     */  
	static final public String ACTION_KEEPALIVE_NAME = "unisyskeepaliveaction";
	
	/**
	 * Verbose output flag
	 */
	protected static boolean mbDisplayInfo = false;

	/**
	 * Constructs a new instance of this object factory.
	*/
	public GNVBaseUnisysXObjectFactory() {
		// The type name passed here is also the name later given to every component this factory
		// creates.
		super(GNV_UNISYS_TERMINAL_TYPE_NAME);
		setXObjectCategoryName("COMPONENT");
		// Each action name is tied to its factory class by a fully qualified name string, so
		// renaming or moving a factory class breaks the link without a compile error.
		addXObjectAction("unisyssetscreenaction", "com.syrorio.b2b.ee.unisys.rt.GNVSetScreenActionFactory");
		addXObjectAction("unisyssendkeyaction", "com.syrorio.b2b.ee.unisys.rt.GNVSendKeyActionFactory");
		// The check-screen action name comes from its factory's constant, so the registered name
		// and the name the factory sets cannot drift apart.
		addXObjectAction(GNVCheckScreenActionFactory.ACTION_CHECK_SCREEN_NAME, "com.syrorio.b2b.ee.unisys.rt.GNVCheckScreenActionFactory");
	}

	/**
	 * Creates a new component. 
	 * @param ctx a reference to the <code>GNVXObjectFactory</code>.
	 */
	public GNVXObject createXObject(GNVXObjectFactory ctx) throws GNVException {
		String objTypeName = this.getXObjectTypeName();
		return new GNVUnisysComponent(ctx,objTypeName);
	}
	/**
	 * Reads this object component from dom. 
	 * @param ctx a reference to the <code>GNVXObjectFactory</code>.
	 * @param xmlElement root element of XObject DOM subtree.
	 */
	public GNVXObject createXObject(GNVXObjectFactory ctx,Element xmlElement) throws GNVException {
		String objTypeName = this.getXObjectTypeName();
		GNVUnisysComponent comp = new GNVUnisysComponent(ctx,objTypeName);
		// The component is created first and then populated from the DOM; any exception thrown by
		// readFromDOM propagates to the caller.
		comp.readFromDOM(xmlElement);
		return comp;
	}
	/**
	 * Method canDisplayInfo
	 * 
	 * @return boolean if true info should be presented
	 */
	protected boolean canDisplayInfo (String xobjname)
	{
		boolean bCanDisplay = false;
		try {
		//get display flag from the configuration document
			Element xobject_element = this.getXObjectFactory().getConfigDoc().getXObjectElement(xobjname);
			Element verbose_element = (Element)GNVXMLDocument.findDescendentNode(xobject_element,
								 "VERBOSE_OUTPUT");
			if (verbose_element != null)
			{
				String verbose_string = GNVBase.getElementString(verbose_element);
				// Boolean(String) is true only for "true", ignoring case; any other text,
				// including "yes" or "1", gives false.
				Boolean verbose_bool = new Boolean(verbose_string);
				bCanDisplay = verbose_bool.booleanValue();
			}
		}
		catch (Throwable e) {}
		return bCanDisplay;
		
	}
	/** 
	 * Method isTestable.
	 * Determines if component is testable.
	 * @return boolean determines if this object is testable
	 * @see GNVBaseXObjectFactory
	 */
	public boolean isTestable(String objname)
	{
		return true;
	}
	/**
	 * Gets the resource bundle for this factory. 
	*/
	protected GNVResourceBundle getBundle() {
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.unisys.rt.RTMessages");
	}
	
	/**
	 * Returns enabler build number
	 */
	public static Integer getBuildNumber()
	{
		int bldnum = GNVUnisysBuildNumber.getBuildNumber();
		return new Integer (bldnum);
	}
	
	/**
	 * Returns enabler version number
	 */
	public String getVersion() {
	    return GNVUnisysBuildNumber.getVersionNumber();
	}
	/**
	 * Method isDisplayInfo returns true if there could be some
	 * verbose output about unisys enabler
	 */
	public static boolean isDisplayInfo() 
	{
		// Nothing shown in this class sets the flag, so it stays false unless a subclass or
		// another class in the package assigns it.
		return mbDisplayInfo;
	}

    /**
     * validates the license
     */
    public String validateLicense ( java.lang.String licenseString) throws GNVLicenseException {
        return super.validateLicense(licenseString);        
    }

    /**
     * isRoyaltyBased.  We return true always.
     */
    public boolean isRoyaltyBased() {
        return true;
    }

}
