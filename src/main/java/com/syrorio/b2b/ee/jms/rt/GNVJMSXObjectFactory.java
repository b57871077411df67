package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVConfig;
import com.syrorio.b2b.rt.GNVEnum;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVKeyValuePair;
import com.syrorio.b2b.rt.GNVLicenseException;
import com.syrorio.b2b.rt.GNVResourceBundle;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.factory.GNVBaseXObjectFactory;
import com.syrorio.b2b.rt.factory.IGNVInstallableXObjectFactory;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is the entry point for registering our executable xobject into
 * the system.
 */

public class GNVJMSXObjectFactory extends GNVBaseXObjectFactory implements
		IGNVInstallableXObjectFactory {

	public static final String JMS_XOBJECT_TYPE_NAME = "jms";
	public static final String JMS_CONN_TEST_WITH_MESSAGE = "JMS_TEST_WITH_MESSAGE";

	/**
	 * Default constructor
	 * 
	 * @throws GNVException
	 */
	public GNVJMSXObjectFactory() throws GNVException {
		super(JMS_XOBJECT_TYPE_NAME);
		setXObjectCategoryName("COMPONENT");
		String[] xObjectPath = new String[1];
		xObjectPath[0] = JMS_XOBJECT_TYPE_NAME;
		setXObjectPath(xObjectPath);
	}

	/**
	 * The initializer for Message factory.
	 * 
	 * @param xFactory
	 *            a GNVXObjectFactory instance.
	 * @throws GNVException
	 */
	public void init(GNVXObjectFactory xFactory) throws GNVException {
		super.setXObjectFactory(xFactory);
		addProviders(JMS_XOBJECT_TYPE_NAME);

		this.addXObjectAction("sendmsgaction",
				"com.syrorio.b2b.ee.jms.rt.GNVSendMsgActionFactory");
		this.addXObjectAction("sendmsgmapaction",
				"com.syrorio.b2b.ee.jms.rt.GNVSendMsgMapActionFactory");
		this.addXObjectAction("receivemsgmapaction",
				"com.syrorio.b2b.ee.jms.rt.GNVReceiveMsgMapActionFactory");
		this.addXObjectAction("browsemsgmapaction",
				"com.syrorio.b2b.ee.jms.rt.GNVBrowseMsgMapActionFactory");
		this.addXObjectAction("msgtransaction",
				"com.syrorio.b2b.ee.jms.rt.GNVMsgTransactionActionFactory");
	}

	/**
	 * load connection providers based on the xobject type.
	 * 
	 * @param xObjectName
	 *            the name of the xobject [jms or jmsservice]
	 * @throws GNVException
	 */
	protected Enumeration getProviders(String xObjectName) throws GNVException {
		// Reads PROVIDER/NONVISUAL class names from the PROVIDERS section of the factory's config
		// element. A missing PROVIDERS section throws rtMSG000103; a present but empty one yields
		// an empty enumeration.
		Enumeration providers;
		GNVConfig configDoc = mXObjectFactory.getConfigDoc();
		Element factoryElem = configDoc.getXObjectElement(xObjectName);

		providers = GNVEnum.getEnum();
		Element providersElem = (Element) GNVXMLDocument.findDescendentNode(
				factoryElem, "PROVIDERS");
		if (providersElem != null) {
			NodeList providerList = providersElem
					.getElementsByTagName("PROVIDER");
			if (providerList.getLength() > 0) {
				Vector v = new Vector(providerList.getLength());
				for (int i = 0; i < providerList.getLength(); i++) {
					Element providerElem = (Element) providerList.item(i);
					String providerName = GNVBase.getSubElementString(
							providerElem, "NONVISUAL");
					// A PROVIDER without NONVISUAL adds its result as is; addProvider then records
					// it as a load failure.
					v.addElement(providerName);
				}
				providers = GNVEnum.getEnum(v.elements());
			}
		} else {
			throw new GNVMsgException("rtMSG000103");
		}
		return providers;
	}

	/**
	 * add all new connection providers to the factory. the providers will show
	 * up in the connection configuration panel as connection settings to add to
	 * components such as send/receiver/browse.
	 * 
	 * @param xObjectName
	 *            the name of the xobject [jms or jmsservice]
	 * @throws GNVException
	 */
	protected void addProviders(String xObjectName) throws GNVException {
		try {
			Enumeration providers = getProviders(xObjectName);
			String providerName = null;
			while (providers.hasMoreElements()) {
				providerName = (String) providers.nextElement();
				// Do not load if it has failed once
				if (!GNVProviderLookup.getProviderLookup().isLoadFailure(
						providerName)) {
					addProvider(providerName);
				}
			}
		} catch (Throwable ge) {
			throw new GNVMsgException("rtMSG000105", ge);
		}
		// Counts providers in the shared lookup, so providers registered earlier by another
		// factory also satisfy this check.
		if (GNVProviderLookup.getProviderLookup().getProviderCount() == 0)
			throw new GNVMsgException("rtMSG000104");
	}

	/**
	 * add a new connection provider to the factory. the providers will show up
	 * in the connection configuration panel as connection settings to add to
	 * components such as send/receiver/browse.
	 * 
	 * @param providerName
	 *            the class name of the provider factory
	 * @throws GNVException
	 */
	protected void addProvider(String providerName) throws GNVException {
		try {
			Class cls = Class.forName(providerName);
			IGNVMsgProviderFactory factory = (IGNVMsgProviderFactory) cls
					.newInstance();
			Enumeration connTypes = GNVEnum.getEnum(factory
					.getConnectionTypes());
			GNVKeyValuePair keyValuePair;
			String connType;
			while (connTypes.hasMoreElements()) {
				keyValuePair = (GNVKeyValuePair) connTypes.nextElement();
				connType = keyValuePair.getKey();
				Enumeration connMap = GNVEnum.getEnum(keyValuePair.getValues());
				String connMapProvider;
				Vector v = new Vector();
				while (connMap.hasMoreElements()) {
					connMapProvider = (String) connMap.nextElement();
					v.addElement(connMapProvider);
				}
				addConnection(connType, v);
				GNVProviderLookup.getProviderLookup().putProvider(connType,
						providerName, cls);
			}
		} catch (Throwable ge) {
			GNVProviderLookup.getProviderLookup().putLoadFailureList(
					providerName);
			GNVBaseMessage ml = new GNVMsgMessage("rtMSG000102",
					new Object[] { providerName });
			String messageString = ml.getText();
			System.err.println(messageString);
		}
	}

	/**
	 * create a component of type jms
	 * 
	 * @param xFactory
	 *            is a reference to the object factory.
	 */
	public GNVXObject createXObject(GNVXObjectFactory xFactory)
			throws GNVException {
		String xObjectTypeName = getXObjectTypeName();
		return new GNVMsgComponent(xFactory, xObjectTypeName);
	}

	/**
	 * read component xml config
	 * 
	 * @param xFactory
	 *            is a reference to the object factory.
	 */
	public GNVXObject createXObject(GNVXObjectFactory xFactory, Element xoElem)
			throws GNVException {
		String xObjectTypeName = getXObjectTypeName();
		GNVMsgComponent msgComponent = new GNVMsgComponent(xFactory,
				xObjectTypeName);
		msgComponent.readFromDOM(xoElem);
		return msgComponent;
	}

	public Object getConnection(GNVConnectionComponent connection)
			throws GNVException {
		Object connectionHandler = null;
		try {
			// Throws ClassCastException if the connection is not a GNVMsgConnection;
			// testConnection always wraps it first.
			connectionHandler = ((GNVMsgConnection) connection)
					.getConnectionHandler(getXObjectFactory());
			connection.setConnectionHandler(connectionHandler);
		} catch (GNVException ge) {
			throw ge;
		}
		return connectionHandler;
	}

	public void releaseConnection(GNVConnectionComponent connection)
			throws GNVException {
		GNVMsgConnection connectionComponent = null;
		try {
			if (connection instanceof GNVMsgConnection)
				connectionComponent = (GNVMsgConnection) connection;
			else
				connectionComponent = new GNVMsgConnection(connection);
			Object connectionHandler = connection.getConnectionHandler();
			connectionComponent.getInitProvider(getXObjectFactory()).disconnect(
					connectionHandler);
		} catch (GNVException ge) {
			throw ge;
		} finally {
			// Runs even when disconnect failed. Provider state is cleared unless the provider is
			// inside an executing action, and the handler is always reset.
			if (!connectionComponent.getInitProvider(getXObjectFactory())
					.isExecuteAction()) {
				connectionComponent.clearProvider();
			}
			connection.setConnectionHandler(null);
		}
	}

	public boolean testConnection(GNVConnectionComponent connection)
			throws GNVException {
		boolean validConnection = false;
		GNVMsgConnection connectionComponent = null;
		Object connectionHandler = null;
		try {
			if (connection instanceof GNVMsgConnection)
				connectionComponent = (GNVMsgConnection) connection;
			else
				connectionComponent = new GNVMsgConnection(connection);
			connectionHandler = getConnection(connectionComponent);
			String testString = connection.getVar(JMS_CONN_TEST_WITH_MESSAGE);
			// Any value other than "true" (case ignored), including a missing variable, means test
			// without sending a message.
			Boolean testWithMessage = new Boolean(testString);
			validConnection = connectionComponent.getInitProvider(
					getXObjectFactory()).test(connectionHandler,
					testWithMessage.booleanValue());
			// Skipped if the test throws, so a failed test may leave the handler open.
			releaseConnection(connectionComponent);
		} catch (GNVException ge) {
			throw new GNVMsgException("rtMSG000101", ge);
		} catch (Throwable ge) {
			throw new GNVMsgException("rtMSG000101", ge);
		}
		return validConnection;
	}

	// Every provider is testable
	public boolean isTestable(String provider) {
		boolean isTestable = true;
		return isTestable;
	}

	/**
	 * Callers get null here.
	 */
	protected GNVResourceBundle getBundle() {
		// location of bundle doesn't matter because it's not used
		return null;
	}

	/**
	 * Returns the build number for the jms jar file
	 * 
	 * @return new build <code>Integer</code> including build number
	 */
	public static Integer getBuildNumber() {
		return new Integer(GNVJMSBuildNumber.getBuildNumber());
	}

	/**
	 * Function returns the product type for licensing.
	 * 
	 * @return product type.
	 */
	protected int getProductType() {
		return 6;
	}

	/**
	 * Returns the version number for the jms jar file
	 * 
	 * @return new <code>String</code> version installed
	 */
	public String getVersion() {
		return (GNVJMSBuildNumber.getVersionNumber());
	}

	/**
	 * Validates the license string param as having a valid JMS licence module.
	 * 
	 * @param lic
	 *            the license string
	 * @return the result of the base class validation
	 * @throws GNVLicenseException
	 */
	public final String validateLicense(String lic)
			throws GNVLicenseException {
		return super.validateLicense(lic);
	}

	/**
	 * Returns an String Array of XobjectFactories that depend on this one
	 * 
	 * @return String array of xobjectfactories
	 */
	public String[] hasDependents() {
		// Names the service factory so it is handled together with this one.
		String deps[] = { GNVJMSServiceXObjectFactory.JMS_SERVICE_XOBJECT_TYPE_NAME };
		return deps;
	}

}
