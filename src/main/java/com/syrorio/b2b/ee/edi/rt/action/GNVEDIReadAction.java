/*
 * Reads a file as EDI data, turning its bytes into a string according to a configured encoding
 * name, and keeps the file name, encoding and a map target in an XEDIREAD element. readFromDOM and
 * writeObjectToDOM use the same element names, so an action that is written can be read back.
 * apply runs the inherited file read and reports any failure as an EDI exception. readFile picks
 * how to decode the bytes: a registered encoder, a Java charset, or the inherited reader.
 */
package com.syrorio.b2b.ee.edi.rt.action;

import com.syrorio.b2b.ee.edi.rt.GNVEDIComponent;
import com.syrorio.b2b.ee.edi.rt.GNVEDIException;
import com.syrorio.b2b.ee.edi.rt.GNVEDIMessage;
import com.syrorio.b2b.ee.edi.rt.converter.IGNVEDIEncoding;
import com.syrorio.b2b.rt.GNVActionComponent;
import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.action.GNVReadFileAction;
import com.syrorio.b2b.rt.util.GNVByteBufferOutputStream;

import java.io.InputStream;

import org.w3c.dom.Element;

public class GNVEDIReadAction extends GNVReadFileAction
{
    // Use of this string means do not bother to compensate for encoding
    public static final String NO_ENCODING = "--None--";

    public GNVEDIReadAction(String name, GNVActionComponent component)
    {
        super(name, component);
    }

    public GNVEDIReadAction(String name, GNVActionComponent component, Element actionElem)
    {
        super(name, component, actionElem);
    }

    public GNVEDIReadAction(GNVEDIReadAction act)
    {
        super(act);
    }

    /**
     * Reads from the XEDIREAD child element. A missing encoding becomes "ASCII". The CDATA flag is
     * true only when its text is "true" in any case; a missing or other value gives false. The
     * method always returns true.
     */
    protected boolean readFromDOM(Element actionElem)
    {
        // Load the EDI action specific properties
        Element editRead = GNVBase.getSubElement(actionElem, "XEDIREAD");
        setFileName(GNVBase.getSubElementString(editRead, "XEDIFILENAME", null));

        // Encoding
        String encoding = GNVBase.getSubElementString(editRead, "XEDIFILEENCODING", null);
        if (encoding == null)
        {
            encoding = "ASCII";
        }
        setEncoding(encoding);

        // The XEDIREAD element always contains an XMAPTARGET
        Element target = GNVBase.getSubElement(editRead, "XMAPTARGET");

        // target type
        setTargetExprType(GNVBase.getSubElementInt(target, "XMAPTYPE"));

        // target context
        setTargetContext(GNVBase.getSubElementString(target, "XMAPCONTEXT"));

        // target expression
        setTargetExpr(GNVBase.getSubElementString(target, "XMAPEXPR"));
        
        // create target as CDATA
        String createAsCDATA = GNVBase.getSubElementString(target,"XCREATETARGETCDATA");
        if(createAsCDATA == null)
        	createAsCDATA = "false";
        setCreateTargetAsCDATA(createAsCDATA.equalsIgnoreCase("true")?true:false);

        return true;
    }

    /**
     * Writes the inherited content first, then adds an XEDIREAD sibling under the same parent. It
     * returns the parent, not the new element.
     */
    public Element writeObjectToDOM(Element parent)
    {
        super.writeObjectToDOM(parent);
        Element actionElem = GNVBase.createSubElement(parent, "XEDIREAD");

        GNVBase.createSubElement(actionElem, "XEDIFILENAME", getFileName());
        GNVBase.createSubElement(actionElem, "XEDIFILEENCODING", getEncoding());

        Element target = GNVBase.createSubElement(actionElem, "XMAPTARGET");
        GNVBase.createSubElement(target, "XMAPTYPE", Integer.toString(getTargetExprType()));
        GNVBase.createSubElement(target, "XMAPCONTEXT", getTargetContext());
        GNVBase.createSubElement(target, "XMAPEXPR", getTargetExpr());
        // create target as CDATA
        GNVBase.createSubElement(target,"XCREATETARGETCDATA", isCreateTargetAsCDATA()?"true":"false");

        return parent;
    }

    public void apply() throws GNVException
    {
        // Call GNVReadFileAction apply method first
        try
        {
            super.apply();
        }
        catch(Exception e)
        {
            // Every exception, including a GNVException, is wrapped with code rtEDI001201, with
            // the original kept as the cause.
            throw new GNVEDIException("rtEDI001201", e);
        }
    }

    public String getDescription()
    {
        // The file name goes in a PROPERTY tag, followed by the inherited target description.
        GNVEDIMessage msgLoc = new GNVEDIMessage("rtEDI001202",
                                                 new Object[]{"<PROPERTY Name=FileName>" + getFileName() + "</PROPERTY>",
                                                              getTargetDescription()});
        return msgLoc.getText();
    }

    public Object clone()
    {
        return new GNVEDIReadAction(this);
    }

	/**
	 * GNVReadAction method to read a file
	 * 
	 * @param inputStream
	 *            the inputStream that contains the file data to be read
	 * @return String the file data as a String
	 * @exception Exception
	 *                If file cannot be opened/read/closed
	 */
    protected String readFile(InputStream inputStream) throws Exception
    {
	    // NO_ENCODING is mapped to ISO8859_1 before the encoder lookup. For example, "--None--"
	    // with no registered encoder decodes the buffered bytes through toString("ISO8859_1").
	    String encoding = getEncoding();
	    // Use default encoding ISO8859_1
	    if (encoding.equals(NO_ENCODING ) )
	        encoding = "ISO8859_1";

	    IGNVEDIEncoding localEncoder = GNVEDIComponent.getEncodingClass(encoding);
	    // A registered encoder, when one is found, decodes the whole buffered byte array.
	    if (localEncoder != null) 
	    {

	        GNVByteBufferOutputStream localByteBufferOutputStream = 
	                new GNVByteBufferOutputStream(inputStream);

	            // get encoded string
	            return localEncoder.bytes2string(localByteBufferOutputStream.toByteArray());
	    } 
	    else 
	    {
		    // This test uses the configured name, not the mapped one, so only the exact name
		    // "Binary To Base64" falls back to the inherited readFile.
		    if (!getEncoding().equals("Binary To Base64"))
		    {
		        GNVByteBufferOutputStream localByteBufferOutputStream = 
		                new GNVByteBufferOutputStream(inputStream);
		        return localByteBufferOutputStream.toString(encoding);
		    }
		    else
		    {
		        return super.readFile(inputStream);
		    }
	    }
    }
}
