/*
 * Declares the group level that sits between an interchange and its documents: handleNextGroup
 * parses a group from content starting at an offset, and the marks, first document offset, group
 * text and sender, receiver and control values then describe that group. Each handler also links
 * back to its content and interchange handlers.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIException;

import org.w3c.dom.Element;

public interface IGNVEDIGroupHandler {
	
	
	public abstract String createGroup(String grp_header, String grp_data);
	
	
	public abstract int getFirstGroupOffset();
	
	public abstract int getGroupMark();

		public abstract String getStandard();
		
		public abstract String getVersion();
		
		public abstract String getControlID();
		
		public abstract String getSenderCode();
		
		public abstract String getReceiverCode();
		
		
		
		public abstract IGNVEDIContentHandler getContentHandler();
		
		public abstract IGNVEDIInterchangeHandler getInterchangeHandler();
		       
	public abstract Element getGroupMetadata(Element root); 
	
	public abstract String getGroupContent();
	
	public abstract String getInterchangeGroup();
	
	public abstract int getFirstDocumentOffset();
	
	public abstract int getPreviousGroupMark();    
	
	public abstract void handleNextGroup(String content, int offset) throws GNVEDIException;
	
}
