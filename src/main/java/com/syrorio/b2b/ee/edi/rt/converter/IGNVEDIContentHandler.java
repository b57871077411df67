/*
 * Declares the document-level handler of the converter: a caller hands document text and an offset
 * to handleNextDocument, then reads getDocMark for where that document ends, along with the header
 * values the handler holds, such as standard, version, document type, control ID and sender.
 */
package com.syrorio.b2b.ee.edi.rt.converter;

import com.syrorio.b2b.ee.edi.rt.GNVEDIException;

import org.w3c.dom.Element;

public interface IGNVEDIContentHandler 
{

	/**
	 * The SAP interchange handler ignores the offset here and sets the document mark to the full
	 * content length.
	 */
	public abstract void handleNextDocument (String content, int offset)
		throws GNVEDIException;
    
    public abstract Element updateTree(Element root);
    
    public abstract int getDocMark ();
    
    
    
    public abstract String getDocument()
        throws GNVEDIFormatIdentificationException;
    
    
    public abstract String getStandard ();
    
    public abstract String getVersion ()
        throws GNVEDIFormatIdentificationException;
    
    public abstract String getDocType ()
        throws GNVEDIFormatIdentificationException;
    
    public abstract String getControlID ()
        throws GNVEDIFormatIdentificationException;
    
    public abstract String getSenderID ()
        throws GNVEDIFormatIdentificationException;
    
    public abstract String getSenderIDQualifier ()
        throws GNVEDIFormatIdentificationException;
    
    
    
    public abstract IGNVEDIInterchangeHandler getInterchangeHandler ();
    
    
}
