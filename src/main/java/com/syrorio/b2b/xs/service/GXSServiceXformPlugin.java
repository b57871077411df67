package com.syrorio.b2b.xs.service;

import com.syrorio.b2b.rt.GNVBase;
import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVXMLDocument;
import com.syrorio.b2b.rt.GNVXObject;
import com.syrorio.b2b.xs.GXSException;
import com.syrorio.b2b.xs.GXSServiceFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A base implementation of the IGXSXFormPlugin interface.  It represents an individual 
 * plugin configuration entry, including a plugin's:
 * detection HTTP headers, detection javascript, 
 * updated HTTP headers, updated xformTags, 
 * and updated output.
 * The configuration describes in DOM the meta info for a plugin.
 */
public class GXSServiceXformPlugin extends GNVXObject
    implements Serializable, IGXSXformPlugin
{
    

    private String  m_Name;
    private String  m_FunctionCall;
    private String  m_DetectionJavaScript;
    /**
     * Response headers to set, keyed by header name. A later entry with the same name replaces an
     * earlier one.
     */
    private HashMap m_HTTPHeaders = new HashMap();
    /**
     * Header name mapped to the regular expression its request value must match.
     */
    private HashMap m_DetectionHTTPHeaders = new HashMap();
    /**
     * Stays null when the configuration has no XFORMTAGS element or the element has only text
     * children.
     */
    private List    m_AdditionalTags = null;
    private boolean mbPluginInstalled;
    private int     m_PriorityRank = 0;
    

    public GXSServiceXformPlugin() {}
    
    /**
     * Populate the object from the plugin configuration defined in
     * the XS meta info file.
     *
     * @param anElem A DOM element representing the configuration of this
     * plugin.
     */
    public Element readFromDOM(Element anElem)
    {
        // Only the first NAME, PRIORITY and DETECTIONJAVASCRIPT elements are read; any further
        // ones are ignored.
        Element[] aNames = GNVBase.getSubElements(anElem, "NAME");
        if (aNames != null && aNames.length > 0)
        {
            setName( GNVXMLDocument.getNodeStringValue(aNames[0]));
        }//end of if
        Element[] aPriority = GNVBase.getSubElements(anElem, "PRIORITY");
        if (aPriority != null && aPriority.length > 0)
        {
            String priority = GNVXMLDocument.getNodeStringValue(aPriority[0]);
            // A non-numeric PRIORITY throws NumberFormatException out of this method. A missing
            // PRIORITY leaves the rank at 0.
            if (priority != null)
                this.setPriorityRank(Integer.parseInt(priority));        
        }//end of if
        
        // Store the detection headers and values.
        Element[] aDetectHeaderParent = 
            GNVBase.getSubElements(anElem, "DETECTIONHTTPHEADERS");
        if (aDetectHeaderParent != null && aDetectHeaderParent.length > 0)
        {
            Element[] aDetectHeaders = 
                GNVBase.getSubElements(aDetectHeaderParent[0], 
                                       "DETECTIONHTTPHEADER");
            if (aDetectHeaders != null && aDetectHeaders.length > 0)
            {
                for (int iXi=0; iXi<aDetectHeaders.length; iXi++)
                {
                    String aName = GNVBase.getSubElementString(aDetectHeaders[iXi],
                                                               "NAME",
                                                               null);
                    String aValue = GNVBase.getSubElementString(aDetectHeaders[iXi],
                                                                "REGEX",
                                                                null);
                    // Entries missing NAME or REGEX are skipped inside addDetectionHTTPHeader.
                    addDetectionHTTPHeader(aName, aValue);
                }// end of for
            }
        } // End of if there are detection header/values
 
        // Store the detection java script and function call.
        Element [] aaDetectJavaScriptList =
            GNVBase.getSubElements(anElem, "DETECTIONJAVASCRIPT");
         if (aaDetectJavaScriptList != null && aaDetectJavaScriptList.length > 0)
         {
            Element [] aaFunctionCall =
                GNVBase.getSubElements(aaDetectJavaScriptList[0], "FUNCTIONCALL");
            if (aaFunctionCall != null && aaFunctionCall.length > 0)
            {
                setFunctionCall(GNVXMLDocument.getNodeStringValue(aaFunctionCall[0]));
            }
                
            Element[] aaDetectJavaScript = 
                GNVBase.getSubElements(aaDetectJavaScriptList[0], "DETECTIONFUNCTION");      
            if (aaDetectJavaScript!=null && aaDetectJavaScript.length>0)
            {
                setDetectionJavaScript( GNVXMLDocument.getNodeStringValue(aaDetectJavaScript[0]));
            }
        } // End of if there are detection java script and function call
        
        // Store update HTTP headers and values.
        Element[] aHeaderParent = 
            GNVBase.getSubElements(anElem, "HTTPHEADERS");
        if (aHeaderParent != null && aHeaderParent.length > 0)
        {
            Element[] aHeaders = 
                GNVBase.getSubElements(aHeaderParent[0], 
                                       "HTTPHEADER");
            if (aHeaders != null && aHeaders.length > 0)
            {
                for (int iXi=0; iXi<aHeaders.length; iXi++)
                {
                    String aName = GNVBase.getSubElementString(aHeaders[iXi],
                                                               "NAME",
                                                               null);
                    
                    String aValue = GNVBase.getSubElementString(aHeaders[iXi],
                                                                "VALUE",
                                                                null);
                    addHTTPHeader(aName, aValue);
                }// end of for
            }
        } // End of if there are update header/values
         
        // Store xFormTags
        Element[] aXformTagsList = 
            GNVBase.getSubElements(anElem, "XFORMTAGS");
        if (aXformTagsList != null && aXformTagsList.length > 0)
        {
            Vector elementList = new Vector();
            NodeList nl = aXformTagsList[0].getChildNodes();
            // Only text nodes are filtered out, so comments and other non-text nodes are kept as
            // tags too. The kept nodes still belong to the configuration document, which is why
            // conformOutput imports them.
            for (int i=0; i<nl.getLength(); i++)
            {
                Node n = nl.item(i);
                if (n.getNodeType() != Node.TEXT_NODE)
                    elementList.add(n);
            }
            if (elementList.size() > 0)
                setXformTags(elementList);
        }// End of if there are custom tags
        
        return anElem;
    }// End of readFromDOM()

    void setFunctionCall(String functionCall)
    {
        m_FunctionCall = functionCall;
    }
    /**
     * @return The function call in javascript that will be invoked when 
     * detection must be performed.
     */
    public String getDetectionFunctionCall()
    {
        return m_FunctionCall;
    } // End of method getDetectionFunctionCall()
    
    void setDetectionJavaScript(String s)
    {
        m_DetectionJavaScript = s;
    }
    /**
     * @return The javascript code necessary for the detection to be done on
     * the client side.
     */
    public String getDetectionJavaScript()
    {
        return m_DetectionJavaScript;   
    } // End of getDetectionJavaScript()
    
    /**
     * A pair is stored only when both parts are non-null.
     */
    void addDetectionHTTPHeader(String name, String value)
    {
        // Make sure both name and value are not null
        if (name != null && value != null)
            m_DetectionHTTPHeaders.put(name, value);
    } // End of method addDetectionHTTPHeader()

    String getDetectionHTTPHeader(String name)
    {
        // Ask the detection headers list if that name is in the map 
        return (String)m_DetectionHTTPHeaders.get(name);
    } // End of method getDetectionHTTPHeader()
    
    Iterator getDetectionHTTPHeaderNames()
    {
        // Simple probe to get the names of the header detection keys
        return m_DetectionHTTPHeaders.keySet().iterator();
    } // End of method getDetectionHTTPHeaderNames()

    void addHTTPHeader(String name, String value)
    {
        // Make sure both name and value are not null
        if (name != null && value != null)
            m_HTTPHeaders.put(name, value);   
    } // End of method addHTTPHeader()

    String getHTTPHeader(String name)
    {
        // Return the value of the update http header
        return (String)m_HTTPHeaders.get(name);   
    } // end of method getHTTPHeader()

    Iterator getHTTPHeaderNames()
    {
        // Simple probe to get the update http header names
        return m_HTTPHeaders.keySet().iterator();
    } // End of method getHTTPHeaderNames
    
    List getXformTags()
    {
        return m_AdditionalTags;
    }
    
    void setXformTags(List tags)
    {
        m_AdditionalTags = tags;
    }

    protected int getMinorVersionNumber()
    {
        // the minor version number of the Xform implementation
        return 0;
    } // End of protected getMinorVersionNumber()
    
    /** 
     * @param request A servlet request class from which a valid
     * combination of HTTP headers and values are checked.
     * @return True if the given request has a matching value for any
     * HTTP header that is described in the detection list.  Otherwise, 
     * false is returned. 
     */
    public boolean hasMatchingHeaders(HttpServletRequest request)
    {
     // A plugin with no detection headers never matches.
     Iterator it = getDetectionHTTPHeaderNames();
     boolean  lbRetVal = false;
        while (it.hasNext())
        {
            String aKey = (String)it.next();
            // One matching detection header is enough
            if (regexMatch(request.getHeader(aKey), 
                           getDetectionHTTPHeader(aKey)))
            {
                lbRetVal = true;
                break;
            }
        } // end of while()
        return lbRetVal;
    } // End of hasMatchingHeaders()
    
    /**
     * The value is quoted so it cannot end the script string. The expression is inserted
     * unescaped, so a configured regex containing a single quote changes the script.
     */
    boolean regexMatch(String value, String expression)
    {
        boolean result = false;
        if ( value != null && expression != null )
        {
            try
            {
                // Escape the value so it stays inside the script string literal
                String aValue = value.replace("\\", "\\\\").replace("'", "\\'");
                String aJavaScript = "String('" + aValue + "').match('"+ expression + "')";

                Object object = evaluateExpression(aJavaScript);
               
                // Any non-null result from the script counts as a match. Script errors are printed
                // and treated as no match.
                result = object != null;
            }
                
            catch (GNVException gne)
            {
            	gne.printStackTrace();
            } 
        }
        return result;
    }//regexMatch()
    

    public boolean isPluginInstalled()
    {
       return mbPluginInstalled;
    }

    /**
     * Performs the output conform operation.  The configured xform tags
     * are inserted at the start of the document element.
     *
     * @param srcOutput The source output of a GenerateXML service. 
     */
    public String conformOutput(String srcOutput) 
        throws GXSException
    {
        List additionalTags = getXformTags();
        if (additionalTags != null && additionalTags.size() > 0)
        {
            Document doc = 
                GXSServiceFactory.convertStringToDOM(srcOutput);

            // The original first child is captured once, before any insert. Each tag is inserted
            // in front of it, so the tags keep their configured order and all of them come before
            // the original content. When the document element is empty, the tags are appended
            // instead.
            Node parentNode = doc.getDocumentElement().getFirstChild();
            Iterator it = additionalTags.iterator();
            while (it.hasNext())
            {
                Node aNode = (Node)it.next();
                // A deep import is needed because the tag nodes belong to the configuration
                // document, not to doc.
                Node addedNode = doc.importNode(aNode, true);
                if (parentNode != null)
                {
                    doc.getDocumentElement().insertBefore(addedNode, parentNode);
                }
                else
                {
                    doc.getDocumentElement().appendChild(addedNode);
                }
            } // End of while()
            return GXSServiceFactory.convertDOMToString(doc);
        } // End of if there are tags
        return srcOutput;   
    } // End of conformOutput()
    
    /**
     * Inserts the HTTP headers into the HTTP header of the actual output
     * stream. 
     *
     * @param response The HTTP Servlet Response object to add the header 
     * name/value pairs to.
     * @param aCharSet The character set, other wise known as the encoding 
     * style
     */
    public void setResponseHeaders(HttpServletResponse response, String aCharSet)
    {
        // Headers are set in HashMap order, which is unspecified.
        Iterator it = getHTTPHeaderNames();
        while (it.hasNext())
        {
            String aHeaderName = (String)it.next();
            String aHeaderValue = getHTTPHeader(aHeaderName);
            // The name is compared case-insensitively, and the value goes through setContentType
            // with the charset added. For example, "text/xml" with "UTF-8" becomes
            // "text/xml;charset=UTF-8".
            if (aHeaderName.equalsIgnoreCase("Content-Type"))
            {
                // If it is the content type, append the charset to it.
                response.setContentType(aHeaderValue
                                       +";charset="+ aCharSet);
            }
            else
            {
                // Just set the header and value
                response.setHeader(aHeaderName, aHeaderValue);
            }
        } // end of while()
    } // End of method setResponseHeaders()
    
    public int getPriorityRank()
    {
        return m_PriorityRank;    
    }

    public void setPriorityRank(int priorityRank)
    {
        m_PriorityRank = priorityRank;    
    }
    

}// End of Class GXSServiceXformPlugin
