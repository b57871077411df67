/*
 * Prints a startup message, loads the JMS service listener list with the thread's context class
 * loader (or this class's own loader when that is null), then prints a completion message.
 */
package com.syrorio.b2b.ee.jms.xs;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSException;

public class GXSJMSStartup
{
	/** Constructor. */
	public GXSJMSStartup() throws GXSException
	{
      GNVBaseMessage msg = new GXSMsgServiceMessage("xsJMS000201");
      System.out.println(msg.getText());
    ClassLoader cl = null;
	  
	  Thread thread = Thread.currentThread();
	  cl = thread.getContextClassLoader();
	  
	  // if context class loader is null
	  if (cl == null) {
	  	cl = this.getClass().getClassLoader();
	  }
           
       // If load throws, the constructor exits before the completion message prints.
       GXSMsgServiceListenerList.load(GXSMsgServiceListenerList.JMS_SERVICE_FILE, cl); 
  		     
        GNVBaseMessage msg1 = new GXSMsgServiceMessage("xsJMS000202", new Object[] { "Yes" });
        System.out.println(msg1.getText());
        	
	}
	
}
