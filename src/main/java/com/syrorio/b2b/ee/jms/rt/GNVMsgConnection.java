package com.syrorio.b2b.ee.jms.rt;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.IGNVMessage;
import com.syrorio.b2b.rt.connection.GNVConnectionComponent;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Hashtable;

/**
 * Connection that resolves a message provider factory from its connection type and asks it to
 * connect.
 */
public class GNVMsgConnection extends GNVConnectionComponent {

	/**
	 * The Provider_Factory property.  This points to the JMS Provider factory.
	 */
	public static final String GNV_MSG_PROVIDER_FACTORY = "Provider_Factory";

	/**
	 * The Provider_Params property.
	 */
	public static final String GNV_MSG_PROVIDER_PARAMS = "Provider_Params";

	/**
	 * The transacted property.  Set to true if the connection is transacted.
	 */
	public static final String GNV_MSG_TRANSACTED = "Transacted";

	/**
	 * Null until createProvider succeeds. It is cleared whenever the parent connection changes.
	 */
	private IGNVMsgProviderFactory mMsgProviderFactory = null;

	private String msConnUser = "";
	private String msConnPassword = "";
	private boolean mbTransacted = false;

	public GNVMsgConnection(GNVConnectionComponent connComp) throws GNVException {
		// The connection is only copied when connComp has a connection type. Otherwise a later
		// createProvider would throw rtMSG000203.
		super(connComp.getGNVXObjectFactory(), "connection");
		// Only set the connection if the passed in component has a
		// connection type.
		if (connComp.getConnectionType() != null)
			setConnection(connComp);
	}

	/***************************************************************************
	 * Create the GNVProvider from the connection type. Use the provider lookup to get the GNVMsg
	 * Provider object!
	 * 
	 * @throws GNVException
	 */
	private void createProvider() throws GNVException {

		GNVProviderLookup pl = GNVProviderLookup.getProviderLookup();

		String sConnType = getConnectionType();
		if (sConnType == null) {
			throw new GNVMsgException("rtMSG000203");
		}
		try {
			// Try getting the Provider Factory
			IGNVMsgProviderFactory pf = pl.getProviderByConnType(sConnType);
			if (pf == null) {
				throw new GNVMsgException("rtMSG000204", new Object[] { sConnType });
			}
			mMsgProviderFactory = pf;
		}
		catch (GNVException gve) {
			// The failure is logged here and still rethrown to the caller.
			GNVMsgDebug.printError((IGNVMessage) gve);
			throw gve;
		}
	}

	/**
	 * Here we go and create and initialize the Message Provider.
	 * 
	 * @see #createProvider
	 * @see #initProvider
	 * @param xoFactory the xobject factory which is used to look up the objects.
	 * @throws GNVException
	 */
	private void createAndInitProvider(GNVXObjectFactory xoFactory) throws GNVException {
		try {
			createProvider();
			initProvider(xoFactory);
		}
		catch (GNVException gve) {
			throw gve;
		}
	}

	/**
	 * Intialize the msg provider.
	 * 
	 * @param factory
	 */
	private void initProvider(GNVXObjectFactory factory) throws GNVException {
		mMsgProviderFactory.initProvider(this, factory);
	}

	
	/**
	 * The next getProvider, getInitProvider or createConnection call looks the provider up again.
	 */
	public void clearProvider() {
		mMsgProviderFactory = null;
	}

	
	/**
	 * Connects only once. Later calls return the stored handler until it becomes null.
	 */
	public Object getConnectionHandler(GNVXObjectFactory factory) throws GNVException {
		if (getConnectionHandler() == null) {
			createConnection(factory);
		}
		return getConnectionHandler();
	}

	/**
	 * Tells the Provider to create a connection. If the Provider is not initialized then we will do that as well!
	 * 
	 * @param factory the xobject factory which is used to look up the objects.
	 * @throws GNVException
	 */
	public void createConnection(GNVXObjectFactory factory) throws GNVException {
		// if not created yet, then do so
		if (mMsgProviderFactory == null) {
			// The provider is initialized before connect is called, whether it is new or just not
			// yet initialized.
			createAndInitProvider(factory);
		}
		else if (!mMsgProviderFactory.isInitialized()) {
			initProvider(factory);
		}

		setConnectionHandler(mMsgProviderFactory.connect());
	}

	/**
	 * This method is for associating a Connection to this Action.
	 * 
	 * @param connComp represents the Parent(ProjectComponent) connection that we are associating with.
	 */
	public void setConnection(GNVConnectionComponent connComp) {
		// The state is cleared before the new connection is copied, and the old provider is
		// dropped afterwards.
		clear();
		super.setConnection(connComp);

		// To avoid keeping our provider and a connection to a provider
		// factory for parent connection just in case we switch,
		// we automatically clear it out. Once you need it,
		// you can always reset..
		clearProvider();

		// Get our Provider created.
		try {
			// Lookup failures are ignored here. getProvider or createConnection retries the lookup
			// and raises the error then.
			createProvider();
		}
		catch (Exception e) {
			// don't do anything,cause it's too early on. Exceptions will
			// be raised later on when the user attempts a real
			// operation like apply or test connection
			e.printStackTrace();
		}

	}

	/**
	 * Return the provider factory name
	 * 
	 * @return The provider factory name
	 */
	public String getMsgProviderFactoryName() {
		return getVar(GNV_MSG_PROVIDER_FACTORY);
	}

	/**
	 * Return the provider factory params!
	 * 
	 * @return the provider factory params!
	 */
	public String getMsgProviderFactoryParams() {
		return getVar(GNV_MSG_PROVIDER_PARAMS);
	}

	/**
	 * Return the provider factory object.
	 * 
	 * @return the provider factory object IGNVMsgProviderFactory
	 * @exception GNVException
	 */
	public IGNVMsgProviderFactory getProvider() throws GNVException {
		// The provider may come back uninitialized. Use getInitProvider when it must be
		// initialized.
		if (mMsgProviderFactory == null) {
			createProvider();
		}
		return mMsgProviderFactory;
	}

	/**
	 * Return the initialized provider factory object.
	 * 
	 * @param factory the xobject factory which is used to look up the objects.
	 * @return the provider factory object IGNVMsgProviderFactory.
	 */
	public IGNVMsgProviderFactory getInitProvider(GNVXObjectFactory factory) throws GNVException {
		// if not created yet, then do so
		if (mMsgProviderFactory == null) {
			createAndInitProvider(factory);
		}
		else if (!mMsgProviderFactory.isInitialized()) {
			initProvider(factory);
		}
		return mMsgProviderFactory;
	}

	/**
	 * Return the provider info
	 * 
	 * @return A Hashtable containing information about the connection Provider.
	 */
	public Hashtable getProviderInfo() {
		return getConnectInfo();
	}

	/**
	 * Return the message wrapper used to communicate with the Message connection handler.
	 * 
	 * @return The message wrapper from the provider, or null if none is available.
	 */
	public IGNVMsgWrapper getMsgWrapper() throws GNVException {
		IGNVMsgWrapper msgWrapper = null;

		try {
			IGNVMsgProviderFactory msgProviderFactory = getProvider();
			if (msgProviderFactory != null) {
				msgWrapper = msgProviderFactory.getMsgWrapper();
			}
		}
		catch (GNVException gve) {
			// Errors are only logged, so callers see null both on failure and when no provider
			// exists.
			GNVMsgDebug.printError("Error getting wrapper from provider");
		}

		return msgWrapper;
	}
}
