/*
 * Manages a named group of GXSSAPServiceController instances that share a JAR, description and
 * class loader. start creates the configured number of controllers, starts each in turn, and sets
 * the active flag and status text from how many came up. stop waits until the shared in-use count
 * drains, then stops every controller, detaches its service and empties the list. The status
 * string msServiceInfo doubles as the readiness signal, because isReady compares it with
 * SERVICE_READY. incrementCounts and decrementInUseCount keep the request counters that
 * waitForIdle polls.
 */
package com.syrorio.b2b.ee.sap.xs;

import com.syrorio.b2b.rt.GNVBaseException;
import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.rt.GNVXObjectFactory;
import com.syrorio.b2b.rt.util.GNVMsgDebug;

import java.util.Vector;

public class GXSSAPServiceGroup {

   /**
    * This is both the status text and the value that isReady tests for.
    */
   public final static String SERVICE_READY = "Ready";
   /**
    * Configuration key read through the first controller's object factory; its value is in
    * seconds.
    */
   public final static String SERVICE_STOP_TO = "GROUPSTOPTIMEOUT";
   /**
    * Configuration key for the idle confirmation delay, in milliseconds.
    */
   public final static String SERVICE_STOP_VALIDATE_DELAY = "GROUPSTOPVALIDATEDELAY";
   /**
    * Resolved once, when the class is initialised, to the message text for a partly started group.
    */
   public final static String GROUP_PARTIAL_START = (new GXSSAPServiceMessage("xsSAP000610")).getText();
   
   private String msServiceName = null;
   private String msServiceDesc = null;
   private int miCount = 0;
   private boolean mbActive = false;
   private boolean mbReady = true;
   private String msServiceInfo = "";
   private String msJARName = null;
   private ClassLoader mClassLoader = null;
   private int miBadCount = 0;

   /**
    * Controllers in index order; loadServiceControllers fills this list and stop empties it.
    */
   private Vector mServiceCons = null;
   private int miServiceCount = 0;
   /**
    * Requests currently running; waitForIdle waits for this to reach zero.
    */
   private int miInUseCount = 0;
   private int miPeakInUseCount = 0;
   private String msServiceConnName = null;
   
   /**
    * Only records settings and sets the status to Ready; no controller exists until start is
    * called.
    */
   public GXSSAPServiceGroup( String serviceName, String serviceDesc, 
                              String jarName,
                              ClassLoader classLoader,
                              int numberToStart) {
      try {
         this.setServiceName(serviceName);
         this.setServiceDesc(serviceDesc);
         this.setJARName(jarName);
         this.setClassLoader (classLoader);
         this.setServiceInfo(SERVICE_READY);
         this.setServiceCount (numberToStart);

      } catch (Throwable t) {
         setServiceInfo ((new GXSSAPServiceMessage("xsSAP000601", new Object[] {this.getServiceName()})).getText());
         GNVMsgDebug.printError(t);
      }
   }
   
   
   /**
    * Appends one controller per configured count, each built with its index. The list is reused,
    * but it is empty again after a successful stop. With a count of zero, reading element 0
    * throws, so the method marks the group inactive, records the failure text and returns false.
    */
   private synchronized boolean loadServiceControllers() {
      class LC {
         static final String ID_FAILEDTOSTARTSERVER =  "xsSAP000606";
      }
      boolean result = true;
      if (mServiceCons == null) {
         mServiceCons = new Vector();
      }
      
      try {
         for (int iIndex=0; iIndex<this.getServiceCount(); iIndex++) {
            GXSSAPServiceController controller = new GXSSAPServiceController(this, this.getServiceName(), 
                                                                             this.getServiceDesc(), 
                                                                             this.getJARName(), iIndex,
                                                                             this.getClassLoader());
            mServiceCons.addElement(controller);
         }
         // The group takes its connection name from the first controller.
         this.setServiceConnName(((GXSSAPServiceController)mServiceCons.elementAt(0)).getServiceConnName());


      } catch (Throwable t) {
         GNVBaseMessage msg = new GXSSAPServiceMessage(LC.ID_FAILEDTOSTARTSERVER, 
                               new Object[] {this.getServiceName()});
         this.setActive(false);
         this.setServiceInfo(msg.getText());
         GNVMsgDebug.printError(t);
         result = false;
      }
      return result;
   }
   
   /**
    * Does nothing while the group is active. If loading fails, the status text is already set by
    * loadServiceControllers.
    */
   public synchronized void start () {
      class LC {
         static final String ID_REQUESTEDSERVICESTART =  "xsSAP000602";
         static final String ID_FAILEDTOSTARTSERVICE =  "xsSAP000603";
      }

      if (this.isActive() == false) {
         try {
            GNVMsgDebug.printInfo(new GXSSAPServiceMessage(LC.ID_REQUESTEDSERVICESTART,
                                  new Object[] {this.getServiceName()}));

            if (loadServiceControllers() == true) {
               GXSSAPServiceController controller = null;
               for (int iIndex=0; iIndex<this.getServiceCount(); iIndex++) {
                  controller = (GXSSAPServiceController)mServiceCons.elementAt(iIndex);
                  // Each controller's start failure is only printed, so the remaining controllers
                  // still get started.
                  try {
                     controller.start ();
                  } catch (Throwable t) {
                     if (t instanceof GNVBaseException) {
                        ((GNVBaseException)t).printAllStackTraces();
                     } else {
                        t.printStackTrace();
                     }
                  }
               }

               int activeCount = this.getActiveCount();
               
               // One running controller is enough to make the group active.
               if (activeCount != 0) {
                  this.setActive(true);
               }
                
               GNVMsgDebug.printInfo("Active count is: " + activeCount );
               GNVMsgDebug.printInfo("Group count is: " + this.getServiceCount() );
               
               // Example: with 3 controllers, 3 started gives Ready and 2 gives the partial-start
               // text. With 0, the group stays inactive and the status keeps its prior text, which
               // after construction is Ready.
               if (activeCount == this.getServiceCount()) {
                  this.setServiceInfo(SERVICE_READY);
               } else {
                  if (activeCount != 0) {
                     this.setServiceInfo(GROUP_PARTIAL_START);
                  }
               }
            }
         } catch (Throwable t) {
            GNVBaseMessage msg = new GXSSAPServiceMessage(LC.ID_FAILEDTOSTARTSERVICE, 
                                  new Object[] {this.getServiceName()});
            this.setActive(false);
            this.setServiceInfo(msg.getText());
            GNVMsgDebug.printError(t);
         }
      }
   }
   
   /**
    * Does nothing unless the group is active. If any step throws, the status shows the failure
    * text while the group stays active and keeps its controllers.
    */
   public synchronized void stop () {
      class LC {
         static final String ID_REQUESTEDSERVICESTOP =  "xsSAP000604";
         static final String ID_FAILEDTOSTOPSERVICE =  "xsSAP000605";
      }
      
      if (this.isActive()) {
         try {
            GNVMsgDebug.printInfo(new GXSSAPServiceMessage(LC.ID_REQUESTEDSERVICESTOP,
                                  new Object[] {this.getServiceName()}));

            // The stop timeout and delay come from the first controller's object factory.
            GXSSAPServiceController todeletecontroller = (GXSSAPServiceController)mServiceCons.elementAt(0);
            // Waiting comes before stopping, so running requests get a chance to finish.
            // waitForIdle handles its own errors, so stopping goes ahead even after a timeout or
            // an interrupt.
            waitForIdle (todeletecontroller.getService().getGNVXObjectFactory());
            
            
            for (int iIndex=0; iIndex<this.getServiceCount(); iIndex++) {
               GXSSAPServiceController controller = (GXSSAPServiceController)mServiceCons.elementAt(iIndex);
               controller.stop();
            }
             
            // Overwrites any failure text that waitForIdle may have set.
            this.setServiceInfo(SERVICE_READY);

            // Services are detached only after every controller has stopped.
            for (int iIndex=0; iIndex<this.getServiceCount(); iIndex++) {
               GXSSAPServiceController controller = (GXSSAPServiceController)mServiceCons.elementAt(iIndex);
               controller.setService(null);
            }
            mServiceCons.removeAllElements();
            this.setActive(false);
         } catch (Throwable t) {
            this.setServiceInfo((new GXSSAPServiceMessage(LC.ID_FAILEDTOSTOPSERVICE, 
                                 new Object[] {this.getServiceName()})).getText());
            GNVMsgDebug.printError(t);
         }
      }
   }
      
   /**
    * Returns at once for a negative timeout, waits without a limit for zero, and otherwise polls
    * until the elapsed time passes the timeout. Example: GROUPSTOPTIMEOUT "30" gives 30000 ms, so
    * after about 30 busy seconds the loop ends and stop proceeds anyway.
    */
   private void waitForIdle (GNVXObjectFactory factory) {
      class LC {
         static final String ID_FAILEDGROUPWAITIDLE  = "xsSAP000607";
         static final int ID_SLEEPTIME = 100;
      }
      try {
         
         long startTime;
         long currentTime;
         long waitTimeout = getWaitTimeout(factory);
         long sleepTime = getValidateDelay(factory);

         if(waitTimeout < 0) {
            // Negative values skip waiting; zero waits without a time limit.
            return;
         } 

         startTime = System.currentTimeMillis();
         currentTime = System.currentTimeMillis();
         
         while(waitTimeout == 0 || 
               (currentTime - startTime) <= waitTimeout) {
            // Seeing zero once is not enough: the count must still be zero after the validate
            // delay. Otherwise the loop polls again in 100 ms.
            if (this.getInUseCount() == 0) {
               // Confirm the group stays idle for the validate delay.
               Thread.sleep(sleepTime);
               if(this.getInUseCount() == 0) {
                  return;
               }
            }
            Thread.sleep(LC.ID_SLEEPTIME);
            currentTime = System.currentTimeMillis();
         }
      } catch (Throwable t) {
         // Covers an interrupted sleep and a negative validate delay, which makes Thread.sleep
         // throw.
         this.setServiceInfo(new GXSSAPServiceMessage(LC.ID_FAILEDGROUPWAITIDLE, 
					                                           new Object[] {this.getServiceName()}).getText());
			GNVMsgDebug.printError(t);
      }
   }
    
   /**
    * Returns milliseconds. A missing, empty or unparsable value, or a failed lookup, gives -1,
    * which means no wait. Examples: "30" gives 30000, "0" gives 0 (unlimited), and "-5" gives
    * -5000 (skip).
    */
   private long getWaitTimeout(GNVXObjectFactory factory) {
      class LC {
         static final String ID_FAILEDGROUPGETTIMEOUT  = "xsSAP000608";
      }
      long result = -1L;
      try {
	      String timeoutStr = GXSSAPServiceList.getConfigValue(factory, SERVICE_STOP_TO);

	      if(timeoutStr != null && timeoutStr.length() > 0  ) { 
	         try { 
	            result = Long.parseLong(timeoutStr) * 1000L; 
	         } catch(NumberFormatException e) { 
               result = -1L;
	         } 
	      }
		} catch (Throwable t) {
         GNVBaseMessage msg = new GXSSAPServiceMessage(LC.ID_FAILEDGROUPGETTIMEOUT);
	      GNVMsgDebug.printError(t);
         result = -1L;
		}
      GNVMsgDebug.printInfo("Group Stop Timeout: " + result + "ms");
		return result;
	}
    
	/**
	 * Returns milliseconds taken as written, defaulting to 100 when the value is missing, empty or
	 * unparsable, or the lookup fails.
	 */
	private long getValidateDelay(GNVXObjectFactory factory) {
	   class LC {
	      static final String ID_FAILEDGROUPGETDELAY  = "xsSAP000609";
	   }
      long result = 100;
      try {
         String delayStr = GXSSAPServiceList.getConfigValue(factory, SERVICE_STOP_VALIDATE_DELAY);
         
         if(delayStr != null && delayStr.length() > 0  ) { 
            try { 
               result = Long.parseLong(delayStr); 
            } catch(NumberFormatException e) { 
               result = 100;
            } 
         }
      } catch (Throwable t) {
         GNVBaseMessage msg = new GXSSAPServiceMessage(LC.ID_FAILEDGROUPGETDELAY);
         GNVMsgDebug.printError(t);
         result = 100;
      }
      GNVMsgDebug.printInfo("Group Stop Validate Delay: " + result + "ms");
      return result;
   }

   public String getServiceName () {
      return this.msServiceName;
   }

   private void setServiceName (String newname) {
      this.msServiceName = newname;
   }
   
   public String getServiceDesc() {
      return msServiceDesc;
   }

   private void setServiceDesc(String newdesc) {
      msServiceDesc = newdesc;
   }

   public boolean isActive () {
      return this.mbActive;
   }

   private void setActive (boolean newMode) {
      this.mbActive = newMode;
   }

   /**
    * Readiness is read from the status text, not from the active flag.
    */
   public boolean isReady () {
      boolean result = false;
      if (this.getServiceInfo().equals(SERVICE_READY) == true) {
         result = true;
      }
      
      return result;
   }

   public String getServiceInfo() {
      return msServiceInfo;
   }

   public void setServiceInfo(String info) {
      msServiceInfo = info;
      return;
   }
   
   public int getRequestCount () {
      return this.miCount;
   }

   public int getBadRequestCount() {
      return this.miBadCount;
   }
   
   public String getJARName() {
      return msJARName;
   }

   private void setJARName(String newname) {
      msJARName = newname;
   }

   public ClassLoader getClassLoader () {
      return this.mClassLoader;
   }

   private void setClassLoader (ClassLoader newLoader) {
      mClassLoader = newLoader;
   }
   

   /**
    * Adds to the running total and the in-use count and raises the peak when it is passed.
    * Example: in use 2 and peak 2 become in use 3 and peak 3. Each call needs a matching
    * decrementInUseCount, or waitForIdle never sees the group idle.
    */
   public void incrementCounts () { 
      miCount += 1;
      miInUseCount += 1;
      
      if (miInUseCount > miPeakInUseCount)
         miPeakInUseCount = miInUseCount;
   }

   public void decrementInUseCount () {
      miInUseCount -= 1;
   }

   /**
    * Gives a controller's position in the list, using equals, or -1 when the controllers are not
    * loaded or the key is absent.
    */
   public int getServerIndex (Object key) {
      int result = -1;
      
      if(mServiceCons != null) {
         result = mServiceCons.indexOf(key);
      }
       return result;
   }

   public int getServiceCount () {
      return this.miServiceCount;
   }

   private void setServiceCount (int value) {
      miServiceCount = value;
   }

   public int getInUseCount () { 
      return miInUseCount;
   }
   
   public int getPeakInUseCount () {
      return miPeakInUseCount;
   }


   /**
    * Reads the first getServiceCount entries, so the list must already be loaded; start calls it
    * only after loadServiceControllers succeeds.
    */
   private int getActiveCount () {
      int result = 0;
      GXSSAPServiceController controller = null;
      
      for (int iIndex=0; iIndex<this.getServiceCount(); iIndex++) {
         controller = (GXSSAPServiceController)mServiceCons.elementAt(iIndex);
         if (controller.isActive()) {
            result++;
         }
      }
      return result;
   }

   /**
    * Set from the first controller on load and left unchanged by stop.
    */
   public String getServiceConnName() {
      return msServiceConnName;
   }
   public void setServiceConnName(String newName) {
      msServiceConnName = newName;
   }
}
