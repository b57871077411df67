package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

/**
 * One JMS listener in a group. It creates its service component and consumer on first use and
 * reports status as text, where exactly "Ready" means usable.
 */
public class GXSJMSServiceListener implements MessageListener {

  public static final String SERVICE_READY = "Ready";

	// Listener information
	private IGXSMsgServiceComponent mService = null;
	private String msServiceName = null;
  private String msServiceDesc = null;
  private MessageConsumer mConsumer = null;
	
	// status information
	private int miCount = 0;
  private boolean mbActive = false;
  private boolean mbReady = true;
  private String msServiceInfo = "";
  
  // JAR/Class/Proxy information
  private String msJARName = null;
  private ClassLoader mClassLoader = null;
  
  private int miBadCount = 0;
  
  // Parent group
  private GXSJMSServiceListenerGroup mParentGroup = null;
  
  // Listener index
  private int miIndex = 0;
  
  // EJB support
  private boolean mbUseEJBDriver = false;
  
  /**
   * Constructor.
   * 
   * @param serviceName The name of this message listener service instance.
   */
	public GXSJMSServiceListener(GXSJMSServiceListenerGroup parentGroup, String serviceName, String serviceDesc, String jarName, ClassLoader cl, boolean useEJB) throws Throwable {
  	setParentGroup(parentGroup);
  	setServiceName(serviceName);
  	setServiceDesc(serviceDesc);
  	setJARName(jarName);
  	setClassLoader(cl);
        setUseEJBDriver(useEJB);
  	
  	// The service component is created here rather than at start, so a bad service name or class
  	// loader fails construction: the status is set to the error text and the throwable is
  	// rethrown, so no instance reaches the caller.
  	try {
  		GNVMsgDebug.printInfo("Creating Service: " + serviceName);
  		getService(); 
  		setServiceInfo(SERVICE_READY);
  	} 
  	catch(Throwable th) {
  		// There was a problem creating the IGXSMsgServiceComponent
  		GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS000101");
  		setServiceInfo(msg.getText());
  		throw th;
  	}
	}
  
  /** 
   * Start the MessageConsumer created by the message service proxy.
   *
   * @throws Throwable if startup fails. The error message will be available
   * throught GetServiceInfo().
   */
  public synchronized void start(Connection connection) throws Throwable {
  	// Starting an active listener does nothing. The connection goes straight to the service
  	// component, and the group passes null for its first listener.
  	if (!isActive())
  	{
  		try
  		{
  			GNVMsgDebug.printInfo(new GXSMsgServiceMessage("xsJMS000105"));
  			
  			// get consumer
  			getConsumer(connection);
  			// If the service returns no consumer, the listener stays inactive without throwing,
  			// and only the status text shows the failure.
  			if (getConsumer() != null) {
  			  // set the consumer message listener and active flag
					getConsumer().setMessageListener(this);
  				setActive(true);
  				setServiceInfo(SERVICE_READY);
  			} 
  			else {
  				// no consumer was created, create error message but leave
  				// active flag false
  		    GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS000102");
  				setActive(false);
					setServiceInfo(msg.getText());
  			}
  		} 
  		catch(Throwable th) {
  			GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS000102");
  			setActive(false);
  			setServiceInfo(msg.getText());
  			throw th;
  		}
  	}
  }

  /**
   * Stop the MessageConsumer created by the message service proxy.
   * 
   * @throws Throwable if shutdown fails. The error message will also be available
   * throught GetServiceInfo().
   */
  public synchronized void stop() throws Throwable {
    if (isActive())
		{
  		try
  		{
        GNVMsgDebug.printInfo(new GXSMsgServiceMessage("xsJMS000106"));
  			
  			// remove message listener from consumer
        GNVMsgDebug.printInfo("Setting listener to null");
  			// The consumer is detached before the provider resources close, so no callback arrives
  			// while they are being released.
  			getConsumer().setMessageListener(null);
  	        
        // release the consumer and its resources
        GNVMsgDebug.printInfo("Closing provider resources");
        getService().closeProviderResources();
  			// The consumer is cleared only after the close succeeds, so the next start asks the
  			// service for a new one. If the close throws, the listener stays active and keeps its
  			// consumer.
  			mConsumer = null;
        
  			setActive(false);
  		} 
  		catch(Throwable th) {
  		  setServiceInfo(new GXSMsgServiceMessage("xsJMS000103").getText());
  			throw th;
    	}
		}
  }

  /** Get the name of this profile message listener service. */
  public String getServiceName() {
    return msServiceName;
  }

  /** Get the description of this profile message listener service. */
  public String getServiceDesc() {
    return msServiceDesc;
  }

  /** Get current status. */
  public boolean isActive() {
    return mbActive;
  }

  /** Check to see if the MessageConsumer and Listener are ready. */
  public boolean isReady() {
    boolean bReady = false;
    
    // Readiness depends on the status text alone. Any error text, including one left by an earlier
    // failed message, makes this false.
    if (getServiceInfo().equals(SERVICE_READY)) {
      bReady = true;
    }
    
    return bReady;
  }

  public String getServiceInfo() {
    return msServiceInfo;
  }

  public void setServiceInfo(String sInfo) {
  	msServiceInfo = sInfo;
  }

  public int getMessageCount() {
  	return miCount;
  }
  
  public int getBadMessageCount() {
  	return miBadCount;
  }

  /** Returns the name of the message listener ejb or class and associated jar file location. */
  public String getJARName() {
  	return msJARName;
  }

  public void setListenerIndex(int index) {
  	miIndex = index;
  }
  
  public ClassLoader getClassLoader() {
  	return mClassLoader;
  }
  
  public boolean isUseEJBDriver() {
  	return mbUseEJBDriver;
  }
  
  /** Set the information about the EJB/Class/Proxy to use. */
  private void setJARName(String jarName) {
  	msJARName = jarName;
  }

  private void setServiceName(String serviceName) {
  	msServiceName = serviceName;
  }

  private void setServiceDesc(String serviceDesc) {
  	msServiceDesc = serviceDesc;
  }
  
  private void setActive(boolean active) {
  	mbActive = active;
  }
  
  /** Returns the profiles MessageConsumer. */
  private MessageConsumer getConsumer() throws GXSException
  {
  	return mConsumer;
  }
  
  private void setClassLoader(ClassLoader cl) {
  	mClassLoader = cl;
  }
  
  private void setUseEJBDriver(boolean useEJBDriver) {
  	mbUseEJBDriver = useEJBDriver;
  }
    
  /**
   * Gets the MessageConsumer.
   */
  private MessageConsumer getConsumer(Connection connection) throws GXSException {
  	// The consumer is created once and cached until stop clears it, so the connection argument
  	// matters only on the first call after construction or stop.
  	if (mConsumer == null) {
  		IGXSMsgServiceComponent service = getService();
  		if (service == null) {
  		  throw new GXSMsgServiceException("xsJMS001101");
  		}
  		mConsumer = (MessageConsumer)service.getMessageConsumer(connection);	
  	}
    return mConsumer;
  }

  /** Load the connector proxy. */
  public IGXSMsgServiceComponent getService() throws GXSException
  {
  	// The service is built once and cached. On failure the cache stays null, so the next call
  	// tries again.
  	if (mService == null) {
  	  String msgServiceType = "jmsservice";
  	  GNVMsgDebug.printInfo(new GXSMsgServiceMessage("xsJMS000607", new Object[] { getServiceName(), msgServiceType }));
  		try {
        mService = GXSMsgServiceFactory.createMsgService(getServiceName(), msgServiceType, getClassLoader(), isUseEJBDriver());
        if (mService != null) {
          mService.setMDBFlag(false);
        }
  		}
  		catch(GXSException ex) {
  			GNVMsgDebug.printError("*** Failed to create service: " + ex.getMessage() + "\n***\n");
  			mService = null;
  			setServiceInfo(new GXSMsgServiceMessage("xsJMS000101").getText());
  			throw ex;
  		}
  	}
    return mService;
  }
  
  public void setService(IGXSMsgServiceComponent proxy) {
  	mService = proxy;
  }

  /** 
   * Returns the JMS Connection Handler component. Used by the listener group
   * to avoid multiple connection handlers for the same group.
   * 
   */
  public Object getConnectionHandler() throws GXSException {
  	Object connection = null;
  	// This is null until getService has created the component.
  	if (mService != null) {
  	  connection = mService.getConnection();
  	}
  	return connection;
  }
  	
  private void setParentGroup(GXSJMSServiceListenerGroup parent) {
  	mParentGroup = parent;
  }
  
  private GXSJMSServiceListenerGroup getParentGroup() {
    return mParentGroup;   
  }
  
  /** Set message listener to null to stop message processing. */
  public void stopMessageListener() {
  	try {
			// Failures here are only logged and recorded in the status, never rethrown.
			getConsumer().setMessageListener(null);	
  	}	
  	catch(Throwable th) {
      setServiceInfo(new GXSMsgServiceMessage("xsJMS000107").getText());
      GNVMsgDebug.printError(th);
  	}
  }

  /** onMessage callback. */
  public void onMessage(Message msg) {
  	try {
  		// The totals are incremented before processing, so they include messages that later fail.
  		// The group's in-use count is raised here and lowered in the finally block, so it stays
  		// balanced when processing throws.
  		this.miCount++;
      getParentGroup().incrementCounts();
      
      GNVMsgDebug.printInfo("Listener " + miIndex + " received message");
      getService().onMessage(msg);
      // A successful message sets the status back to Ready, clearing error text left by an earlier
      // message.
      setServiceInfo(SERVICE_READY);
  	}
  	catch(Throwable th) {
  		GNVBaseMessage msgErrorMessage = new GXSMsgServiceMessage("xsJMS000104");
  		// flag bad message processing
  		this.miBadCount++;
      setServiceInfo(msgErrorMessage.getText());

			if (th instanceof GNVBaseException)  {
				((GNVBaseException)th).printAllStackTraces();
			}
			else {
        GNVMsgDebug.printError(th);	
			}
  	}
  	finally {
  		getParentGroup().decrementInUseCount();
  	}
  }
    
}
