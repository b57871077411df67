package com.syrorio.b2b.ee.jca.xs;

import com.syrorio.b2b.ee.jca.rt.GNVAdapterServiceComponent;
import com.syrorio.b2b.ee.jca.rt.IGNVAdapterListener;
import com.syrorio.b2b.ee.jca.rt.IGNVServiceAdapterInterface;
import com.syrorio.b2b.ee.jca.rt.IGNVServiceController;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.util.GNVMsgDebug;
import com.syrorio.b2b.xs.GXSException;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 *  Controls a single adapter service instance and its listener.
 */
public class GXSAdapterServiceController implements IGNVServiceController
{
	public static final String SERVICE_READY = "Ready";
	private IGXSAdapterServiceComponent 		mService 			= null;
	private String 								msServiceType		= null;
	private String 								msServiceName		= null;
	private String 								msServiceDesc		= null;
	
	private IGNVAdapterListener							mListener = null;
	private int													miCount		= 0;
	
	private boolean											mbActive 		= false;
	private boolean											mbReady 		= true;
	private String 											msServiceInfo = "";
	private String 											msJARName 		= null;
	private ClassLoader									mClassLoader	= null;
	private int													miBadCount	= 0;
	private GXSAdapterServiceGroup			mParentGroup 	= null;
	private int 												miServiceNumber = 0;
	private Hashtable										mSessionInfo	= null;
	private Document										mProjectDom = null;

	/**
	 *  Constructor for a single service controller
	 *
	 *@param  aParentGroup		the parent that created this controller
	 *@param  asServiceType		the name of the service type
	 *@param  asServiceName			the name of the service
	 *@param  asServiceDesc		the service description
	 *@param  asJARName			the name of the service JAR file
	 *@param  aiServerNumber	the number of the server if in a multi-service setup
	 */
	public GXSAdapterServiceController(GXSAdapterServiceGroup aParentGroup,
														String asServiceType,
														String asServiceName,
														String asServiceDesc,
														String asJARName, 
														int aiServerNumber,
														ClassLoader aClassLoader) 
	 throws Throwable
	{
			// Delegates with no session information and no project document, so getService copies
			// neither into the created service.
			this(aParentGroup, asServiceType, asServiceName,
					 asServiceDesc, asJARName, aiServerNumber, 
					 aClassLoader, null, null);
	}
	
  /**
   *  <br>GXSAdapterServiceController
   *
	 *@param  aParentGroup		the parent that created this controller
	 *@param  asServiceType		the name of the service type
	 *@param  asServiceName			the name of the service
	 *@param  asServiceDesc		the service description
	 *@param  asJARName			the name of the service JAR file
	 *@param  aiServiceNumber		the number of the service if in a multi-service setup
	 *@param  aClassLoader		the classloader
	 *@param  aSessionInfo		the session information
	 *@param  aProjectDom		the Project Document
	 *@throws Throwable
	 */
	public GXSAdapterServiceController(GXSAdapterServiceGroup aParentGroup,
														String asServiceType,
														String asServiceName,
														String asServiceDesc,
														String asJARName, 
														int aiServiceNumber,
														ClassLoader aClassLoader, 
														Hashtable aSessionInfo, 
														Document aProjectDom) throws Throwable
	{
  	// All fields must be set before getService runs below, because it reads the name, type, class
  	// loader, session table and project document from them.
  	setParentGroup(aParentGroup);
		setServiceType(asServiceType);
		setServiceName(asServiceName);
		setServiceDesc(asServiceDesc);
		setJARName(asJARName);
  	setServiceNumber(aiServiceNumber);
  	setClassLoader(aClassLoader);
  	setSessionInfo(aSessionInfo);
  	setProjectDom(aProjectDom);
  	
		GXSAdapterServiceMessage lMsg = null;
		try
		{
			lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000513", 
																						new Object[] {asServiceName});
			GNVMsgDebug.printInfo(lMsg);
			// Creating the service here makes construction fail fast; a controller that cannot
			// build its service is never handed back to the group.
			IGXSAdapterServiceComponent lService = getService();
			GNVAdapterServiceComponent lComp = lService.getAdapterServiceComponent();
			IGNVServiceAdapterInterface lAdapter = (IGNVServiceAdapterInterface)lComp.getGNVInitAdapter();
			
			// Each controller writes its adapter's flag into the shared parent group, so the last
			// controller constructed decides the group's restartable value.
			boolean abIsRestartable = lAdapter.isRestartable();
			getParentGroup().setRestartable(abIsRestartable);
			setServiceInfo(SERVICE_READY);
		} catch (Throwable ex)
		{
			// The failure text replaces "Ready" in the service info, so isReady is false for the
			// short time before the exception leaves the constructor.
			lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000501");
			setServiceInfo(lMsg.getText());
			throw ex;
		}
	}
	
	
	public void setSessionInfo(Hashtable aTable){
		mSessionInfo = aTable;
	}
	
	public void setProjectDom(Document aProjectDom){
		mProjectDom = aProjectDom;
	}

	/**
	 *  <br>start
	 *
	 *@throws Throwable
	 */
	public synchronized void start()
		throws Throwable
	{
		
		// Starting an active controller does nothing; isActive, not the listener, guards against a
		// second start.
		if(!isActive()){	
			GXSAdapterServiceMessage lMsg = null;
			try
			{
			      lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000505", 
			      																	new Object[] {new StringBuffer().append(getServiceNumber()).toString()});
			      GNVMsgDebug.printInfo(lMsg);
						// A listener that returns false from start, or a missing listener, leaves
						// the controller inactive without throwing, and the group only sees this
						// through getActiveCount.
						if(getAdapterListener() != null) {
							if(getAdapterListener().start()) {
								setActive(true);
								setServiceInfo(SERVICE_READY);
							} else {
								lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000502");
								setActive(false);
								setServiceInfo(lMsg.getText());
							} 
						} else {
				      lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000502");
						  setActive(false);
						  setServiceInfo(lMsg.getText());
						} 
			} catch(Throwable ex){
				// Only exceptions are rethrown; the other failure paths report through the service
				// info text alone.
				lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000502");
			  setActive(false);
			  setServiceInfo(lMsg.getText());
			  throw ex;
		 	} 
	  }
		

	}

	/**
	 *  <br>stop
	 *
	 *@throws Throwable
	 */
	public synchronized void stop()
		throws Throwable
	{
		
		if(isActive()){	
			GXSAdapterServiceMessage lMsg = null;
			try{
					lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000506", 
																						new Object[] {new StringBuffer().append(getServiceNumber()).toString()});
					GNVMsgDebug.printInfo(lMsg);
					// The listener is stopped before the connection is released, so it does not
					// receive work over a connection that has already been closed.
					getAdapterListener().stop();
					getService().releaseConnection();
					lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000504");

					GNVMsgDebug.printInfo(lMsg);
					
					// Clearing the listener makes the next start build a fresh one through
					// getAdapterListener.
					mListener=null;
					setActive(false);
			}catch(Throwable ex){
					lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000503");
					setServiceInfo(lMsg.getText());
					throw ex;
			} finally {
		  	// Runs on success and on failure, so a controller whose stop threw still counts as
		  	// inactive and can be started again.
		  	mListener = null;
			 setActive(false);
			} 

	  }
		
				
	}

	/**
	 *  Returns the service Type
	 *
	 *@return    the Service Type
	 */
	public String getServiceType()
	{
		return msServiceType;
	}

	/**
	 *  Sets the service type
	 *
	 *@param  asServiceType  the Service type
	 */
	private void setServiceType(String asServiceType)
	{
		msServiceType = asServiceType;
	}

	/**
	 *  returns the service name
	 *
	 *@return    the service name
	 */
	public String getServiceName()
	{
		return msServiceName;
	}

	/**
	 *  sets the service name
	 *
	 *@param  asServiceName  The service name
	 */
	private void setServiceName(String asServiceName)
	{
		msServiceName = asServiceName;
	}

	/**
	 *  Returns the service description
	 *
	 *@return    the service description
	 */
	public String getServiceDesc()
	{
		return msServiceDesc;
	}

	/**
	 *  sets the service description
	 *
	 *@param  asServiceDesc  The service description
	 */
	private void setServiceDesc(String asServiceDesc)
	{
		msServiceDesc = asServiceDesc;
	}

	/**
	 *  True if active otherwise false
	 *
	 *@return    true or false
	 */
	public boolean isActive()
	{
		return mbActive;
	}

	/**
	 *  Set it to be Active
	 *
	 *@param  abActive  true if Active
	 */
	private void setActive(boolean abActive)
	{
		mbActive = abActive;
	}

	/**
	 *  True if the service is ready to accept requests otherwise false
	 *
	 *@return    true or false
	 */
	public boolean isReady()
	{
		boolean lbResult = false;
		// Ready means the service info holds exactly SERVICE_READY; any other text, including an
		// empty string, counts as not ready.
		if(getServiceInfo().equals(SERVICE_READY)){
			lbResult = true;
		}
		return lbResult;
	}

	/**
	 *  Gets service initialization failure information
	 *
	 *@return    Service information
	 */
	public String getServiceInfo()
	{
		return msServiceInfo;
	}

	/**
	 *  Sets the service info
	 *
	 *@param  asServiceInfo  The service info
	 */
	public void setServiceInfo(String asServiceInfo)
	{
		msServiceInfo = asServiceInfo;
	}

	/**
	 *  The current request count
	 *
	 *@return    The current request count
	 */
	public int getMessageCount()
	{
		return miCount;
	}

	/**
	 *  Returns the count of bad requests.
	 *
	 *@return    Count of bad requests
	 */
	public int getBadMessageCount()
	{
		return miBadCount;
	}

	/**
	 *  Gets JAR name of service.
	 *
	 *@return    name of JAR.
	 */
	public String getJARName()
	{
		return msJARName;
	}

	/**
	 *  Sets the service JAR name.
	 *
	 *@param  asJARName  The JAR name
	 */
	private void setJARName(String asJARName)
	{
		msJARName = asJARName;
	}

	/**
	 *  Gets service number.
	 *
	 *@return    service number.
	 */
	public int getServiceNumber()
	{
		return miServiceNumber;
	}

	/**
	 *  Sets the service number.
	 *
	 *@param  aiServiceNumber  The service number
	 */
	protected void setServiceNumber(int aiServiceNumber)
	{
		miServiceNumber = aiServiceNumber;
	}

	/**
	 *  Gets ClassLoader.
	 *
	 *@return    the classloader.
	 */
	public ClassLoader getClassLoader()
	{
		return mClassLoader;	
	}

	/**
	 *  Sets the ClassLoader.
	 *
	 *@param  aClassLoader  The ClassLoader
	 */
	private void setClassLoader(ClassLoader aClassLoader)
	{
		mClassLoader = aClassLoader;
	}

	/**
	 *  Returns Adapter Listener
	 *
	 *@return    Adapter Listener
	 *@throws GXSException 
	 */
	private IGNVAdapterListener getAdapterListener()
		throws GXSException
	{
		// The listener is created lazily and cached until stop clears it.
		if(mListener == null){
			IGXSAdapterServiceComponent lService = getService();
			if(lService == null){
				throw new GXSAdapterServiceException("xsJCASERVICE000508");
			}
			try{
				GNVAdapterServiceComponent lComp = lService.getAdapterServiceComponent();
				IGNVServiceAdapterInterface lAdapter = 
										(IGNVServiceAdapterInterface)lComp.getGNVAdapter();
				String lsClassName = lAdapter.getListenerClassName();
				// The listener class is loaded with the controller's class loader when one is set.
				Class lListenerClass = (getClassLoader() != null)
										? Class.forName(lsClassName, true, getClassLoader())
										: Class.forName(lsClassName);
				IGNVAdapterListener lListener = (IGNVAdapterListener)lListenerClass.newInstance();
				lListener.setAdapterServiceComponent(lComp);
				lListener.setConnectionComponent(lService.getConnectionComponent());
				lListener.setServerNumber(getServiceNumber());
				// The listener is given this controller, presumably so it can call the count
				// methods below as it handles requests.
				lListener.setController(this);
				mListener = lListener;
			}catch(Exception gex){
				GNVMsgDebug.printError("Error instantiating IGNVAdapterListener");
				throw new GXSAdapterServiceException("xsJCASERVICE000509", gex);
			}
			
		}
		return mListener;
	}
	
  /**
   *  <br>getService
   *
	 *@return    the service
	 */
	public IGXSAdapterServiceComponent getService() 
		throws GXSException
	{
		  // The service is created once and cached; the group's stop calls setService(null) so the
		  // next start builds a new one.
		  if(mService == null){
		  	String lsName = getServiceName();
		  	String lsType = getServiceType();
		  	GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000507", 
	      																								new Object[] {lsName, lsType});
		  	GNVMsgDebug.printInfo(lMsg);
		  	try{
		  		mService = 
		  			GXSAdapterServiceFactory.createAdapterService(lsName, lsType, getClassLoader());
		  		// The project document is bound before the session values are copied, and both are
		  		// copied only when the service is first created.
		  		if (mProjectDom != null) {
			  		GNVXMLDocument lProjectDoc = 
			  			mService.getAdapterServiceComponent().findOrCreateDocument("PROJECT", false);
			  		lProjectDoc.setDocument(mProjectDom);
		  		}
			  	if (mSessionInfo != null){
			  		Hashtable lhash = mSessionInfo;
			  		Enumeration e = lhash.keys();
			  		while(e.hasMoreElements()){
			  			// A failure on one session entry is printed and skipped, so the rest of
			  			// the entries are still copied.
			  			try{
			  				Object en = e.nextElement();
			  				mService.getGNVXObjectFactory().getFrameworkFactory().putSessionValue(en.toString(), lhash.get(en));
			  			} catch(Exception ex){
			  				System.out.println(ex.toString());
			  			}
			  		}
			  	}
		  	} catch (GXSException tex){
						GNVMsgDebug.printError(new StringBuffer("*** Failed to create service: ")
													.append(tex.getMessage())
													.append("\n***\n").toString());
		  		// Leaving the field null lets a later call try to create the service again instead
		  		// of keeping a half-built one.
		  		mService = null;
		  		lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000501");
		  		setServiceInfo(lMsg.getText());
		  		throw tex;
		  	}
		  		
		  }
		  
		  return mService;
	}
	
  /**
   *  <br>setService
   *
	 *@param  aService
	 */
	public void setService(IGXSAdapterServiceComponent aService)
	{
			mService = aService;
	}
	
	

	/**
	 *  <br>getServiceConnName
	 *
	 *@return    the connection name
	 *@throws GXSException  
	 */
	public String getServiceConnName() 
	 throws GXSException
	{
			String lsConnName = null;
		  // Returns null until the service has been created; unlike getService, this never creates
		  // it.
		  if(mService != null){
		  	lsConnName = mService.getConnectionComponent().getFullConnectionName();
		  }
		  
		  return lsConnName;
	}

  /**
   *  <br>setParentGroup
   *
	 *@param  aParentGroup
	 */
	private void setParentGroup(GXSAdapterServiceGroup aParentGroup)
	{
		mParentGroup = aParentGroup;
	}
	
  /**
   *  <br>getParentGroup
   *
	 *@return    the group
	 */
	public GXSAdapterServiceGroup getParentGroup()
	{
		return mParentGroup;
	}

	public void incrementCount(){
		miCount++;
	}
	
	/**
	 * Raises the group's request count and in-use count; every call should be paired with
	 * decrementGroupInUseCount, or waitForIdle in the group never sees zero.
	 */
	public void incrementGroupCounts()
	{
		((GXSAdapterServiceGroup)this.getParentGroup()).incrementCounts();
	}
	
	public void incrementBadCount(){
		miBadCount++;
	}
	
	public void decrementGroupInUseCount()
	{
		this.getParentGroup().decrementInUseCount();
	}
	
}
