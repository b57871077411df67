package com.syrorio.b2b.xs.service;

import com.syrorio.b2b.xs.GXSException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * The interface that represents an individual plugin configuration
 * entry, including a plugin's:
 * detection HTTP headers, detection javascript, 
 * updated HTTP headers, updated xformTags, 
 * and updated output.
 * The configuration describes in DOM the meta info for a plugin.
 */

public interface IGXSXformPlugin
{
    /**
     * Name of the hidden form field that carries the client detection string back in the detection
     * page.
     */
    public static final String ATTR_XFORMPLUGIN_URLTOKEN = 
        "Novell_xFormClientID";
    /**
     * Request attribute and parameter names are shared constants, so any code that reads them must
     * use these exact values.
     */
    public static final String ATTR_XFORMPLUGIN_CLIENT_CHECKED = 
        "Novell_xFormClient_Checked";

    public static final String ATTR_XFORMPLUGIN = "Novell_xFormPlugin";

    public static final String ATTR_XFORM_XML = "Novell_xFormXMLForProcessing";


    /**
     * @return Name The string which resembles the plugin that this
     * class describes.
     */
    public String getName();


     /**
     * Populates the object from the plugin configuration defined in
     * the XS meta info file.
     *
     * @param anElem A DOM element representing the configuration of this
     * plugin.
     */
     public Element readFromDOM(Element anElem);
        
    /**
     * @return The function call in javascript that will be invoked when 
     * detection must be performed.
     */
    public String getDetectionFunctionCall();
    
    /**
     * @return The javascript code necessary for the detection to be done on
     * the client side.
     */
    public String getDetectionJavaScript();
    
 
    /** 
     * @param request A servlet request class from which a valid
     * combination of HTTP headers and values are checked.
     * @return True if the given request matches the HTTP headers that are
     * described in the detection list.  Otherwise, false is returned. 
     */
    public boolean hasMatchingHeaders(HttpServletRequest request);
    
    /**
     * Performs the out conform operation.  Any operations needed
     * on the output document are done here.
     *
     * @param srcOutput The source output of a GenerateXML service. 
     */
    public String conformOutput(String srcOutput) 
        throws GXSException;
    
    /**
     * Inserts the HTTP headers into the HTTP header of the actual output
     * stream.
     *
     * @param response The HTTP Servlet Response object to add the header 
     * name/value pairs to.
     * @param aCharSet The character set, other wise known as the encoding 
     * style.
     */
    public void setResponseHeaders(HttpServletResponse response, String aCharSet);
    
    /**
     * @return The priority rank that is used to order the plugin list.
     */
    public int getPriorityRank();
}// End of Class IGXSXformPlugin
