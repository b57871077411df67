package com.syrorio.b2b.ee.jca.xs;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 *  Manages a group of adapter service controllers for one service.
 */
public class GXSAdapterServiceGroup
{
	public static final String SERVICE_READY = "Ready";
	public static final String SERVICE_STOP_TO = "GROUPSTOPTIMEOUT";
	public static final String SERVICE_STOP_VALIDATE_DELAY = "GROUPSTOPVALIDATEDELAY";
	/**
	 * The message text is resolved once, when the class is loaded.
	 */
	public static final String GROUP_PARTIAL_START = new GXSAdapterServiceMessage("xsJCASERVICE000610").getText();
	private String msServiceType = null;
	private String msServiceName = null;
	private String msServiceDesc = null;

	private int miCount = 0;

	private boolean mbActive = false;
	private boolean mbReady = true;
	private String msServiceInfo = "";
	private String msJARName = null;
	private ClassLoader mClassLoader = null;
	private int miBadCount = 0;
	private Vector mServiceCons = null;
	private int miServiceCount = 0;
	private int miInUseCount = 0;
	private int miPeakInUseCount = 0;
	private	String msServiceConnName = null;
	private Hashtable mSessionInfo = null;
	private Document mProjectDom = null;
	private boolean mbIsRestartable = true;
	private final Object mCountLock = new Object();

	/**
	 *  <br>GXSAdapterServiceGroup
	 *
	 *@param  asServiceType		the type of the service
	 *@param  asServiceName    the service name
	 *@param  asServiceDesc    the service description
	 *@param  asJARName    	the name of the service JAR file
	 *@param  aClassLoader 	the class loader
	 *@param  aiCount				the count of controllers to start
	 */
	public GXSAdapterServiceGroup(String asServiceType,
			String asServiceName,
			String asServiceDesc,
			String asJARName,
			ClassLoader aClassLoader,
			int aiCount){

		// Any failure is logged and stored as the service info instead of being thrown, so the
		// group still gets constructed but is not ready.
		try{
			setServiceType(asServiceType);
			setServiceName(asServiceName);
			setServiceDesc(asServiceDesc);
			setJARName(asJARName);
			setClassLoader(aClassLoader);
			setServiceInfo(SERVICE_READY);
			setServiceCount(aiCount);
		} catch (Throwable ex){
			GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000601", 
																									 new Object[] { getServiceName()});
			setServiceInfo(lMsg.getText());
			GNVMsgDebug.printError(ex);

		}
	}

	public Hashtable getSessionInfo(){
		return mSessionInfo;
	}
	
	public void setSessionInfo(Hashtable aTable){
		mSessionInfo = aTable;
	}
	
	public Document getProjectDom(){
		return mProjectDom;
	}
	
	public void setProjectDom(Document aProjectDom){
		mProjectDom = aProjectDom;
	}
	
	/**
	 *  <br>loadServiceControllers
	 *
	 *@return    boolean indicating if load succeeded.
	 */
	private synchronized boolean loadServiceControllers()
	{
		boolean lbResult = true;
		if(mServiceCons == null){
			mServiceCons = new Vector();
		} else {
			mServiceCons.removeAllElements();
		}

		try{
			// Controllers are numbered from 0 to count minus 1, and each number matches the
			// controller's position in mServiceCons.
			for(int i=0; i<this.getServiceCount(); i++){
				GXSAdapterServiceController lServiceCon = 
					new GXSAdapterServiceController(this,
					getServiceType(),
					getServiceName(),
					getServiceDesc(),
					getJARName(),
					i,
					getClassLoader(), mSessionInfo, mProjectDom);
				mServiceCons.addElement(lServiceCon);
			}

			// Only the first controller's connection name is recorded for the whole group; a count
			// of 0 throws here and the catch below marks the load as failed.
			GXSAdapterServiceController lServiceCon = 
				(GXSAdapterServiceController)mServiceCons.elementAt(0);
			this.setServiceConnName(lServiceCon.getServiceConnName());
		} catch (Throwable ex){
			GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000606", 
																									 new Object[] { getServiceName()});
			setActive(false);
			setServiceInfo(lMsg.getText());
			GNVMsgDebug.printError(ex);
			lbResult = false;
		}
		return lbResult;
	}

	public synchronized void start(){

		if(!isActive()){
			try{
				GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000602", 
																																		 new Object[] { getServiceName()});
				GNVMsgDebug.printInfo(lMsg);
				// A failed load leaves the service info at the load error, and the group stays
				// inactive.
				if(loadServiceControllers()){
					for(int i=0; i<this.getServiceCount(); i++){
						GXSAdapterServiceController lServiceCon = 
							(GXSAdapterServiceController)mServiceCons.elementAt(i);
						try{
							// A failure in one controller is printed and skipped, so the other
							// controllers still start.
							lServiceCon.start();
						} catch(Throwable th){
							if(th instanceof GNVBaseException){
								((GNVBaseException)th).printAllStackTraces();
							} else {
								th.printStackTrace();
							}
						}
					}
					int liActiveCount = getActiveCount();
					// One active controller is enough to mark the group active. For example, 2 of
					// 3 gives GROUP_PARTIAL_START, and 0 of 3 leaves the service info as it was.
					if(liActiveCount != 0){
						setActive(true);
					}

					GNVMsgDebug.printInfo(new StringBuffer().append("Active count is: ")
					.append(liActiveCount)
					.toString());
					GNVMsgDebug.printInfo(new StringBuffer().append("Group count is: ")
					.append(getServiceCount())
					.toString());
					if(liActiveCount == getServiceCount()){
						setServiceInfo(SERVICE_READY);
					} else if(liActiveCount != 0){
						setServiceInfo(GROUP_PARTIAL_START);
					}
				}
			}catch(Throwable ex){
				GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000603", 
																																		 new Object[] { getServiceName()});
				setActive(false);
				setServiceInfo(lMsg.getText());
				GNVMsgDebug.printError(ex);
			}
		}
	}

	public synchronized void stop(){

		if(isActive()){
			try{
				GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000604", 
																																		 new Object[] { getServiceName()});
				GNVMsgDebug.printInfo(lMsg);
				GXSAdapterServiceController lServiceCon = 
					(GXSAdapterServiceController)mServiceCons.elementAt(0);
				// In-flight requests are drained once for the whole group, using the first
				// controller's factory to read the timeout settings.
				waitForIdle(lServiceCon.getService().getGNVXObjectFactory());
				for(int i=0; i<this.getServiceCount(); i++){
					lServiceCon = (GXSAdapterServiceController)mServiceCons.elementAt(i);
					lServiceCon.stop();
				}

				setServiceInfo(SERVICE_READY);
				// Dropping each cached service forces the next start to create it again with the
				// current session info and project document.
				for(int i=0; i<this.getServiceCount(); i++){
					lServiceCon = (GXSAdapterServiceController)mServiceCons.elementAt(i);
					lServiceCon.setService(null);
				}
				// The stopped controllers are dropped; the next start loads new ones.
				mServiceCons.removeAllElements();
				setActive(false);
			}catch(Throwable ex){
				GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000605", 
																																		 new Object[] { getServiceName()});
				setServiceInfo(lMsg.getText());
				GNVMsgDebug.printError(ex);
			}
		}
	}

	/**
	 *  <br>waitForIdle
	 *  Wait for there to be no in use controller/services
	 *  Then delay for the validate delay period and re-check
	 *
	 *@param aFactory
	 */
	private void waitForIdle(GNVXObjectFactory aFactory)
	{

		try {
			long llTO = getWaitTimeout(aFactory);
			long llDelay = getValidateDelay(aFactory);

			// A negative timeout, which is the default, skips waiting entirely; 0 waits with no
			// limit.
			if (llTO >= 0) {
				long llStartTime = System.currentTimeMillis();
				long llCurrentTime = System.currentTimeMillis();

				while (true) {
					if (llTO != 0) {
						if (llCurrentTime - llStartTime > llTO) {
							break;
						}
					}

					// The count is checked again after the validate delay, so a request that
					// starts during the delay keeps the wait going.
					if (getInUseCount() == 0) {
						Thread.sleep(llDelay);
						if (getInUseCount() == 0) {
							break;
						}
					}

					// The loop polls every 100 ms, so the timeout is only checked at that step and
					// can run over by up to one poll plus the delay.
					Thread.sleep(100);
					llCurrentTime = System.currentTimeMillis();
				}
			}
		} catch (Throwable ex) {
			GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000607", 
																																	 new Object[] { getServiceName()});
			setServiceInfo(lMsg.getText());
			GNVMsgDebug.printError(ex);
		}
	}

	/**
	 *  <br>getWaitTimeout
	 *
	 *@param aFactory
	 *@return    the wait time
	 */
	private long getWaitTimeout(GNVXObjectFactory aFactory)
	{

		long llTO = -1;

		try {
			String lsTO = GXSAdapterServiceList.getConfigValue(aFactory, getServiceType(), SERVICE_STOP_TO);
			if (lsTO != null && lsTO.length() > 0) {
				try {
					llTO = Long.parseLong(lsTO);
					// The configured value is in seconds; for example, "30" gives 30000 ms. A
					// value that is not a number gives -1, so no wait happens.
					llTO *= 1000;
				} catch (NumberFormatException nex) {
					llTO = -1;
				}
			}
		} catch (Throwable ex) {
			GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000608");
			GNVMsgDebug.printError(ex);
			llTO = -1;
		}

		GNVMsgDebug.printInfo(new StringBuffer().append("Group Stop Timeout: ").append(llTO).append("ms").toString());
		return llTO;
	}

	/**
	 *  <br>getValidateDelay
	 *
	 *@param  aFactory
	 *@return    the validate delay
	 */
	private long getValidateDelay(GNVXObjectFactory aFactory)
	{

		// The validate delay is already in milliseconds and defaults to 100 when it is missing,
		// empty or not a number.
		long llDelay = 100;

		try {
			String lsDelay = GXSAdapterServiceList.getConfigValue(aFactory, getServiceType(), SERVICE_STOP_VALIDATE_DELAY);
			if (lsDelay != null && lsDelay.length() > 0) {
				try {
					llDelay = Long.parseLong(lsDelay);
				} catch (NumberFormatException nex) {
					llDelay = 100;
				}
			}
		} catch (Throwable ex) {
			GXSAdapterServiceMessage lMsg = new GXSAdapterServiceMessage("xsJCASERVICE000609");
			GNVMsgDebug.printError(ex);
			llDelay = 100;
		}

		GNVMsgDebug.printInfo(new StringBuffer().append("Group Stop Validate Delay: ").append(llDelay).append("ms").toString());
		return llDelay;
	}

	/**
	 *  returns the service type
	 *
	 *@return    the service type
	 */
	public String getServiceType()
	{
		return msServiceType;
	}

	/**
	 *  Sets the service type
	 *
	 *@param  asServiceType  service type
	 */
	private void setServiceType(String asServiceType)
	{
		msServiceType = asServiceType;
	}

	/**
	 *  returns the service name
	 *
	 *@return    service name
	 */
	public String getServiceName()
	{
		return msServiceName;
	}

	/**
	 *  sets the service name
	 *
	 *@param  asServiceName  service name
	 */
	private void setServiceName(String asServiceName)
	{
		msServiceName = asServiceName;
	}

	/**
	 *  gets the service description
	 *
	 *@return    service description
	 */
	public String getServiceDesc()
	{
		return msServiceDesc;
	}

	/**
	 *  sets the service description
	 *
	 *@param  asServiceDesc  service description
	 */
	private void setServiceDesc(String asServiceDesc)
	{
		msServiceDesc = asServiceDesc;
	}

	/**
	 *  <br>isActive
	 *
	 *@return    active or not
	 */
	public boolean isActive()
	{
		return mbActive;
	}

	/**
	 *  <br>setActive
	 *
	 *@param  abActive	active flag
	 */
	private void setActive(boolean abActive)
	{
		mbActive = abActive;
	}

	/**
	 *  If ready returns true otherwise false
	 *
	 *@return    ready
	 */
	public boolean isReady()
	{
		boolean lbResult = false;
		if(getServiceInfo().equals(SERVICE_READY)){
			lbResult = true;
		}
		return lbResult;
	}

	/**
	 *  Gets the service initialization failure information
	 *
	 *@return    Service initialization failure info
	 */
	public String getServiceInfo()
	{
		return msServiceInfo;
	}

	/**
	 *  Sets the service Initialization failure information
	 *
	 *@param  asServiceInfo  Service Initialization failure information
	 */
	public void setServiceInfo(String asServiceInfo)
	{
		msServiceInfo = asServiceInfo;
	}

	/**
	 *  gets the current request count
	 *
	 *@return    request count
	 */
	public int getRequestCount()
	{
		return miCount;
	}

	/**
	 *  returns the count of bad requests
	 *
	 *@return    count of bad requests
	 */
	public int getBadRequestCount()
	{
		return miBadCount;
	}

	/**
	 *  gets JAR name of service.
	 *
	 *@return    Service JAR name.
	 */
	public String getJARName()
	{
		return msJARName;
	}

	/**
	 *  Sets JAR name of service.
	 *
	 *@param  asJARName  Service JAR Name.
	 */
	private void setJARName(String asJARName)
	{
		msJARName = asJARName;
	}

	/**
	 *  gets the classloader
	 *
	 *@return    the class loader
	 */
	public ClassLoader getClassLoader()
	{
		return mClassLoader;
	}

	/**
	 *  sets the class loader
	 *
	 *@param  aClassLoader  class loader
	 */
	private void setClassLoader(ClassLoader aClassLoader)
	{
		mClassLoader = aClassLoader;
	}

	/**
	 *  increment the request counts
	 */
	public void incrementCounts()
	{
		// The counts are updated under their own lock, separate from the group lock held by stop.
		synchronized(mCountLock){
			miCount++;
			miInUseCount++;
			if(miInUseCount > miPeakInUseCount){
				miPeakInUseCount = miInUseCount;
			}
		}
	}

	public void decrementInUseCount()
	{
		// Nothing stops this going below zero if it is called more often than incrementCounts.
		synchronized(mCountLock){
			miInUseCount--;
		}
	}

	/**
	 *  <br>getServerIndex
	 *
	 *@param  aServer		the server
	 *@return    	the server index
	 */
	public int getServerIndex(Object aServer)
	{
		int liIndex = -1;
		if(mServiceCons != null){
			// Returns -1 before the first load, or for an object that is not in the list.
			liIndex = mServiceCons.indexOf(aServer);
		}
		return liIndex;
	}

	/**
	 *  gets the number of instances of this service
	 *
	 *@return    number of services
	 */
	public int getServiceCount()
	{
		return miServiceCount;
	}

	/**
	 *  sets the number of service instances to maintain
	 *
	 *@param  aiServiceCount  The number of the service instances
	 */
	private void setServiceCount(int aiServiceCount)
	{
		miServiceCount = aiServiceCount;
	}

	/**
	 *  <br>getInUseCount
	 *
	 *@return    the in use count
	 */
	public int getInUseCount()
	{
		synchronized(mCountLock){
			return miInUseCount;
		}
	}

	/**
	 *  <br>getPeakInUseCount
	 *
	 *@return    the peak in use count
	 */
	public int getPeakInUseCount()
	{
		return miPeakInUseCount;
	}

	/**
	 *  <br>getActiveCount
	 *
	 *@return    the active count
	 */
	private int getActiveCount()
	{
		int liActiveCount = 0;
		// Assumes mServiceCons holds at least getServiceCount controllers, which
		// loadServiceControllers ensures only after a successful load.
		for(int i=0; i<this.getServiceCount(); i++){
			GXSAdapterServiceController lServiceCon = 
				(GXSAdapterServiceController)mServiceCons.elementAt(i);
			if(lServiceCon.isActive())
				liActiveCount++;
		}

		return liActiveCount;
	}

	/**
	 *  <br>getServiceConnName
	 *
	 *@return    the connection name
	 */
	public String getServiceConnName()
	{
		return msServiceConnName;
	}

	/**
	 *  <br>setServiceConnName
	 *
	 *@param  asServiceConnName
	 */
	public void setServiceConnName(String asServiceConnName)
	{
		msServiceConnName = asServiceConnName;
	}

	public boolean isRestartable() {
		return mbIsRestartable;
	}
	
	public void setRestartable(boolean abIsRestartable) {
		mbIsRestartable = abIsRestartable;
	}
}
