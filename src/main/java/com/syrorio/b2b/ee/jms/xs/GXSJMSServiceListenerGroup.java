package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;

/**
 * A fixed number of listeners that share one JMS connection, which comes from the first listener's
 * service. The group also receives that connection's asynchronous errors.
 */
public class GXSJMSServiceListenerGroup implements ExceptionListener
{
	public static final String SERVICE_READY = "Ready";
  public static final String SERVICE_STOP_TO  = "GROUPSTOPTIMEOUT";
  public static final String SERVICE_STOP_VALIDATE_DELAY = "GROUPSTOPVALIDATEDELAY";

	// Listener information
	private String msServiceName = null;
  private String msServiceDesc = null;
	
	// status information
	private int miCount = 0;
  private boolean mbActive = false;
  private boolean mbReady = true;
  private String msServiceInfo = "";
  
  // JAR/Class/Proxy information
  private String msJARName = null;
  private ClassLoader mClassLoader = null;
  
  private int miBadCount = 0;

  // Listener information
  private Vector mListeners = null;
  private int miListenerCount = 0;
  private int miInUseCount = 0;
  private int miPeakInUseCount = 0;
  private final Object mCountLock = new Object();
  
  // EJB support
  private boolean mbUseEJBDriver = false;
  
  /**
   * Constructor.
   */
	public GXSJMSServiceListenerGroup(String serviceName, String serviceDesc, String jarName, ClassLoader cl, int listeners, boolean useEJB)
  {
    // The constructor never throws. A failure shows only in the status text and the log.
    try {
    	setServiceName(serviceName);
    	setServiceDesc(serviceDesc);
    	setJARName(jarName);
    	setClassLoader(cl);
    	setServiceInfo(SERVICE_READY);
    	setListenerCount(listeners);
    	setUseEJBDriver(useEJB);
    } 
    catch(Throwable th) {
      GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS001001", new Object[] { getServiceName() });
      setServiceInfo(msg.getText());
      GNVMsgDebug.printError(th);
    }
	}

	/** Instantiate the group listeners. */
	private synchronized boolean loadListeners()
	{
		boolean bSuccess = true;
		GXSJMSServiceListener listener = null;
		
		// New listeners replace any earlier ones, so a restart after a failed start does not
		// double the group. If creation fails partway, the listeners already built stay in the
		// vector and this returns false.
		if (mListeners == null) {
			mListeners = new Vector();
		}
		else {
			mListeners.removeAllElements();
		}
		
		try {
			for (int i = 0; i < getListenerCount(); i++) {
				listener = new GXSJMSServiceListener(this, getServiceName(), getServiceDesc(), getJARName(), getClassLoader(), isUseEJBDriver());
				listener.setListenerIndex(i);
				mListeners.addElement(listener);
			}
		}
    catch(Throwable th) {
      GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS001007", new Object[] { getServiceName() });
      setActive(false);
      setServiceInfo(msg.getText());
      GNVMsgDebug.printError(th);
  		bSuccess = false;
  	}
		return bSuccess;
	}
 
  /** 
   * Start the MDB created by the message service proxy.
   * We also set the ExceptionListener.
   *
   */
  public synchronized void start()
  {
  	Connection connection = null;
  	GXSJMSServiceListener listener = null;
  	
  	if (!isActive())
		{
  		try {
  	         GNVMsgDebug.printInfo(new GXSMsgServiceMessage("xsJMS001002", new Object[] { getServiceName() }));
          	         
	         // When loading fails, the group stays inactive with the status that loadListeners
	         // set.
	         if (loadListeners()) {
		         // get the first listener and get the listener service
		         listener = (GXSJMSServiceListener)mListeners.elementAt(0);
		         // The first listener starts with no connection, so its service supplies one. The
		         // connection is read only after this call, and the other listeners reuse it.
		         listener.start(null);
		         
		         // obtain the connection handler from the listener proxy
		         connection = (Connection)listener.getConnectionHandler();

		         // add the remaining listeners using the connection we obtained from the first listener
		         if (getListenerCount() > 1) {
			         for(int i = 1; i < getListenerCount(); i++) {
					    listener = (GXSJMSServiceListener)mListeners.elementAt(i);
					    listener.start(connection);	 
					 }
		         }

		         // Set exception listener. Will only receive events (onException()) if we are consuming
		         // messages asynchronously.
		         connection.setExceptionListener(this);
	
		         // get the first listener and get the service
		         listener = (GXSJMSServiceListener)mListeners.elementAt(0);
		         if (listener.getService() != null) {
					// The connection is started last, after every consumer has its message
					// listener set.
					listener.getService().startConnection();
					setActive(true);
					setServiceInfo(SERVICE_READY);
		         }
		         else {
		        	GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS001003", new Object[] { getServiceName() });
				 	setActive(false);
					setServiceInfo(msg.getText());
		         }
	         }
  		}
  		catch(Throwable th) {
  			GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS001003", new Object[] { getServiceName() });
  			
  			// stop skips an inactive group, so close here what the start opened before it failed:
  			// the listeners started so far, then the connection of the first listener's service.
  			try {
  				for(int i = 0; i < mListeners.size(); i++) {
  					((GXSJMSServiceListener)mListeners.elementAt(i)).stop();
  				}
  				((GXSJMSServiceListener)mListeners.elementAt(0)).getService().releaseConnection();
  			}
  			catch(Throwable thRelease) {
  				GNVMsgDebug.printError(thRelease);
  			}
			setActive(false);
			setServiceInfo(msg.getText());
			GNVMsgDebug.printError(th);
		}
  	}
  }

  /** 
   * Stop the group listeners and proxy service.
   * 
   */
  public synchronized void stop() {
    if (isActive())
		{
  		try {
  	   	 GNVMsgDebug.printInfo(new GXSMsgServiceMessage("xsJMS001004", new Object[] { getServiceName() }));
  	   	 
  	   	 // get the group's proxy from the first listener
  	   	 GXSJMSServiceListener listener = (GXSJMSServiceListener)mListeners.elementAt(0);
  		 // The first listener's service owns the shared connection, so the group acts through it
  		 // for config, stop and release.
  		 IGXSMsgServiceComponent service = listener.getService();
  		 
  		 // get the remote object factory from the group's proxy
  		 GNVXObjectFactory rof = service.getGNVXObjectFactory();
  	   	 
  		 // wait for messages in progress to finish, but no longer than the configured timeout
  	     waitForIdle(rof);
  		 
         // stop the connection for the first listener (this will stop any further message processing from the Topic/Queue).
  	     service.stopConnection();
         
         // stop the listeners
         for(int i = 0; i < getListenerCount(); i++) {
     		listener = (GXSJMSServiceListener)mListeners.elementAt(i);
     		listener.stop();       	
         }
         
         // now close / remove the connection handler through the first listener's service
         if (((GXSJMSServiceListener)mListeners.elementAt(0)).getService().releaseConnection()) {
				setServiceInfo(SERVICE_READY);
  	     }
		 else {
			setServiceInfo(new GXSMsgServiceMessage("xsJMS001006", new Object[] { getServiceName() }).getText());
		 }
  	     
  	     for(int i = 0; i < getListenerCount(); i++) {
   			listener = (GXSJMSServiceListener)mListeners.elementAt(i);
   			// Clearing the services makes the next start build fresh components and a fresh
   			// connection.
   			listener.setService(null);
   		 }
  	     
  	     // With the vector empty, the next loadListeners builds exactly getListenerCount
  	     // listeners.
  	     mListeners.removeAllElements();
         setActive(false);
  		} 
  		catch(Throwable th) {
  		  // After a failure the group stays marked active, so stop can be called again.
  		  setServiceInfo(new GXSMsgServiceMessage("xsJMS001005", new Object[] { getServiceName() }).getText());
  		  GNVMsgDebug.printError(th);
  		}		
		}
  }
      
  /** 
   * Wait for idle
   *
   */
  private void waitForIdle(GNVXObjectFactory rof)
  {
	 try {
        long lTimeout = getWaitTimeout(rof);
        long lDelay = getValidateDelay(rof);
        long start;
        long now;
        
        // A negative timeout skips waiting, zero waits until idle with no limit, and a positive
        // value bounds the wait. Idle means the in-use count is zero both before and after
        // sleeping lDelay. Example: timeout 30000 and delay 100 mean polling every 100 ms for up
        // to about 30 s.
        if (lTimeout >= 0) {
           start = System.currentTimeMillis();
           now   = start;
	       
           while(true) {
              if ((lTimeout != 0) && ((now - start) > lTimeout)) break;
          
              if (getInUseCount() == 0)
              {
                  // it looks idle, but gotta wait to make sure
                  Thread.sleep(lDelay);
                  if (getInUseCount() == 0) break;
              }
	      
              Thread.sleep(100);
              // The elapsed time is checked only at the top of the loop, so the real wait can
              // exceed the timeout by up to lDelay plus 100 ms.
              now = System.currentTimeMillis();
           }
        }
   	}
  	catch(Throwable th) 
    {
      setServiceInfo(new GXSMsgServiceMessage("xsJMS001008", new Object[] { getServiceName() }).getText());
  	  GNVMsgDebug.printError(th);
  	}
  }

  
  /**
   * Get the timeout value from configuration
   * 
   * @return t Timeout in ms.  A value of -1 means don't wait.  A value of zero means wait forever.
   */	
  private long getWaitTimeout(GNVXObjectFactory rof)  {
      long lTO = -1;
      try {
	   // get data from config file
	   String sTO = GXSMsgServiceListenerList.getConfigValue(rof, SERVICE_STOP_TO);
			
	   if(sTO != null && sTO.length() > 0) {
	       try {
		   // timeout is in seconds: convert to milli seconds
		   lTO = (Long.parseLong(sTO)) * 1000;
	       } catch (java.lang.NumberFormatException e)  {
		    lTO = -1;
	       }
	   }
 	}
  	catch(Throwable th) 
    {
      GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS001009");
      GNVMsgDebug.printError(th);
        lTO = -1;
  	}
        GNVMsgDebug.printInfo("Group Stop Timeout: " + lTO + "ms");
     return lTO;
  }
   
  /**
   * Get the validate delay value from configuration
   * 
   * @return t Validate delay in ms.  A value of 100 means default delay.
   */	
	
  private long getValidateDelay(GNVXObjectFactory rof) {
      long lValDelay = 100;
      try {
	  // get data from config file
	  String sDelay = GXSMsgServiceListenerList.getConfigValue(rof, SERVICE_STOP_VALIDATE_DELAY);
			
	  if(sDelay != null && sDelay.length() > 0) {
	      try {
		  // This value is used as milliseconds without scaling, so "250" means 250 ms. The default
		  // is 100.
		  lValDelay = Long.parseLong(sDelay);
	      } catch (java.lang.NumberFormatException e)  {
		     lValDelay = 100;
	      }
	  }
 	} catch(Throwable th) {
      GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS001010");
      GNVMsgDebug.printError(th);
      lValDelay = 100;
  	}
        GNVMsgDebug.printInfo("Group Stop Validate Delay: " + lValDelay + "ms");
	  return lValDelay;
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

  /** Check to see if the MDB and Listener are ready. */
  public boolean isReady() {
    boolean bReady = false;
    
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
  
  public ClassLoader getClassLoader() {
  	return mClassLoader;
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

  private void setClassLoader(ClassLoader cl) {
  	mClassLoader = cl;
  }

  /** Called by the JMS provider to signal an asynchronous error. */
  public void onException(JMSException exception) {
    // Errors are only logged, and only when error output is on. The group's status and active flag
    // do not change.
    if (GNVMsgDebug.isErrorsActive()) {
      Object aoParams[] = new Object[] { exception.getErrorCode(), exception.getMessage() };
      GNVMsgDebug.printError(new GXSMsgServiceMessage("xsJMS001011", aoParams));
 
      if (exception.getLinkedException() != null) {
        GNVMsgDebug.printError(new GXSMsgServiceMessage("xsJMS001012"));
        GNVMsgDebug.printError(exception.getLinkedException());
      }	
    }
  }
  
  public void incrementCounts() {
    synchronized (mCountLock) {
      this.miCount++;
      this.miInUseCount++;
      // This holds the highest number of messages in progress at once since the group was created.
      if (miInUseCount > miPeakInUseCount) {
         miPeakInUseCount = miInUseCount;
      }
    }
  }
  
  public void decrementInUseCount() {
    synchronized (mCountLock) {
      this.miInUseCount--;
    }
  }
  
  public int getListenerIndex(Object listener) {
    int index = -1;
    
    if (mListeners != null) {
      // The result is -1 when the listeners are not loaded or the object is not one of them.
      index = mListeners.indexOf(listener);
    }
    
    return index;
  }
  
  /** Set the number of listeners in this group. */
  private void setListenerCount(int listeners) {
  	miListenerCount = listeners;
  }
  
  /** Return the current number of listeners in this group. */
  public int getListenerCount() {
  	return miListenerCount;
  }
  
  public int getInUseCount() {
    synchronized (mCountLock) {
  	  return miInUseCount;
    }
  }
  
  public int getPeakInUseCount() {
  	return miPeakInUseCount;
  }
  
  public boolean isUseEJBDriver() {
  	return mbUseEJBDriver;
  }
    
  private void setUseEJBDriver(boolean useEJB) {
  	mbUseEJBDriver = useEJB;
  }
}
