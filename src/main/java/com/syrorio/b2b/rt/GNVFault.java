/*
 * Describes a failure as a message plus an optional fault name, type and XML fault part. A defined
 * fault with a part renders as that XML; every other fault renders as its message.
 */
package com.syrorio.b2b.rt;

import org.w3c.dom.Document;

/**
 *	GNVFault
 *
 *  Fault object returned.  
 *  
 *
 */

public class GNVFault
{
	protected String msFaultName;
	protected String msFaultType;
	protected GNVXMLDocument mFaultPart;
	protected String msMsg;
	
	public static final String SYSTEM_FAULT = "system";
	public static final String DEFINED_FAULT = "defined";

	public GNVFault(String _msg)
	{
		msMsg = _msg;
	}

	public GNVFault(String _msg, String _faultName, GNVXMLDocument _faultPart)
	{
		msMsg = _msg;
		msFaultName = _faultName;
		msFaultType = DEFINED_FAULT;
		mFaultPart = _faultPart;
	}
	
	public GNVFault(String _msg, String _faultName, String _faultType, GNVXMLDocument _faultPart)
	{
		msMsg = _msg;
		msFaultName = _faultName;
		msFaultType = _faultType;
		mFaultPart = _faultPart;
	}

	public GNVFault(GNVFault _fault)
	{
		msMsg = _fault.msMsg;
		msFaultName = _fault.msFaultName;
		msFaultType = _fault.msFaultType;

		// Only a non-null fault part is duplicated, through a new GNVXMLDocument whose document is
		// then set from the source's document.
		if (_fault.mFaultPart != null){
			mFaultPart = new GNVXMLDocument(_fault.mFaultPart);
			mFaultPart.setDocument(_fault.mFaultPart.getDocument());
		}
	}

	public String toString()
	{
		// The one-argument constructor leaves the type null, so such faults fall back to the
		// message.
		if (DEFINED_FAULT.equals(getFaultType()) && mFaultPart != null)
			return mFaultPart.getXMLDocumentText();
		else
			return getMsg();
	}

	public String getMsg()
	{
		// A null message is replaced by an empty string and stored, so this never returns null.
		if ( msMsg == null )
			msMsg = new String();
		
		return msMsg;
	}

	public String getFaultName()
	{
		return msFaultName;
	}
		
	public String getFaultType()
	{
		return msFaultType;
	}
	
	public Document getFaultPart()
	{
		return (mFaultPart != null) ? mFaultPart.getDocument() : null;
	}

}
