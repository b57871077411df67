package com.syrorio.b2b.xs.bean;

import com.syrorio.b2b.rt.GNVException;
import com.syrorio.b2b.rt.GNVFault;
import com.syrorio.b2b.rt.js.rhinobinding.GNVRhinoNode;
import org.apache.xpath.objects.XObject;
import com.syrorio.b2b.xs.GXSException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Adds XPath queries and lookup by part name over the outputs of GXSServiceComponentBase.
 */
public class GXSServiceComponentBean extends GXSServiceComponentBase
{

    Object mInputVar = null;
    String mInputVarname = null;

    /**
     * Get an xpath to the default output document of this service component.
     * @param xpath The xpath to execute.
     * @return the XPath result object, or null.
     * @throws GXSException if the xpath cannot be executed
     */
    public XObject getXPath(String xpath) throws GXSException
    {
        return getXPath(getDefaultOutpuDoc(), xpath);
    }


    /**
     * Get an xpath to the named output document of this service component.
     * @return the XPath result object, or null.
     * @throws GXSException if the xpath cannot be executed
     */
    public XObject getXPath(String partName, String xpath) throws GXSException
    {
        Document doc = null;
        String part = partName;
        // A null or blank part name means the default, first, output document. Its key is recorded
        // only so the error message can name it, and it is "" when there are no outputs.
        if (part==null || part.trim().equals("")) {
            if (mOutputPartDocPairs!=null && mOutputPartDocPairs.length>0)
                part = (String) mOutputPartDocPairs[0].getKey();
            else part="";
            doc = this.getDefaultOutpuDoc();
        } 
        else {
            doc = findDocByPartName(part);
        }
        if (doc!=null) {
            return this.getXPath(doc, xpath);
        }
        // This is raised both when the named part is missing and when the default part holds a
        // null Document.
        throw new GXSException("xs005803", new Object[] { part, this.getServiceName() } );
    }


    /**
     * Evaluates an xpath against the given node.
     * @return the XPath result object, or null.
     * @throws GXSException if the xpath cannot be executed
     */
    public XObject getXPath(Node node, String xpath) throws GXSException
    {
        XObject obj = null;
        try
        {
            // A null result from evaluation is returned as is. Only a GNVException is wrapped, as
            // xs005801.
            obj = GNVRhinoNode.evalXPath(node, xpath);
        }
        catch(GNVException gne)
        {
            throw new GXSException("xs005801", gne);
        }
        return obj;
    }


    public void setInputVar(Object obj) 
    {
        mInputVar = obj;
    }


    /**
     * Returns the input variable object.
     * 
     * @return the input variable object
     */
    public Object getInputVar() 
    {
        return mInputVar;
    }


    public void setXmldoc(String varname)
    {
        this.mInputVarname = varname;
    }


    public Object getXmldoc()
    {
        // Returns the variable name stored by setXmldoc, not a document.
        return this.mInputVarname;
    }

    /**
     * Matches are case-insensitive and ignore whitespace around partName, which must be non-null.
     * Output parts are searched before the fault part, so an output part whose name equals the
     * fault name wins.
     */
    public Document findDocByPartName(final String partName)
    {
        if ( this.mOutputPartDocPairs!=null )
        {
            for(int ii=0; ii<this.mOutputPartDocPairs.length; ii++)
            {
                if (this.mOutputPartDocPairs[ii]!=null && 
                    this.mOutputPartDocPairs[ii].getKey() instanceof String &&
                    ((String) this.mOutputPartDocPairs[ii].getKey())
                          .equalsIgnoreCase(partName.trim()))
                {
                    return (Document) this.mOutputPartDocPairs[ii].getValue();
                }
            }
        }
        GNVFault gnvFault = getFaultInfo();
        if (gnvFault!=null)
        {
            String faultName = gnvFault.getFaultName();
            if (faultName.equalsIgnoreCase(partName.trim()))
            {
                return gnvFault.getFaultPart();
            }
        }
        return null;
    }


    public boolean doesPartExist(final String partName)
    {
        return (findDocByPartName(partName)!=null) ? true:false;
    }


    public boolean doesAnyPartExist()
    {
        // Checks only the output parts. A fault part is not counted, unlike doesPartExist.
        return (this.mOutputPartDocPairs!=null 
                    && this.mOutputPartDocPairs.length>0) ? true:false;
    }


}
