/*
 * Reports JMS failures for the runtime. When the cause is a JMSException, the constructors record
 * its vendor error code and the text of its linked exception. getMessage then appends each
 * recorded value on its own line after the base message. Any other cause is kept only by the base
 * exception. getBundle points message lookup at the generic JMS bundle, and subclasses can replace
 * it.
 */
package com.syrorio.b2b.ee.jms.rt.provider;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVResourceBundle;

import javax.jms.JMSException;

/**
 * Exception for JMS errors. When caused by a JMSException, the vendor error code
 * and the linked exception are added to the message.
 */
public class GNVJMSException extends GNVException {

	/**
	 * null means no value was recorded, and getMessage then leaves that line out.
	 */
	private String msJMSErrorCode = null;
	private String msLinkedException = null;

	public GNVJMSException(String pMessageID, Object[] pVarArgs) {
		super(pMessageID, pVarArgs);
	}
	
	public GNVJMSException(String pMessageID) {
		super(pMessageID);
	}
	
	public GNVJMSException(String pMessageID, Throwable pThrowable) {
		super(pMessageID, pThrowable);
		// instanceof is false for null, so a null cause records nothing.
		if (pThrowable instanceof JMSException) {
	    	JMSException jmse = (JMSException)pThrowable;
			this.setJMSErrorCode(jmse.getErrorCode());
			Throwable t = ((JMSException)pThrowable).getLinkedException();
			// Only the linked exception's text is kept, not the object itself.
			if (t != null)
			    this.setJMSLinkedException(t.toString());			
		}
	}
	
	public GNVJMSException(String pMessageID, Object[] pVarArgs, Throwable pThrowable) {
		super(pMessageID, pVarArgs, pThrowable);
		if (pThrowable instanceof JMSException) {
	    	JMSException jmse = (JMSException)pThrowable;
			this.setJMSErrorCode(jmse.getErrorCode());
			Throwable t = ((JMSException)pThrowable).getLinkedException();
			if (t != null)
			    this.setJMSLinkedException(t.toString());
		}
	}
	
	public String getMessage() {
		// Base text "X" with code "E1" and no linked exception gives "X", a line separator, then
		// "JMS Vendor Error Code: E1".
		StringBuffer sb =  new StringBuffer(super.getMessage());
		if (this.getJMSErrorCode() != null) {
			sb.append(System.getProperty("line.separator"));
			sb.append("JMS Vendor Error Code: ");
			sb.append(this.getJMSErrorCode());
		}
		if (getJMSLinkedException() != null) {
			sb.append(System.getProperty("line.separator"));
			sb.append("JMS Linked Exception: ");
			sb.append(this.getJMSLinkedException());
		}

		return sb.toString();
	}

	private String getJMSErrorCode() {
		return msJMSErrorCode;
	}


	protected void setJMSErrorCode(String pJMSErrorCode) {
		msJMSErrorCode = pJMSErrorCode;
	}

	private String getJMSLinkedException() {
		return msLinkedException;
	}


	protected void setJMSLinkedException(String pLinkedException) {
		msLinkedException = pLinkedException;
	}

	
	public GNVResourceBundle getBundle() {
		return GNVResourceBundle.getBundle("com.syrorio.b2b.ee.jms.rt.provider.RTJMSMessages");
	}

}
