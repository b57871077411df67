package com.syrorio.b2b.ee.ldap.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

public final class GNVLdapXObjectFactory extends GNVBaseXObjectFactory implements IGNVInstallableXObjectFactory,
		IGNVLdapConnectionConstants {

	// XObject type name
	public static final String LDAP_XOBJECT_TYPE_NAME = "ldap";
	
	// Connection type name
	public static final String GNV_LDAP_CONN_TYPE = "LDAP Connection";	

	// Wrappers created in getConnection for plain connection components, kept until release
	private final Map mWrapperConnections = Collections.synchronizedMap(new IdentityHashMap());

	/**
	 * GNVLdapXObjectFactory constructor.
	 */
	public GNVLdapXObjectFactory() {
		// Registers this factory under the "ldap" XObject type name, which both createXObject
		// methods later read back as the component type.
		super(LDAP_XOBJECT_TYPE_NAME);
		setXObjectCategoryName("COMPONENT");

		String[] lPath = {"ldap"};
		setXObjectPath(lPath);
		// Connection parameter names for the LDAP connection type, listed in the order they are
		// registered; the names are kept exactly as spelled here, including mixed case and spaces.
		Vector lConnInfo = new Vector();
		lConnInfo.addElement("HOST");
		lConnInfo.addElement("PORT");
		lConnInfo.addElement("BASEDN");
		lConnInfo.addElement("LOGINDN");
		lConnInfo.addElement("password");
		lConnInfo.addElement("VERSION");
		lConnInfo.addElement("USE_TLS");
		lConnInfo.addElement("Time Limit");
		lConnInfo.addElement("Size Limit");
		lConnInfo.addElement("INIT_SIZE");
		lConnInfo.addElement("XObjectPoolMaxSize");
		addConnection(GNV_LDAP_CONN_TYPE, lConnInfo);
		// add the execute and create actions
		addXObjectAction("sssw_DSMLAction",
				"com.syrorio.b2b.ee.ldap.rt.GNVDSMLExecuteActionFactory");
		// The action factories are named by class-name string, so renaming either class needs this
		// string changed too.
		addXObjectAction("sssw_DSMLCreateAction",
				"com.syrorio.b2b.ee.ldap.rt.GNVDSMLCreateActionFactory");

	}

	/**
	 * Creates new LDAP Component of appropriate type
	 * 
	 * @param GNVXObjectFactory
	 *            aFactory
	 * @return GNVXObject
	 * @exception GNVException
	 */
	public GNVXObject createXObject(GNVXObjectFactory aFactory)
			throws GNVException {

		// Every component built here takes the factory's registered type name, never one read from
		// the DOM.
		String lsType = getXObjectTypeName();
		GNVLdapComponent lLdapComp = new GNVLdapComponent(aFactory, lsType);
		return lLdapComp;
	}

	/**
	 * Creates Ldap Component of appropriate type from input DOM
	 * 
	 * @param GNVXObjectFactory
	 *            aFactory
	 * @param Element
	 *            aElement
	 * @return GNVXObject
	 * @exception GNVException
	 */
	public GNVXObject createXObject(GNVXObjectFactory aFactory, Element aElement)
			throws GNVException {

		String lsType = getXObjectTypeName();
		GNVLdapComponent lLdapComp = new GNVLdapComponent(aFactory, lsType);
		// The component is built with its type first and then populated, so values read from the
		// DOM overwrite the defaults the constructor set.
		lLdapComp.readFromDOM(aElement);
		return lLdapComp;
	}

	/**
	 * Gets connection object based upon connection parameters.
	 * 
	 * @param GNVConnectionComponent
	 *            aConnectionInfo
	 * @return Object
	 */
	public Object getConnection(GNVConnectionComponent aConnectionInfo)
			throws GNVException {
		
		GNVLdapConnection lLdapConnComponent = null;
		Object lConnection = null;

		// A GNVLdapConnection is used as is; any other connection component is wrapped in a new
		// one.
		if (aConnectionInfo instanceof GNVLdapConnection) {
			lLdapConnComponent = (GNVLdapConnection) aConnectionInfo;
		} 
		else {
			lLdapConnComponent = new GNVLdapConnection(aConnectionInfo);
			mWrapperConnections.put(aConnectionInfo, lLdapConnComponent);
		}
		lConnection = lLdapConnComponent.getLdapConnection();
		// The handler is stored on the caller's component even when the connect fails, but in that
		// case null is returned to the caller.
		aConnectionInfo.setConnectionHandler(lConnection);
		 if (lLdapConnComponent.isConnected()) 
			return aConnectionInfo.getConnectionHandler();
		  else 
			return null;
	}

	/**
	 * Releases a connection object
	 * 
	 * @param GNVConnectionComponent
	 *            aConnectionInfo
	 * @return void
	 */
	public void releaseConnection(GNVConnectionComponent aConnectionInfo)
			throws GNVException {
		// GNVLdapConnection instances are disconnected directly; for any other component type the
		// wrapper created in getConnection is disconnected.
		if (aConnectionInfo instanceof GNVLdapConnection) {
		  ((GNVLdapConnection) aConnectionInfo).disconnect();
		} else {
		  GNVLdapConnection lWrapper = (GNVLdapConnection) mWrapperConnections.remove(aConnectionInfo);
		  if (lWrapper != null) {
		    lWrapper.disconnect();
		  }
		}
	}

	/**
	 * Returns flag indicating whether given type of connection is testable using
	 * Business Desginer or not.
	 * 
	 * @param String
	 *            aConnTypeName
	 * @return boolean
	 */
	public boolean isTestable(String asConnTypeName) {
		// Every connection type is reported as testable, whatever name is passed.
		return true;
	}

	/**
	 * Gets gNV resource bundle.
	 * 
	 * @return GNVResourceBundle
	 */
	protected GNVResourceBundle getBundle() {
		return GNVResourceBundle
				.getBundle("com.syrorio.b2b.ee.ldap.rt.RTMessages");
	}

	public static Integer getBuildNumber() {

		return new Integer(GNVLdapBuildNumber.getBuildNumber());

	}

	public String validateLicense(String asLicense) throws GNVLicenseException {

		// Returns an empty string for any license string and never throws.
		return "";
	}
	
	public String getVersion() {
		return GNVLdapBuildNumber.getVersionNumber();
	}
}
