package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Vector;

import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;

public class GXSJMSServiceListenerGroup implements ExceptionListener
{
	public static final String SERVICE_READY = "Ready";
	public static final String SERVICE_STOP_TO = "GROUPSTOPTIMEOUT";
	public static final String SERVICE_STOP_VALIDATE_DELAY = "GROUPSTOPVALIDATEDELAY";

    // service information	
	private String msServiceName = null;
	private String msServiceDesc = null;
	private int miCount = 0;
	private boolean mbActive = false;
	private boolean mbReady = true;
	private String msServiceInfo = "";
	private String msJARName = null;
	private ClassLoader mLoader = null;
	private int miBadCount = 0;
	private Vector mListeners = null;
	private int miListenerCount = 0;
	private int miInUseCount = 0;
	private int miPeakInUseCount = 0;
	private final Object mCountLock = new Object();
	
	public GXSJMSServiceListenerGroup(String asServiceName, String asServiceDesc, String asJARName, ClassLoader aLoader, int aiCount)
	{
		setServiceName(asServiceName);
		
		try
		{
			setServiceDesc(asServiceDesc);
			setJARName(asJARName);
			setClassLoader(aLoader);
			setServiceInfo(SERVICE_READY);
			setListenerCount(aiCount);
		}
		catch (Throwable ex)
		{
			GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage("xsJMS001001", new Object[] {getServiceName()});
			setServiceInfo(lMsg.getText());

			GNVMsgDebug.printError(ex);
		}
	}
	
	/**
	 * Replaces any earlier listeners with getListenerCount() new ones, each tagged with its position. On failure the
	 * group is marked inactive and false is returned, so start() does nothing more.
	 */
	private synchronized boolean loadListeners()
	{
		boolean lbResult = true;
		
		if (mListeners == null) 
		{	// create storage
			mListeners = new Vector();
		}
		else
		{
			mListeners.removeAllElements();
		}
		
		try
		{
			for (int i=0; i<getListenerCount(); i++)
			{	// create a listener
					GXSJMSServiceListener lListener = new GXSJMSServiceListener(this, getServiceName(), getServiceDesc(), getJARName(), getClassLoader());
					lListener.setListenerIndex(i);
					mListeners.addElement(lListener);
			}
		}
		catch (Throwable ex)
		{
			GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage("xsJMS001007", new Object[] {getServiceName()});
			setActive(false);
			setServiceInfo(lMsg.getText());
			
			GNVMsgDebug.printError(ex);
			lbResult = false;
		}
		
		return lbResult;
	}

	/**
	 * Does nothing while already active. Errors are not thrown; they are left as text in the
	 * service info.
	 */
	public synchronized void start()
	{
		if (isActive() == false)
		{
			try
			{
				GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage("xsJMS001002", new Object[] {getServiceName()});
				GNVMsgDebug.printInfo(lMsg); 	   

				// load listeners
				if (loadListeners() == true)
				{
					// get the first listener
					GXSJMSServiceListener lListener = (GXSJMSServiceListener)mListeners.elementAt(0);
					
					// start the first listener
					lListener.start(null);

					// get the connection
					Connection lConn = (Connection)lListener.getConnectionHandler();
					
					if (getListenerCount() > 1)
					{
						// start the rest with a connection
						for (int i=1; i<getListenerCount(); i++)
						{	// Get the instance
							lListener = (GXSJMSServiceListener)mListeners.elementAt(i);
							
							// start listener
							lListener.start(lConn);
						}
					}
					
					// get the first listener
					lListener = (GXSJMSServiceListener)mListeners.elementAt(0);

					// With no service on the first listener the group stays inactive and the
					// service info holds an error text, so isReady() returns false.
					if (lListener.getService() != null)
					{
						// start the connection AFTER all the listeners are registered
						lListener.getService().startConnection();
						setActive(true);
						setServiceInfo(SERVICE_READY);
					}
					else
					{
						lMsg = new GXSMsgServiceMessage("xsJMS001003", new Object[] {getServiceName()});
						setActive(false);
						setServiceInfo(lMsg.getText());
					}
				}
			}
			catch (Throwable ex)
			{
				GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage("xsJMS001003", new Object[] {getServiceName()});

				// stop skips an inactive group, so close here what the start opened before it failed:
				// the listeners started so far, then the connection of the first listener's service.
				try
				{
					for (int i=0; i<mListeners.size(); i++)
					{
						((GXSJMSServiceListener)mListeners.elementAt(i)).stop();
					}
					((GXSJMSServiceListener)mListeners.elementAt(0)).getService().releaseConnection();
				}
				catch (Throwable exRelease)
				{
					GNVMsgDebug.printError(exRelease);
				}
				setActive(false);
				setServiceInfo(lMsg.getText());
				
				GNVMsgDebug.printError(ex); 	   
			}
		}
	}

	/**
	 * Order matters: wait for idle, stop the connection, unregister every listener, release the
	 * connection, then detach the services.
	 */
	public synchronized void stop()
	{
		if (isActive() == true)
		{	// active, continue to shutdown ...
			try
			{
				GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage("xsJMS001004", new Object[] {getServiceName()});
				GNVMsgDebug.printInfo(lMsg); 	   

				// get the first listener and wait for listeners to become idle
				GXSJMSServiceListener lListener = (GXSJMSServiceListener)mListeners.elementAt(0);
				
				// wait for service listeners to go into an idle state
				waitForIdle(lListener.getService().getGNVXObjectFactory());

				// stop the connection
				lListener.getService().stopConnection();
				
				// unregister all of the listeners
				for(int i=0; i<getListenerCount(); i++)
				{
					// Get the instance
					lListener = (GXSJMSServiceListener)mListeners.elementAt(i);

					// unregister listener
					lListener.stop();
				}
				
				// get the first listener
				lListener = (GXSJMSServiceListener)mListeners.elementAt(0);
				
				// release the connection
				if (lListener.getService().releaseConnection() == true)
				{
					setServiceInfo(SERVICE_READY);
				}
				else
				{
					lMsg = new GXSMsgServiceMessage("xsJMS001006", new Object[] {getServiceName()});
					setServiceInfo(lMsg.getText());
				}

				// remove all listeners
				for(int i=0; i<getListenerCount(); i++)
				{
					lListener = (GXSJMSServiceListener)mListeners.elementAt(i);
					lListener.setService(null);
				}

				// Listeners are cleared only after their services are released, so the next
				// start() builds a new set rather than adding to the old one.
				mListeners.removeAllElements();
				
				// turn active off
				setActive(false);
			}
			catch (Throwable ex)
			{
				GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage("xsJMS001005", new Object[] {getServiceName()});
				setServiceInfo(lMsg.getText());
				GNVMsgDebug.printError(ex);
			}
		}		
	}
    
	/**
	 * Timeout meaning: below 0 no wait, 0 wait with no limit, above 0 wait up to that many ms.
	 * Checks run every 100 ms plus the validate delay, so the actual wait can run past the
	 * timeout.
	 */
	private void waitForIdle(GNVXObjectFactory aFactory)
	{
		try
		{
			long llTO = getWaitTimeout(aFactory);
			// A missing, empty or unparsable setting leaves the timeout at -1, so stop() does not
			// wait for listeners to go idle.
			long llDelay = getValidateDelay(aFactory);

			// Wait only if timeout is >=0 (-1:no wait, 0:unlimited wait, >0 actual wait)
			if (llTO >= 0)
			{
				long llStartTime = System.currentTimeMillis();
				long llCurrentTime = System.currentTimeMillis();

				// Continue waiting until the group is idle or until the timeout threshhold has been exceeded
				while (llTO == 0 || (llCurrentTime - llStartTime <= llTO))
				{
					// If no listener is in use...
					if (getInUseCount() == 0)
					{
						// pause for the validate delay - then check again
						Thread.sleep(llDelay);

						// if still all listeners are idle (not running), then break out of loop
						if (getInUseCount() == 0) break;
					}

					// pause for a 1/10 of a second
					Thread.sleep(100);
					llCurrentTime = System.currentTimeMillis();
				}
			}
		}
		catch (Throwable ex)
		{
			GXSMsgServiceMessage lMsg = new GXSMsgServiceMessage("xsJMS001008", new Object[] {getServiceName()});
			setServiceInfo(lMsg.getText());

			GNVMsgDebug.printError(ex); 	   
		}
	}

	private long getWaitTimeout(GNVXObjectFactory aFactory)
	{
		long llTO = -1;

		try
		{
			// See if there is a config object that specifies a timeout and pursue resolving it...
			String lsTO = GXSMsgServiceListenerList.getConfigValue(aFactory, SERVICE_STOP_TO);

			// If there exists a config value, try to parse it
			if (lsTO != null && lsTO.length() > 0)
			{
				try
				{
					// Parse the string into seconds
					llTO = Long.parseLong(lsTO);

					// Timeout's are indicated in seconds - convert to ms
					llTO *= 1000;
				}
				catch (NumberFormatException nex)
				{
					llTO = -1;
				}
			}
		}
		catch (Throwable ex)
		{
			new GXSMsgServiceMessage("xsJMS001009");
			GNVMsgDebug.printError(ex); 
			llTO = -1;
		}

		GNVMsgDebug.printInfo("Group Stop Timeout: " + llTO + "ms");

		return llTO;
	}

	/**
	 * Delay is read as milliseconds with no scaling; it falls back to 100 when the value is
	 * missing or unparsable.
	 */
	private long getValidateDelay(GNVXObjectFactory aFactory)
	{
		long llDelay = 100;

		try
		{
			// See if there is a config object that specifies a validate delay and pursue resolving it...
			String lsDelay = GXSMsgServiceListenerList.getConfigValue(aFactory, SERVICE_STOP_VALIDATE_DELAY);

			// If there exists a config value, try to parse it
			if (lsDelay != null && lsDelay.length() > 0)
			{
				try
				{
					// Parse the string into milliseconds
					llDelay = Long.parseLong(lsDelay);
				}
				catch (NumberFormatException nex)
				{
					llDelay = 100;
				}
			}
		}
		catch (Throwable ex)
		{
			new GXSMsgServiceMessage("xsJMS001010");
			GNVMsgDebug.printError(ex); 
			llDelay = 100;
		}

		GNVMsgDebug.printInfo("Group Stop Validate Delay: " + llDelay + "ms");

		return llDelay;
	}

    public String getServiceName()
	{
		return msServiceName;
	}

    private void setServiceName(String asServiceName)
	{
		msServiceName = asServiceName;
	}

    public String getServiceDesc()
	{
		return msServiceDesc;
	}

    private void setServiceDesc(String asServiceDesc)
	{
		msServiceDesc = asServiceDesc;
	}

    public boolean isActive()
	{
		return mbActive;
	}

    private void setActive(boolean abActive)
	{
		mbActive = abActive;
	}

    /**
     * Ready means the service info holds exactly "Ready"; any error text makes this false.
     */
    public boolean isReady()
	{
		boolean lbResult = false;
		
		if (getServiceInfo().equals(SERVICE_READY))
		{
			lbResult = true;
		}
		
		return lbResult;
	}
	
	public String getServiceInfo()
	{
		return msServiceInfo;
	}

	public void setServiceInfo(String asServiceInfo)
	{
		msServiceInfo = asServiceInfo;
	}

	public int getMessageCount()
	{
		return miCount;
	}
	
	public int getBadMessageCount()
	{
		return miBadCount;
	}
	
    public String getJARName()
	{
		return msJARName;
	}
    
	private void setJARName(String asJARName)
	{
		msJARName = asJARName;
	}

	public ClassLoader getClassLoader()
	{
		return mLoader;
	}

	private void setClassLoader(ClassLoader aLoader)
	{
		mLoader = aLoader;
	}
	
	// method called if exception on connection
	public void onException(JMSException exception)
	{
	}

	/**
	 * Called when a listener takes a message; each call must be balanced by decrementInUseCount(),
	 * or waitForIdle() never sees the group idle and waits until its timeout, or forever when the
	 * timeout is 0.
	 */
	public void incrementCounts()
	{
		synchronized (mCountLock)
		{
			miCount++;
			miInUseCount++;
			
			// Update peak count for in-use listeners
			if (miInUseCount > miPeakInUseCount)
			{
				miPeakInUseCount = miInUseCount;
			}
		}
	}

	public void decrementInUseCount()
	{
		synchronized (mCountLock)
		{
			miInUseCount--;
		}
	}
	
	/**
	 * Returns -1 before the listeners are first loaded, or when the object is not one of them.
	 */
	public int getListenerIndex(Object aListener)
	{
		int liIndex = -1;
		
		if (mListeners != null)
		{
			liIndex = mListeners.indexOf(aListener);
		}
		
		return liIndex;
	}

	public int getListenerCount()
	{
		return miListenerCount;
	}
	
	private void setListenerCount(int aiListenerCount)
	{
		miListenerCount = aiListenerCount;
	}
	
	public int getInUseCount()
	{
		synchronized (mCountLock)
		{
			return miInUseCount;
		}
	}
	
	public int getPeakInUseCount()
	{
		return miPeakInUseCount;
	}
}
