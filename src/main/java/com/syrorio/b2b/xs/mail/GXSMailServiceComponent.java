package com.syrorio.b2b.xs.mail;

import com.syrorio.b2b.rt.GNVBaseMessage;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSMessage;
import com.syrorio.b2b.xs.IGXSServiceComponent;
import com.syrorio.b2b.xs.bean.GXSServiceComponentBase;

import org.w3c.dom.Document;

/**
 * Service component used to hand one mail message, as a DOM, to the named service.
 */
public class GXSMailServiceComponent extends GXSServiceComponentBase
{
	/**
	 * A failure to set up the service becomes an IllegalStateException, so the message stays in
	 * the mailbox, while errors raised by the service itself pass through unchanged.
	 */
	void execute(Document doc) throws IllegalStateException, GXSException
	{
		IGXSServiceComponent serviceComponent = null;
		
	    try
	    {
	    	serviceComponent = init();
	    }
	    catch (Exception e) 
	    {
	    	// Throw an IllegalStateException so that the servlet knows NOT to delete the message from the mailbox
	    	GNVBaseMessage m = new GXSMessage("xs000306", new Object[] {e});
	    	throw new IllegalStateException(m.getText());
	    }
	    
		// Runs only when init() returned without throwing.
		serviceComponent.execute(doc);
	}
}
