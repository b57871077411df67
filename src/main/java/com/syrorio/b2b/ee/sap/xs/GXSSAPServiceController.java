package com.syrorio.b2b.ee.sap.xs;

import com.sap.mw.jco.IRepository;
import com.sap.mw.jco.JCO;
import com.syrorio.b2b.ee.sap.rt.GNVSAPServiceConnectionComponent;
import com.syrorio.b2b.ee.sap.rt.server.GNVSAPServer;
import com.syrorio.b2b.ee.sap.xs.server.GXSSAPServer;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;

import java.util.Properties;

/**
 * This class handles the starting and stopping of SAP services. This class is
 * responsible for dynamically loading the class that provides the backend
 * service and returning data to those services.
 */
public class GXSSAPServiceController implements JCO.ServerExceptionListener,
		JCO.ServerErrorListener, JCO.ServerStateChangedListener {
	/**
	 * This is the string that is returned from the <i>getServiceInfo</i>
	 * method as a descriptor for when the service is ready to be invoked.
	 */
	public static final String SERVICE_READY = "Ready";

	/**
	 * Reference to the service implementation.
	 */
	private IGXSSAPServiceComponent mService = null;

	/**
	 * The service name.
	 */
	private String msServiceName = null;

	/**
	 * The service description.
	 */
	private String msServiceDesc = null;

	/**
	 * This is a reference to the SAP server.
	 */
	private GXSSAPServer mSAPServer = null;

	/**
	 * This is a count of the number of messages sent to this service.
	 *
	 */
	private int miCount = 0;

	/**
	 * This is a status that states whether the SAP server is active.
	 */
	private boolean mbActive = false;

	/**
	 * This is a status that states whether the service is ready.
	 *
	 */
	private boolean mbReady = true;

	/**
	 * This is a string that contains the status of the service.
	 */
	private String msServiceInfo = "";

	/**
	 * This is a string that contains the name of the JAR that contains the
	 * service.
	 */
	private String msJARName = null;

	/**
	 * This is the class loader that will be used to retrieve the service.
	 */
	private ClassLoader mClassLoader = null;

	/**
	 * This is a counter that counts the number of failed messages.
	 */
	private int miBadCount = 0;

	/**
	 * This is a pointer to the group that holds this controller.
	 */
	private GXSSAPServiceGroup mParentGroup = null;

	/**
	 * Server instance number for this service controller.
	 * This is useful for distinguishing between log messages
	 * for multiple service controllers within the group (multiple servers).
	 *
	 */
	private int miServerNumber = 0;

	/**
	 * Constructor.  This creates a instance of the service controller.
	 * The service will not automatically be startup.
	 * @param group the parent group.
	 * @param serviceName the service name.
	 * @param serviceDesc the service description.
	 * @param jarName the name of the JAR that contains the service;
	 *                <code>null</code> if its not in a JAR.
	 * @param serverNumber the server instance number.
	 * @param loader the ClassLoader that may be used to load the resources.
	 * @throws Throwable if the service could not be created.
	 */
	public GXSSAPServiceController(GXSSAPServiceGroup group, String serviceName,
			String serviceDesc, String jarName, int serverNumber,
			ClassLoader loader) throws Throwable {
		super();

		setParentGroup(group);
		setServiceName(serviceName);
		setServiceDesc(serviceDesc);
		setJARName(jarName);
		setServerNumber(serverNumber);
		setClassLoader(loader);

		try{
			GNVMsgDebug.printInfo("Creating Service: "+serviceName);
			// Creates the service right away so that a failure surfaces as a constructor
			// exception, with the status set to the not-ready message.
			getService();
			setServiceInfo(SERVICE_READY);
		}catch(Throwable e){
			setServiceInfo(new GXSSAPServiceMessage("xsSAP000501").getText());
			throw e;
		}
	}

	/**
	 * Starts the SAP server for a deployed SAP service.
	 * @throws Throwable The server was not started.
	 */
	public synchronized void start() throws Throwable
	{
		// Makes a repeated start a no-op, so the group starter can call it again without
		// restarting a running server.
		if (isActive() == true)
			return;
			// already active
		try
		{
			GNVMsgDebug.printInfo(new GXSSAPServiceMessage("xsSAP000505"));
			//If we have a server, start it else the deployment failed
			if(getSAPServer() != null)
			{
				((JCO.Server)getSAPServer()).start();
				// Listeners are registered only after the server has started. The listeners are
				// global to JCO, so each callback filters by server number.
				setActive(true);
				setServiceInfo(SERVICE_READY);
				JCO.addServerExceptionListener(this);
				JCO.addServerErrorListener(this);
				JCO.addServerStateChangedListener(this);
			}
			else
			{
				GNVBaseMessage baseMsg = new GXSSAPServiceMessage("xsSAP000502");
				// Without a server no exception is thrown, and the caller sees the failure only
				// through isActive and the service info.
				setActive(false);
				setServiceInfo(baseMsg.getText());
			}
		}
		catch (Throwable e)
		{
			//Deployment error.
			GNVBaseMessage baseMsg = new GXSSAPServiceMessage("xsSAP000502");
			setActive(false);
			setServiceInfo(baseMsg.getText());
			throw e;
		}
	}

	/**
	 * Stops the SAP server for a deployed SAP service.
	 * @throws Throwable The server was not stopped.
	 */
	public synchronized void stop() throws Throwable
	{
		if (isActive() == false)
		{
			return;
		}
		try
		{
			GNVMsgDebug.printInfo(new GXSSAPServiceMessage("xsSAP000506"));
			((JCO.Server)getSAPServer()).stop();
			// releaseConnection runs before the server reference is cleared. If it throws,
			// mSAPServer and the active flag stay set, though the listeners are still removed.
			getService().releaseConnection();
			GNVMsgDebug.printInfo("Setting server to null");
			// Clearing the reference makes the next start build a fresh server through
			// getSAPServer.
			mSAPServer = null;
			setActive(false);


		}
		catch (Throwable e)
		{
			setServiceInfo(new GXSSAPServiceMessage("xsSAP000503").getText());
			throw e;
		}
		finally
		{
			JCO.removeServerExceptionListener(this);
			JCO.removeServerErrorListener(this);
			JCO.removeServerStateChangedListener(this);
		}
	}

	/**
	 * Returns the name of the service.
	 * @return the service name.
	 */
	public String getServiceName()
	{
		return msServiceName;
	}

	/**
	 * Sets the service name.
	 * @param name the service name.
	 */
	private void setServiceName(String name)
	{
		msServiceName = name;
	}

	/**
	 * Returns the description of the service.
	 * @return the service description.
	 */
	public String getServiceDesc()
	{
		return msServiceDesc;
	}

	/**
	 * Set the service description.
	 * @param desc the description.
	 */
	private void setServiceDesc(String desc)
	{
		msServiceDesc = desc;
	}

	/**
	 * Returns whether the service is active.
	 * @return <code>true</code> the service is active; <code>false</code>
	 *         otherwise.
	 */
	public boolean isActive()
	{
		return mbActive;
	}

	/**
	 * Sets the active status of the service.
	 * @param active the active state.
	 */
	private void setActive(boolean active)
	{
		mbActive = active;
	}

	/**
	 * Returns the ready status of the service.  The ready
	 * status indicates that the service can be invoked.  This
	 * function returns <code>true</code> only when the service info
	 * equals <code>SERVICE_READY</code>.
	 * To get more info on the status get the string returned from
	 * <code>getServiceInfo</code>.
	 * @return <code>true</code> if the service can be invoked;
	 *         <code>false</code> if the service can not be invoked.
	 */
	public boolean isReady()
	{
		boolean bResult = false;

		if (getServiceInfo().equals(SERVICE_READY))
			bResult = true;
		return bResult;
	}

	/**
	 * This is called to get the status of the deployed service.  This
	 * returns a string that contains details of the status of the
	 * service.  If the service is deployed and ready this string
	 * returns the value of <code>SERVICE_READY</code>.
	 * @return the service info.
	 * @see #SERVICE_READY
	 */
	public String getServiceInfo()
	{
		return msServiceInfo;
	}

	/**
	 * This is called to set the status of the deployed service.  This
	 * takes a string that contains details of the status of the
	 * service.  When the service is deployed and ready this string
	 * should be set to the value of <code>SERVICE_READY</code>.  For more info
	 * code should set this string to display more information about the status.
	 * Note that only the string <code>SERVICE_READY</code> causes the
	 * <code>isReady</code> function to return <code>true</code>.
	 * @param info the service info.
	 * @see #SERVICE_READY
	 */
	public void setServiceInfo(String info)
	{
		msServiceInfo = info;
	}

	/**
	 * Returns the number of messages that this service has processed
	 * during its lifetime.
	 * @return the number of messages.
	 */
	public int getMessageCount()
	{
		return miCount;
	}

	/**
	 * Returns the number of invalid messages that this service has
	 * processed during its lifetime.
	 * @return the number of messages.
	 */
	public int getBadMessageCount()
	{
		return miBadCount;
	}

	/**
	 * Returns the name of the JAR in which this function is deployed if in a JAR.
	 * @return the deployed JAR name.
	 */
	public String getJARName()
	{
		return msJARName;
	}

	/**
	 * Sets the name of the JAR in which this function is deployed if in a JAR.
	 * @param name the JAR name.
	 */
	private void setJARName(String name)
	{
		msJARName = name;
	}

	/**
	 * Returns the identifier for this SAP server instance.
	 * @return server instance number.
	 */
	public int getServerNumber()
	{
		return miServerNumber;
	}

	/**
	 * Sets the identifier for this SAP server instance.
	 * @param serverNumber server instance number.
	 */
	protected void setServerNumber(int serverNumber)
	{
		miServerNumber = serverNumber;
	}

	/**
	 * Returns the class loader used to locate resources for this service.
	 * @return the class loader.
	 */
	public ClassLoader getClassLoader()
	{
		return mClassLoader;
	}

	/**
	 * Sets the class loader used to locate resources for this service.
	 * @param loader the class loader.
	 */
	private void setClassLoader(ClassLoader loader)
	{
		mClassLoader = loader;
	}

	/**
	 * Builds the server lazily, once. Later calls return the cached instance until stop clears it.
	 */
	private GXSSAPServer getSAPServer() throws GXSException{
		if (mSAPServer == null){
			IGXSSAPServiceComponent service = getService();
			if(service == null){
				throw new GXSSAPServiceException("xsSAP000508");
			}
			try
			{
				// The return value is ignored. The call only has to succeed before the connection
				// data is used.
				service.getSAPServiceComponent();
				GNVSAPServiceConnectionComponent connectionComponent = service.getConnectionComponent();
				// This opens a connection, so a failure here shows up as a GXSException and is
				// rethrown unchanged.
				IRepository repositoryComponent = service.getSAPRepository();
				int serverNumber = this.getServerNumber();
				//create the service properties from the connection component
	
				Properties properties = GNVSAPServer.createSrvProps(connectionComponent);
				mSAPServer = new GXSSAPServer(this, service, properties, repositoryComponent, serverNumber);
	
			}catch(GXSException gse)
			{
				GNVMsgDebug.printError("Error getting connection for GXSSAPServer");
				throw gse;
			}
			catch(GNVException gne)
			{
				GNVMsgDebug.printError("Error instantiating GXSSAPServer");
				throw new GXSSAPServiceException("xsSAP000509", gne);
			}
		
		}
		return mSAPServer;
	
	}

	/**
	 * Returns the component that performs the invocation of the
	 * backend service, creating it on first use.
	 * @exception GXSException if the service can not be returned.
	 */
	public IGXSSAPServiceComponent getService() throws GXSException
	{
		// Create the service on first use.
		if (mService == null)
		{

			String serviceType = "sapservice";

			GNVMsgDebug.printInfo(new GXSSAPServiceMessage("xsSAP000507", new Object[]{getServiceName(), serviceType}));
			try
			{
				mService = GXSSAPServiceFactory.createSAPService(this.getServiceName(), serviceType,
					this.getClassLoader());
			}
			catch (GXSException e)
			{
				GNVMsgDebug.printError("*** Failed to create service: " + e.getMessage() + "\n***\n");
				// Leaving the field null means the next call retries the creation and does not
				// keep a failed instance.
				mService = null;
				setServiceInfo(new GXSSAPServiceMessage("xsSAP000501").getText());
				throw e;
			}
		}
		return mService;
	}

	/**
	 * Sets the service that is invoked when this service is called.
	 * @param service the called service.
	 */
	public void setService(IGXSSAPServiceComponent service)
	{
		mService = service;
	}

	/**
	* Returns the full connection name of the service, or <code>null</code>
	* if no service has been created.
	*/
	public String getServiceConnName()
	{
		String fullConnectionName = null;
		if(mService != null)
		{
			// Builds a new connection component on each call, through the service component.
			fullConnectionName = mService.getConnectionComponent().getFullConnectionName();
		}
		return fullConnectionName;
	}

	/**
	 * Sets the service group that this service resides in.
	 * @param pGroup the parent group.
	 */
	private void setParentGroup(GXSSAPServiceGroup pGroup)
	{
		mParentGroup = pGroup;
	}

	/**
	 * Returns the parent service group that this service resides in.
	 * @return the parent service group.
	 */
	public GXSSAPServiceGroup getParentGroup()
	{
		return mParentGroup;
	}

	/**
	 * Update the count of messages entering the service.
	 */
	public void incrementCount()
	{
		miCount++;
	}

	/**
	 * Update the count of messages failing.
	 */
	public void incrementBadCount()
	{
		miBadCount++;
	}

	/**
	 * This method is called by the SAP Server when an exception occurs
	 * in a SAP transaction.
	 * @param sapServer the server.
	 * @param exception the exception.
	 */
	public void serverExceptionOccurred(JCO.Server sapServer, Exception exception)
	{
		//strip down the server to a JCO.server
		GXSSAPServer server = (GXSSAPServer)sapServer;
		// All controllers receive every JCO server event, so the server number restricts logging
		// to this controller's own server.
		if(server.getServerNumber() == this.getServerNumber() &&
			GNVMsgDebug.isErrorsActive())
		{
			GNVBaseMessage baseMessage = new GXSSAPServiceMessage("xsSAP000510",
				new Object[]{server.getProgID(), Integer.toString(server.getServerNumber())});
				GNVMsgDebug.printError(baseMessage.getText() + ":\n");
			GNVMsgDebug.printError(exception);
		}
	}

	/**
	 * This method is called by the SAP Server when an error occurs
	 * in a SAP transaction.
	 * @param sapServer the server.
	 * @param error the error that occurred.
	 */
	public void serverErrorOccurred(JCO.Server sapServer, Error error)
	{
		//strip down the server
		GXSSAPServer server = (GXSSAPServer)sapServer;
		if(server.getServerNumber() == this.getServerNumber() &&
			GNVMsgDebug.isErrorsActive())
		{
			GNVBaseMessage baseMessage = new GXSSAPServiceMessage("xsSAP000511",
				new Object[]{server.getProgID(), Integer.toString(server.getServerNumber())});
			
				GNVMsgDebug.printError(baseMessage.getText() + ":\n");
			GNVMsgDebug.printError(error);
		}
	}

	/**
	 * This method is called when the server state changes in some manner.
	 * <p>
	 * This logs a state change message if an info level trace is on.
	 * @param sapServer the server where the state change occurred.
	 * @param oldState the old state.
	 * @param newState the new state.
	 */
	public void serverStateChangeOccurred(JCO.Server sapServer, int oldState, int newState)
	{
		//strip down the server
		GXSSAPServer server = (GXSSAPServer)sapServer;
		//if this is the correct server and an info level message is on print out the info.
		if(server.getServerNumber() == this.getServerNumber() &&
			GNVMsgDebug.isInfoActive())
		{
			//get the old state
			String sOldState = null;
			// The state is a bit mask checked in a fixed order, so a later match overwrites an
			// earlier one. BUSY, tested last, wins when several bits are set. With no known bit
			// the name stays null.
			if((oldState&1) != 0)
			{
				sOldState = GNVSAPServer.STOPPED;
			}
			if((oldState&2) != 0)
			{
				sOldState = GNVSAPServer.STARTED;

			}
			if((oldState&8) != 0)
			{
				sOldState = GNVSAPServer.LISTENING;
			}
			if((oldState&0x20) != 0)
			{
				sOldState = GNVSAPServer.TRANSACTION;
			}
			if((oldState&4) != 0)
			{
				sOldState = GNVSAPServer.BUSY;
			}

			//Now get the new state
			String sNewState = null;
			if((newState&1) != 0)
			{
				sNewState = GNVSAPServer.STOPPED;
			}
			if((newState&2) != 0)
			{
				sNewState = GNVSAPServer.STARTED;

			}
			if((newState&8) != 0)
			{
				sNewState = GNVSAPServer.LISTENING;
			}
			if((newState&0x20) != 0)
			{
				sNewState = GNVSAPServer.TRANSACTION;
			}
			if((newState&4) != 0)
			{
				sNewState = GNVSAPServer.BUSY;
			}
			GNVBaseMessage baseMessage = new GXSSAPServiceMessage("xsSAP000512",
				new Object[]{server.getProgID(), Integer.toString(
					server.getServerNumber()), sOldState,
					sNewState});
				GNVMsgDebug.printInfo(baseMessage.getText());
		}
	}
}
